/*
 * An activity with no code of its own; the Sign in row starts it.
 */
package com.wellaren.activity.forum;

import android.app.Activity;

public class ForumSignInActivity extends Activity {
}
