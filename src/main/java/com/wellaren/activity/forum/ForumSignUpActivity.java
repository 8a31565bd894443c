/*
 * An activity with no code of its own; the Sign up row starts it.
 */
package com.wellaren.activity.forum;

import android.app.Activity;

public class ForumSignUpActivity extends Activity {
}
