/*
 * An activity with no code of its own; the Statistics row starts it.
 */
package com.wellaren.activity.forum;

import android.app.Activity;

public class ForumStatisticsActivity extends Activity {
}
