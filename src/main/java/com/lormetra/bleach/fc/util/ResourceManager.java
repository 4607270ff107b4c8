/*
 * Keeps one shared lookup bound to the application context and resolves resource ids by name and
 * type.
 */
package com.lormetra.bleach.fc.util;

import android.content.Context;

/**
 * Looks the app's resources up by name, so that code which is built without the app's R class can
 * reach them.
 */
public class ResourceManager {
    private static ResourceManager instance;
    private final Context mContext;

    private ResourceManager(Context context) {
        // Holds the application context, so the singleton keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance, and contexts passed on later calls are
     * ignored.
     */
    public static synchronized ResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceManager(context);
        }
        return instance;
    }

    private int getIdentifier(String name, String type) {
        // Returns 0 when no resource of that name and type exists.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public String getString(String name) {
        // A missing name gives id 0, and getString(0) throws Resources.NotFoundException.
        return mContext.getString(getIdentifier(name, "string"));
    }
}
