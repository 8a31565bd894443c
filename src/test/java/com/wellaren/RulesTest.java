/*
 * Checks, without the screen, the rules it rests on: when ForumAccount's flags turn on, which
 * contrast colour ColorUtils picks, and that BackgroundTask runs tasks in start order and marks
 * each FINISHED.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * The rules the screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void accountFlagsFollowTheServersAnswers() throws JSONException {
        // A fresh account has neither config nor user, so every flag is false.
        ForumAccount account = new ForumAccount(1);
        assertFalse(account.isSignedIn() || account.isGuestSearchEnabled() || account.isMessageSupported()
                || account.isConversationSupported() || account.isRestricted());
        // Only "1" turns a flag on: messageEnabled "0" stays off, and absent keys become null.
        account.forumConfig = new ForumConfig(new JSONObject("{\"guestSearchEnabled\":\"1\",\"messageEnabled\":\"0\",\"conversationEnabled\":\"1\"}"));
        // userId is the only key ForumUser requires, so this user parses without a name or avatar.
        account.user = new ForumUser(new JSONObject("{\"userId\":\"17\",\"restricted\":\"1\"}"));
        assertTrue(account.isSignedIn());
        assertTrue(account.isGuestSearchEnabled());
        assertFalse(account.isMessageSupported());
        assertTrue(account.isConversationSupported());
        assertTrue(account.isRestricted());
    }

    @Test
    public void contrastColourIsBlackOnLightAndWhiteOnDark() {
        // Yellow weighs to 225, so it gets black; #3F51B5 weighs to 87, so it gets white.
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.YELLOW));
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#3F51B5")));
    }

    @Test
    public void tasksRunOneAfterAnotherInOrderAndFinish() throws InterruptedException {
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        List<BackgroundTask> tasks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            final int number = i;
            BackgroundTask task = new BackgroundTask() {
                @Override
                protected Object doInBackground() {
                    // the first sleeps longest, so tasks run side by side would end out of order
                    LockSupport.parkNanos((3 - number) * 30_000_000L);
                    log.add("ran " + number);
                    return number;
                }

                @Override
                protected void onPostExecute(final Object result) {
                    log.add("posted " + result);
                }
            };
            task.execute();
            tasks.add(task);
        }
        Screen.settle();
        // Every "ran" entry comes before any "posted" one, and each group keeps start order.
        assertEquals(Arrays.asList("ran 0", "ran 1", "ran 2", "posted 0", "posted 1", "posted 2"), log);
        for (BackgroundTask task : tasks) {
            assertEquals(BackgroundTask.Status.FINISHED, task.status);
        }
    }
}
