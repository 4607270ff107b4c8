/*
 * Checks the platform level and finds the Activity behind a possibly wrapped context.
 */
package com.dordebex.bpermission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public final class PermissionUtils {

    public static boolean isAndroid6() {
        // True on API 23 or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroid8() {
        // True on API 26 or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Unwraps the context down to its Activity; null if there is none.
     */
    public static Activity findActivity(Context context) {
        // Activity is itself a ContextWrapper, so it is tested inside the loop. A base context
        // that is not a wrapper, or a null one, ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
