/*
 * Keeps one ForumAccount per module id and fills it from the forum server. loadForumConfig sets
 * the account's forumConfig from GET /config. login posts the credentials held here to /login and
 * keeps the returned token and user. logout sends that token to /logout. All three go through
 * request, which turns any answer other than 200 into null. The credentials held here are a single
 * pair for every module.
 */
package com.wellaren.manager;

import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This holds the forum accounts by module id and the credentials to sign in with, and talks to
 * the forum server at the config's ForumUrl: GET /config, POST /login and POST /logout.
 */
public final class ForumRepository {
    /**
     * Public and mutable, and shared across every module; hasCredentials needs both set.
     */
    public String username;
    public String password;

    private final ConfigManager.Config config;
    /**
     * A plain HashMap, reached only from the synchronized getForumAccount.
     */
    private final Map<Long, ForumAccount> accounts = new HashMap<>();
    /**
     * Module id to session token; login fills it, logout empties it.
     */
    private final Map<Long, String> sessions = new ConcurrentHashMap<>();

    public ForumRepository(final ConfigManager.Config config) {
        this.config = config;
    }

    /**
     * Creates an account the first time an id is asked for and returns that same instance ever
     * after. Every caller therefore shares one account's config and user per module.
     */
    public synchronized ForumAccount getForumAccount(final long moduleId) {
        ForumAccount account = accounts.get(moduleId);
        if (account == null) {
            account = new ForumAccount(moduleId);
            accounts.put(moduleId, account);
        }
        return account;
    }

    public boolean hasCredentials() {
        return username != null && password != null;
    }

    public void setCredentials(final String username, final String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * A refusal becomes an IOException, and a body that isn't a JSON object becomes a
     * JSONException; only a good answer replaces the account's forumConfig.
     */
    public void loadForumConfig(final long moduleId) throws IOException, JSONException {
        String answer = request("/config", null);
        if (answer == null) {
            throw new IOException("the forum server refused its config");
        }
        getForumAccount(moduleId).forumConfig = new ForumConfig(new JSONObject(answer));
    }

    /**
     * This signs in with the credentials held here. A refused sign-in leaves the account's user
     * as it is.
     */
    public void login(final long moduleId) throws IOException, JSONException {
        // With either credential null this returns quietly and leaves the account signed out.
        if (!hasCredentials()) {
            return;
        }
        // URLEncoder escapes the values for the form, so a username "a b&c" is sent as "a+b%26c".
        String answer = request("/login", "username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
        if (answer != null) {
            JSONObject json = new JSONObject(answer);
            // The answer must hold "token" and a "user" object, or JSONException is thrown. The
            // token is stored before the user is parsed.
            sessions.put(moduleId, json.getString("token"));
            getForumAccount(moduleId).user = new ForumUser(json.getJSONObject("user"));
        }
    }

    /**
     * This ends the module's session on the server and returns whether the server ended one.
     */
    public boolean logout(final long moduleId) {
        // The token is removed before the request, so it is gone here even when the server refuses
        // or can't be reached.
        String token = sessions.remove(moduleId);
        try {
            // With no stored token, no request is made and the result is false.
            return token != null && request("/logout", "token=" + URLEncoder.encode(token, "UTF-8")) != null;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * This sends the form, or a GET when there is none, and returns the answer's body, or null
     * when the server refuses.
     */
    private String request(final String path, final String form) throws IOException {
        // ForumUrl is read on every call, so changing the shared config redirects the next
        // request.
        HttpURLConnection connection = (HttpURLConnection) new URL(config.ForumUrl + path).openConnection();
        try {
            if (form != null) {
                // Writing a body makes HttpURLConnection send a POST; without one the request
                // stays a GET.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // Only 200 counts as success; any other status, 201 included, gives null. An
            // unreachable server throws IOException from the connection instead.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } finally {
            // This runs on every path, including returns and exceptions.
            connection.disconnect();
        }
    }
}
