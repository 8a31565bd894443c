/*
 * Builds the app-wide objects once, when the process starts, and keeps them in public fields that
 * screens reach through getApplicationContext. The order matters: the repository is handed the
 * config object that configManager already holds. Because it is the same object, later edits to
 * that config are seen by the repository.
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumRepository;

/**
 * The application object: it starts the image library and holds the app's config, the stored
 * credentials and the forum repository.
 */
public class ApplicationContext extends Application {
    public ConfigManager configManager;
    public CredentialStore credentialStore;
    public ForumRepository forumRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        configManager = new ConfigManager(this);
        credentialStore = new CredentialStore(this);
        forumRepository = new ForumRepository(configManager.config);
    }
}
