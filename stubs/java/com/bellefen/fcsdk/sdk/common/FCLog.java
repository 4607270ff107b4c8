// Stand-in for the publisher SDK's logger: writes to Android's log under the tag "FCSDK".
package com.bellefen.fcsdk.sdk.common;

import android.util.Log;

public class FCLog {
    private static final String TAG = "FCSDK";

    public static void d(String msg) { Log.d(TAG, msg); }
    public static void i(String msg) { Log.i(TAG, msg); }
    public static void e(String msg) { Log.e(TAG, msg); }
    /** The SDK's log for the game's developers: the same log here. */
    public static void i_a(String msg) { Log.i(TAG, msg); }
}
