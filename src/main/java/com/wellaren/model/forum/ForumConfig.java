/*
 * Copies five feature flags out of the server's /config answer. Any key absent from the JSON is
 * kept as null, and ForumAccount reads anything other than "1" as off.
 */
package com.wellaren.model.forum;

import org.json.JSONObject;

/**
 * The forum's settings as its server gives them, each flag "1" or "0", or null when not given.
 */
public final class ForumConfig {
    public final String signUpEnabled;
    public final String guestPeopleEnabled;
    public final String guestSearchEnabled;
    public final String messageEnabled;
    public final String conversationEnabled;

    public ForumConfig(final JSONObject json) {
        signUpEnabled = json.optString("signUpEnabled", null);
        guestPeopleEnabled = json.optString("guestPeopleEnabled", null);
        guestSearchEnabled = json.optString("guestSearchEnabled", null);
        messageEnabled = json.optString("messageEnabled", null);
        conversationEnabled = json.optString("conversationEnabled", null);
    }
}
