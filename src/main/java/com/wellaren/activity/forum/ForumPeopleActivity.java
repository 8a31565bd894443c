/*
 * An activity with no code of its own; the People row starts it.
 */
package com.wellaren.activity.forum;

import android.app.Activity;

public class ForumPeopleActivity extends Activity {
}
