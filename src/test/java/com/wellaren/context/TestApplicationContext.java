/*
 * Test application that fills in the native library folder, then runs the real application start.
 */
package com.wellaren.context;

/**
 * Robolectric runs this in place of ApplicationContext. It sets the native library folder that a
 * device always sets and Robolectric leaves null, which Fresco's SoLoader needs at start.
 */
public class TestApplicationContext extends ApplicationContext {
    @Override
    public void onCreate() {
        // This must come before super.onCreate(), because the start there reads the folder.
        getApplicationInfo().nativeLibraryDir = getApplicationInfo().dataDir + "/lib";
        super.onCreate();
    }
}
