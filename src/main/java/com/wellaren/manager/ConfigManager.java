/*
 * Loads assets/config.json once, at construction, into a single Config object that the rest of the
 * app reads and may edit in place. Any unreadable file or missing key stops construction with an
 * IllegalStateException, so the app doesn't start half configured.
 */
package com.wellaren.manager;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * This reads the app's settings from assets/config.json.
 */
public final class ConfigManager {
    /**
     * Final, so every holder shares this one instance and edits to its fields reach them all.
     */
    public final Config config = new Config();

    public static final class Config {
        /** "DARK" for the dark screens, any other value for the light ones. */
        public String PrimaryBgColor;
        /** The action bar's colour, as Color.parseColor reads it. */
        public String ActionBarBgColor;
        /** The forum server's address, such as http://localhost:8089. */
        public String ForumUrl;
        /** The forum module that the main screen shows. */
        public long ForumModuleId;
    }

    public ConfigManager(final Context context) {
        try (InputStream in = context.getAssets().open("config.json")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // getString and getLong throw JSONException when a key is absent or the value can't be
            // converted, and the catch below turns that into a failed start.
            config.PrimaryBgColor = json.getString("PrimaryBgColor");
            config.ActionBarBgColor = json.getString("ActionBarBgColor");
            config.ForumUrl = json.getString("ForumUrl");
            config.ForumModuleId = json.getLong("ForumModuleId");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("config.json can't be read", e);
        }
    }
}
