// Stand-in for the publisher SDK's app helpers.
package com.bellefen.fcsdk.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

public class AppUtil {
    /** Ends the game: finishes the activity, then the process. */
    public static void exitApp(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    /** The device's advertising id as far as it has one: here its Android id, or "". */
    public static String getOAId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
