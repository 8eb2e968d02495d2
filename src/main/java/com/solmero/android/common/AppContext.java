package com.solmero.android.common;

import android.content.Context;

/**
 * Holds the application context for the library's classes.
 */
public class AppContext {

    private static Context context;

    /**
     * Keeps the application context of the given context; call before using the upgrade kit.
     */
    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
