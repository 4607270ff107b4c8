// Stand-in for the publisher SDK's activation-code prompt: showing it is only logged.
package com.bellefen.fcsdk.sdk;

import android.app.Activity;
import android.util.Log;

public class FCSDKActivation {
    public void showDefaultDialog(Activity activity) { Log.i("FCSDK", "activation dialog"); }
}
