/*
 * Builds one Dagger object graph when the process starts and injects objects from it;
 * addToSharedPref writes to the same UserInfo preferences file the app reads.
 */
package com.veltaren.android;

import android.app.Application;

import dagger.ObjectGraph;

public class UdemyApplication extends Application {

    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        objectGraph = ObjectGraph.create(new UdemyModule(this));
    }

    /**
     * Valid only after onCreate has built the graph, and the object's class must be listed in the
     * module's injects.
     */
    public void inject(Object object) {
        objectGraph.inject(object);
    }

    public void addToSharedPref(String key, String value) {
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
