// Stand-in for the publisher SDK's announcement: showing it is only logged.
package com.bellefen.fcsdk.sdk;

import android.app.Activity;
import android.util.Log;

public class FCSDKAnnouncement {
    public void showDefault(Activity activity) { Log.i("FCSDK", "announcement dialog"); }
}
