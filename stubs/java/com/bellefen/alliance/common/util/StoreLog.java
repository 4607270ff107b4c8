// Stand-in for the publisher SDK's alliance logger: writes to Android's log.
package com.bellefen.alliance.common.util;

import android.util.Log;

public class StoreLog {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
