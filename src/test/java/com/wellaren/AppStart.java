/*
 * Runs the app under Robolectric as a JUnit test, so the real screen can be started without a
 * device. It puts the -D credentials into the credential store for the configured module and
 * starts MainActivity with a launcher intent. It then prints the rows of both cards, whether the
 * search item is visible and whether the progress bar is shown. It asserts nothing.
 */
package com.wellaren;

import android.content.Intent;
import android.view.View;

import com.funlexia.funny.pictures.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (see README), not a test: with the forum server running, it stores the
 * credentials given as -Dforum.username and -Dforum.password, if any, launches MainActivity as
 * the launcher does, lets the load finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // getForumAccount gives the same account the screen later uses for this module id.
        ForumAccount account = app.forumRepository.getForumAccount(app.configManager.config.ForumModuleId);
        // A property that isn't given is null, and storing null removes any earlier value, so the
        // run starts signed out.
        app.credentialStore.setUsername(account, System.getProperty("forum.username"));
        app.credentialStore.setPassword(account, System.getProperty("forum.password"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume, and the resulting onCreate
        // builds the fragment through refresh.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The cards are read only after this, once the screen has loaded.
        Screen.settle();

        System.out.println("Account card: " + Screen.card(activity, R.id.card_account));
        System.out.println("Forum card: " + Screen.card(activity, R.id.card_forum));
        System.out.println("Search item visible: " + Screen.menu(activity).findItem(R.id.menu_search).isVisible());
        System.out.println("Progress bar shown: " + (activity.findViewById(R.id.progress).getVisibility() == View.VISIBLE));
    }
}
