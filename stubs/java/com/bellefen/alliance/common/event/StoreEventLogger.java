// Stand-in for the publisher SDK's alliance event logger: writes to Android's log.
package com.bellefen.alliance.common.event;

import android.util.Log;

public class StoreEventLogger {
    public static void logEvent(StoreLogEvent event) { Log.i("StoreEvent", event.name()); }
}
