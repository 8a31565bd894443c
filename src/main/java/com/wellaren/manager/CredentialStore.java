/*
 * Keeps one username and one password per forum module in a private SharedPreferences file, under
 * keys such as "username_5" for module 5. The ForumAccount passed in matters only for its
 * moduleId.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumAccount;

/**
 * This keeps a username and password for each forum account, by its module id. A null value
 * removes the stored one.
 */
public final class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(final Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUsername(final ForumAccount account) {
        return preferences.getString("username_" + account.moduleId, null);
    }

    public String getPassword(final ForumAccount account) {
        return preferences.getString("password_" + account.moduleId, null);
    }

    /**
     * SharedPreferences treats putString with null as a removal. apply updates memory at once and
     * writes to disk later, so an immediate get already sees the new value.
     */
    public void setUsername(final ForumAccount account, final String username) {
        preferences.edit().putString("username_" + account.moduleId, username).apply();
    }

    public void setPassword(final ForumAccount account, final String password) {
        preferences.edit().putString("password_" + account.moduleId, password).apply();
    }
}
