// Stand-in for the publisher SDK's application class, which the manifest names.
package com.bellefen.fcsdk.sdk;

import android.app.Application;

public class FCSDKApplication extends Application {
}
