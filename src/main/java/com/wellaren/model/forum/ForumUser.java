/*
 * Copies the signed-in user out of the server's login answer. userId is required, so its absence
 * throws JSONException, while the other fields fall back to null.
 */
package com.wellaren.model.forum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as the forum server gives it; restricted is "1" for a restricted user.
 */
public final class ForumUser {
    public final String userId;
    public final String userName;
    public final String avatarUrl;
    public final String restricted;

    public ForumUser(final JSONObject json) throws JSONException {
        userId = json.getString("userId");
        userName = json.optString("userName", null);
        avatarUrl = json.optString("avatarUrl", null);
        restricted = json.optString("restricted", null);
    }
}
