/*
 * Holds one forum module's state as two nullable parts, the server's config and the signed-in
 * user. It answers feature questions from them, where only the exact string "1" turns a flag on. A
 * null part reads as off, so a fresh account, or one whose server was unreachable, reports false
 * everywhere.
 */
package com.wellaren.model.forum;

/**
 * One forum module's account: the forum's config and the signed-in user, each null until the
 * forum server gives them.
 */
public final class ForumAccount {
    public final long moduleId;
    public ForumConfig forumConfig;
    public ForumUser user;

    public ForumAccount(final long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        return forumConfig != null && "1".equals(forumConfig.guestSearchEnabled);
    }

    public boolean isMessageSupported() {
        return forumConfig != null && "1".equals(forumConfig.messageEnabled);
    }

    public boolean isConversationSupported() {
        return forumConfig != null && "1".equals(forumConfig.conversationEnabled);
    }

    /**
     * A signed-out account is never restricted.
     */
    public boolean isRestricted() {
        return user != null && "1".equals(user.restricted);
    }
}
