/*
 * Starts the app's only screen. onCreate tints the support action bar with the colour from the
 * shared config and then, on a first start only, calls refresh. refresh builds a forum account
 * fragment for the config's module id and places it in the window's content area. refresh can be
 * called again later to swap the shown fragment for a freshly built one.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.ui.forumaccount.ForumAccountFragment;
import com.wellaren.util.ErrorLogger;

/**
 * The launcher: it shows the forum account screen for the config's forum module, under an action
 * bar in the config's ActionBarBgColor.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext appContext = (ApplicationContext) getApplicationContext();
        // Asking for the action bar also sets up the content frame that the fragment goes into.
        ActionBar actionBar = getSupportActionBar();
        try {
            // Color.parseColor throws IllegalArgumentException for text it can't read, such as
            // "not a colour", and the catch keeps that from ending onCreate.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appContext.configManager.config.ActionBarBgColor)));
        } catch (IllegalArgumentException e) {
            // a colour that doesn't parse leaves the theme's bar
            ErrorLogger.log(e);
        }
        // After a recreation the fragment manager restores the old fragment itself, so skipping
        // refresh keeps that one instead of building another.
        if (savedInstanceState == null) {
            refresh();
        }
    }

    /**
     * This puts a new forum account screen for the same module in place of the shown one.
     */
    public void refresh() {
        Bundle args = new Bundle();
        // The fragment learns its module only through this argument key.
        args.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplicationContext()).configManager.config.ForumModuleId);
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
