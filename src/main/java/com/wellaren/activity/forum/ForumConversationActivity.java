/*
 * An activity with no code of its own; the Conversations row starts it.
 */
package com.wellaren.activity.forum;

import android.app.Activity;

public class ForumConversationActivity extends Activity {
}
