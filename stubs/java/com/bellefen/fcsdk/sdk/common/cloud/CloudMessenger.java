// Stand-in for the publisher SDK's cloud messenger: cloud mode is off unless a test's own call turns
// it on; a sent message is logged under the tag "CloudMessenger".
package com.bellefen.fcsdk.sdk.common.cloud;

import android.content.Context;
import android.util.Log;

public class CloudMessenger {
    private static final CloudMessenger instance = new CloudMessenger();
    private boolean cloudRunning;

    public static CloudMessenger getInstance() { return instance; }

    public boolean isCloudRunning(Context context) { return cloudRunning; }

    /** A test's own call. */
    public void setCloudRunning(boolean running) { cloudRunning = running; }

    public void sendMessage(String message) { Log.i("CloudMessenger", message); }
}
