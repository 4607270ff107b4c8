// Stand-in for the publisher SDK's base of a channel adapter, which the SDK creates and calls.
package com.bellefen.alliance.common.interfaces;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public abstract class AllianceUtility {
    public abstract void init(Activity activity, JSONObject extJSONObject);
    public abstract void signIn(Activity activity, String redirectUrl, AllianceInterface.OnSignInListener listener);
    public abstract void signOut(Activity activity);
    public abstract void setSignOutListener(Activity activity, AllianceInterface.OnSignOutListener listener);
    public abstract void purchase(Activity activity, String transactionId, String extStr, AllianceInterface.OnPurchaseListener listener);
    public abstract void setQuitListener(Activity activity, AllianceInterface.OnQuitListener listener);
    public abstract void setExtData(Activity activity, String jsonStr);
    public abstract boolean quit(Activity activity);
    public abstract void onCreate(Activity activity);
    public abstract void onDestroy(Activity activity);
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
