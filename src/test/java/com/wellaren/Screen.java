/*
 * Static helpers that tests use on a Robolectric screen. settle() drives the paused main looper
 * and a background task so that pending loads have run before a check. card() and tap() read a
 * card view by child position: child 0 is the header and every later child is a row. menu() reads
 * the toolbar that serves as the action bar.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.funlexia.funny.pictures.R;
import com.wellaren.task.BackgroundTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the tests and the start read off the screen, and how they let its loads finish.
 */
public final class Screen {
    /**
     * Only the static helpers are used; no instance is ever made.
     */
    private Screen() {
    }

    /**
     * This runs what the UI thread has queued, waits until every background task started so far
     * has run, and then runs what they posted, fades included.
     */
    public static void settle() throws InterruptedException {
        // Running the queued UI work first lets any load it starts begin its own background task
        // before the marker task below is queued.
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch done = new CountDownLatch(1);
        // This marker task only counts the latch down once it runs in the background.
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                done.countDown();
                return null;
            }
        }.execute();
        // After 20 seconds await gives up and returns false without throwing, and the result is
        // not checked, so a stuck task lets settle() go on instead of failing here.
        done.await(20, TimeUnit.SECONDS);
        // This moves the main looper's clock forward one second, so posts delayed by up to a
        // second also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The card's title, then the label of each of its rows. */
    public static List<String> card(final Activity activity, final int cardId) {
        // A cardId that is not on screen gives null here, and the next line then throws a
        // NullPointerException.
        ViewGroup card = activity.findViewById(cardId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < card.getChildCount(); i++) {
            // The header child is read by its title id and each row by its label id, so a header
            // and two rows give [title, label1, label2].
            TextView text = card.getChildAt(i).findViewById(i == 0 ? R.id.card_header_title : R.id.row_label);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** This taps the card's row with that label. */
    public static void tap(final Activity activity, final int cardId, final String label) {
        ViewGroup card = activity.findViewById(cardId);
        // The loop starts at 1 so the header is never matched as a row.
        for (int i = 1; i < card.getChildCount(); i++) {
            View row = card.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.row_label)).getText().toString())) {
                // Only the first row with a matching label is clicked; later rows with the same
                // label are never reached.
                row.performClick();
                return;
            }
        }
        // The message lists the card's title and labels, so a failing test shows which labels were
        // there.
        throw new AssertionError("no row " + label + " in " + card(activity, cardId));
    }

    /** The action bar's menu. */
    public static Menu menu(final Activity activity) {
        // The AppCompat action bar view is cast to Toolbar, and its menu holds the items the
        // activity added.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }
}
