// Stand-in for the publisher SDK's update prompt: showing it is only logged.
package com.bellefen.fcsdk.sdk;

import android.util.Log;

public class FCSDKUpdater {
    public void showDefault() { Log.i("FCSDK", "update dialog"); }
}
