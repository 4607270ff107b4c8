/*
 * Adapts the UC game SDK to the alliance store interface through one shared instance that
 * initialises the SDK, signs in and out, submits role data, starts payments and handles exit,
 * relaying SDK events to the caller's listeners. onCreate must run first: it stores the activity,
 * reads the game id from the alliance XML resource, starts SDK initialisation and registers the
 * event receiver. Sign-in needs two flags, fcSDKInit set by signIn and ucSDKInit set by the
 * init-success event, and both paths schedule doLogin a second later, so whichever comes second
 * logs in. Purchase results come from the order-created and payment-exit events, which share
 * payResult and ucOrderId with dumpOrderInfo. A failed init leads to a network check, an optional
 * settings screen and a retry through onActivityResult.
 */
package com.bellefen.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.bellefen.alliance.common.event.StoreEventLogger;
import com.bellefen.alliance.common.event.StoreLogEvent;
import com.bellefen.alliance.common.interfaces.AllianceInterface;
import com.bellefen.alliance.common.interfaces.AllianceUtility;
import com.bellefen.alliance.common.util.StoreLog;
import com.bellefen.alliance.common.util.StoreResource;
import com.bellefen.alliance.common.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UcUtility extends AllianceUtility {
    private static final String TAG = "UcUtility";
    /**
     * Created on the first getInstance call; all state below lives on this one object.
     */
    private static UcUtility instance;
    /**
     * Set by onCreate and again by signIn; the SDK calls, toasts and dialogs all use it, so most
     * methods assume onCreate has already run.
     */
    private Activity mActivity;
    private AllianceInterface.OnSignInListener mOnSignInListener;
    private AllianceInterface.OnSignOutListener mOnSignOutListener;
    private AllianceInterface.OnPurchaseListener mOnPurchaseListener;
    private AllianceInterface.OnQuitListener mOnQuitListener;
    /**
     * Handed back unchanged in the sign-in success map.
     */
    private String mRedirectUrl;
    /**
     * Read from the gameid attribute of the first uc element by initParams; stays 0 if no such
     * element is found or the parser fails.
     */
    private int gameId;
    /**
     * Data string of the launching intent, passed to SDK init as pullup_info; null when the intent
     * carries no data.
     */
    private String pullupInfo;
    /**
     * True once onCreateOrderSucc has reported an order, so onPayUserExit does not report the same
     * purchase again.
     */
    public boolean payResult = false;
    /**
     * Order id from the latest order-created event; dumpOrderInfo writes it into the reported
     * order.
     */
    private String ucOrderId;
    private boolean fcSDKInit;
    private boolean ucSDKInit;
    /**
     * Used both to start the settings screen and to recognise its return in onActivityResult.
     */
    private static final int REQ_SETTING_NETWORK = 5002;

    public static UcUtility getInstance(){
        if(instance == null){
            instance = new UcUtility();
        }

        return instance;
    }

    private UcUtility(){}

    @Override
    public void init(Activity activity, JSONObject extJSONObject) {
        // Only logs; SDK initialisation happens in onCreate.
        StoreLog.i(TAG, "init");
    }

    @Override
    public void signIn(Activity activity, String redirectUrl, AllianceInterface.OnSignInListener listener) {
        StoreLog.i(TAG, "signIn");
        // With a null activity nothing is stored and no listener is called.
        if (activity == null) {
            StoreLog.e(TAG, "activity is null!");
            return;
        }

        mActivity = activity;
        mRedirectUrl = redirectUrl;
        mOnSignInListener = listener;
        fcSDKInit = true;
        // new Handler() binds to the calling thread's looper, so signIn must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(() -> doLogin(),1000);

    }

    private void doLogin(){
        // If init has not yet succeeded this call does nothing; the doLogin scheduled by
        // onInitSucc logs in later.
        if(ucSDKInit && fcSDKInit ){
            try {
                StoreEventLogger.logEvent(StoreLogEvent.ALLIANCE_LOGIN_INIT);
                UCGameSdk.defaultSdk().login(mActivity, null);
                // The sign-in request is used up, so the other scheduled check does not log in again.
                fcSDKInit = false;
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            } catch (AliNotInitException e) {
                e.printStackTrace();
                // fcSDKInit stays true here, so the doLogin scheduled by the next init success
                // still signs in.
                ucSdkInit();
            }
        }
    }

    @Override
    public void signOut(Activity activity) {
        StoreLog.i(TAG, "signOut");
        try {
            // Uses the stored activity, not the argument; the outcome arrives through events 13
            // and 14.
            UCGameSdk.defaultSdk().logout(mActivity, null);
        } catch (AliLackActivityException | AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSignOutListener(Activity activity, AllianceInterface.OnSignOutListener listener) {
        StoreLog.i(TAG, "setSignOutListener");
        mOnSignOutListener = listener;
    }

    @Override
    public void purchase(Activity activity, String transactionId, String extStr, AllianceInterface.OnPurchaseListener listener) {
        StoreLog.i(TAG, "purchase params:" + extStr);
        // Replaced on each purchase; only the latest listener receives a result.
        mOnPurchaseListener = listener;
        // Cleared so that a result for this purchase never carries the order id of an earlier one,
        // and is not held back by the flag an earlier order set. onCreateOrderSucc sets both again.
        ucOrderId = null;
        payResult = false;

        try {
            StoreLog.i(TAG, "params:" + extStr);
            JSONObject payParams = new JSONObject(extStr);

            SDKParams sdkParams = new SDKParams();
            // getString throws JSONException when callbackInfo, serverId, roleid or rolename is
            // missing, ending the purchase before pay with no listener call; the optString fields
            // become empty strings instead. Note the input keys roleid, rolename and money map to
            // roleId, roleName and amount.
            sdkParams.put("callbackInfo", payParams.getString("callbackInfo"));
            sdkParams.put("serverId", payParams.getString("serverId"));
            sdkParams.put("roleId", payParams.getString("roleid"));
            sdkParams.put("roleName", payParams.getString("rolename"));
            sdkParams.put("grade", payParams.optString("grade"));
            sdkParams.put("notifyUrl", payParams.optString("notifyUrl"));
            sdkParams.put("amount", payParams.optString("money"));
            sdkParams.put("accountId", payParams.optString("accountId"));
            sdkParams.put("signType", payParams.optString("signType"));
            sdkParams.put("sign", payParams.optString("sign"));
            StoreLog.i(TAG, "sdkParams: " + sdkParams.toString());
            StoreEventLogger.logEvent(StoreLogEvent.ALLIANCE_PURCHASE_INIT);
            try {
                UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setQuitListener(Activity activity, AllianceInterface.OnQuitListener listener) {
        StoreLog.i(TAG, "setQuitListener");
        mOnQuitListener = listener;
    }

    @Override
    public void setExtData(Activity activity, String jsonStr){
        StoreLog.i(TAG, "setExtData: " + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A 13-digit value is taken as milliseconds and cut to seconds, for example
            // 1234567890123 becomes 1234567890; 10-digit values pass unchanged and a missing key
            // gives 0.
            long rcTime = jsonObject.optLong("roleCTime");
            if (rcTime > 999999999999L && rcTime < 10000000000000L){
                rcTime = rcTime / 1000;
            }
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", jsonObject.getString("roleId"));
            sdkParams.put("roleName", jsonObject.getString("roleName"));
            // roleLevel arrives as a string; a non-numeric value throws NumberFormatException out
            // of setExtData.
            sdkParams.put("roleLevel", Long.valueOf(jsonObject.getString("roleLevel")));
            sdkParams.put("zoneId", jsonObject.getString("zoneId"));
            sdkParams.put("zoneName", jsonObject.getString("zoneName"));
            sdkParams.put("roleCTime", rcTime);
            StoreLog.i(TAG, "sdkParams: " + sdkParams.toString());
            // The role data is submitted on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UCGameSdk.defaultSdk().submitRoleData(mActivity, sdkParams);
                    } catch (AliNotInitException e) {
                        e.printStackTrace();
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            StoreLog.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean quit(Activity activity) {
        StoreLog.i(TAG, "quit");
        try {
            // The result is reported as true at once; the real outcome arrives through events 15
            // and 16.
            UCGameSdk.defaultSdk().exit(mActivity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * order info build
     */
    public String buildOrderInfo(OrderInfo info) {
        // A null info yields the string {}; otherwise the four order fields become JSON keys.
        Map<String, Object> orderInfo = new HashMap<>();

        if (info != null) {
            orderInfo.put("orderId", info.getOrderId());
            orderInfo.put("orderAmount", info.getOrderAmount());
            orderInfo.put("payWay", info.getPayWay());
            orderInfo.put("payWayName", info.getPayWayName());
        }

        JSONObject json = new JSONObject(orderInfo);
        return (json.toString());
    }

    /**
     * Nothing in this file calls these private methods; they are reached through the SDK's event
     * dispatch, keyed by the number in each Subscribe annotation. The receiver is registered in
     * onCreate and unregistered in onDestroy.
     */
    SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc(){
            //UC SDK初始化成功之后再调用登录
            ucSDKInit = true;
            StoreEventLogger.logEvent(StoreLogEvent.ALLIANCE_INIT_SUCCESS);
            // Covers the case where signIn ran before init finished.
            new Handler().postDelayed(() -> doLogin(),1000);
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg){
            StoreLog.i(TAG, "onInitFailed data:" + msg);
            StoreEventLogger.logEvent(StoreLogEvent.ALLIANCE_INIT_ERROR);
            // After the toast the network is checked and init is retried or the user is sent to
            // settings.
            Toast.makeText(mActivity, "init failed", Toast.LENGTH_SHORT).show();

            //游戏需要测试网络状态
            ucNetworkAndInitUCGameSDK();
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid){
            StoreLog.i(TAG, "onLoginSucc sid:" + sid);
            HashMap<String, String> result = new HashMap<>();
            // The sid from the SDK is passed on as the session, with from fixed to weak.
            result.put("redirectUrl", mRedirectUrl);
            result.put("from", "weak");
            result.put("sid", sid);
            if (mOnSignInListener != null) {
                mOnSignInListener.onSuccess(result);
            }
            StoreEventLogger.logEvent(StoreLogEvent.ALLIANCE_LOGIN_SUCCESS);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg){
            StoreLog.i(TAG, "onLoginFailed desc:" + msg);
            StoreEventLogger.logEvent(StoreLogEvent.ALLIANCE_LOGIN_ERROR);
            if (mOnSignInListener != null) {
                // Login failures are always reported with code 101 and the SDK message.
                mOnSignInListener.onFailed(101, "onLoginFailed desc:" + msg);
            }
        }

        @Subscribe(event = 13)
        private void onLogoutSucc(){
            StoreLog.i(TAG, "onLogoutSucc");

            if (mOnSignOutListener != null) {
                // The sign-out listener receives null as its data.
                mOnSignOutListener.onComplete(null);
            }
        }

        @Subscribe(event = 14)
        private void onLogoutFailed(){
            // A failed logout is only logged; no listener is told.
            StoreLog.i(TAG, "onLogoutFailed");
        }

        @Subscribe(event = 15)
        private void onExit(String data){
            StoreLog.i(TAG, "onExit");
            // A registered quit listener takes over; otherwise the activity finishes, the home
            // screen is opened and the process is killed.
            if(mOnQuitListener !=null){
                mOnQuitListener.onComplete();
            }else {
                mActivity.finish();

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String data){
            StoreLog.i(TAG, "onExitCanceled");
        }

        // 切换账号时只通知登出，不自动登录
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid){
            // The sid is only logged; the game learns of the switch as a plain sign-out.
            StoreLog.i(TAG, "onAccountSwitchRequest sid:" + sid);

            if (mOnSignOutListener != null) {
                mOnSignOutListener.onComplete(null);
            }
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo data){
            // The id is kept even when the order is not reported here, so the later exit event can
            // report it.
            if (data != null) {
                ucOrderId = data.getOrderId();
            }

            // Reports only when the pay way name is the literal text null and nothing has been
            // reported yet. dumpOrderInfo clears payResult after notifying, then this line sets it
            // true, so the following exit event is skipped.
            if (data != null && "null".equals(data.getPayWayName()) && !payResult) {
                dumpOrderInfo(data);
                payResult = true;
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo data){
            StoreLog.i(TAG, "onPayUserExit");

            // Reports unless onCreateOrderSucc already did; a null order is ignored by
            // dumpOrderInfo.
            if (!payResult) {
                dumpOrderInfo(data);
            }
        }
    };

    private void initParams() {
        StoreResource.getInstance().initialize(mActivity);
        XmlResourceParser xrp = StoreResource.getInstance().getAllianceParser();

        String name = "";
        try {
            // Walks the parser to the first uc start tag; a missing or non-numeric gameid throws
            // NumberFormatException out of initParams.
            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                    name = xrp.getName();
                    if (name.equals("uc")) {
                        this.gameId = Integer.parseInt(xrp.getAttributeValue(null, "gameid"));
                        break;
                    }
                }
                xrp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            StoreLog.e(TAG, e.getMessage());
        }
        StoreLog.d(TAG, "@gameid:" + gameId);
    }

    @Override
    public void onCreate(Activity activity) {
        StoreLog.i(TAG, "onCreate");
        mActivity = activity;
        // Must run before ucSdkInit, which passes gameId to the SDK.
        initParams();

        Intent intent = activity.getIntent();
        pullupInfo = intent.getDataString();
        ucSdkInit();
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    @Override
    public void onDestroy(Activity activity) {
        StoreLog.i(TAG, "onDestroy");

        // The receiver is kept, so that onCreate registers it again when the activity is recreated.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        StoreLog.i(TAG, "onActivityResult");
        // Returning from settings repeats the network check, so the dialog reappears until a
        // network is connected or the user exits.
        if(requestCode ==REQ_SETTING_NETWORK) {
            ucNetworkAndInitUCGameSDK();
        }
    }

    private UCOrientation getGameOrientation() {
        // Every orientation other than portrait, including undefined, is treated as landscape.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return UCOrientation.PORTRAIT;
        } else {
            return UCOrientation.LANDSCAPE;
        }
    }

    //是否显示帐号切换
    private boolean hasSwitch() {
        boolean hasSwitch = true;
        // Only the exact metadata text true hides account switching; an absent or other value
        // leaves it enabled.
        String hideSwitch = Utils.getMetadataKey (mActivity, "hide_switch");
        if (hideSwitch != null) {
            if (hideSwitch.equals("true")) {
                hasSwitch = false;
            }
        }
        return hasSwitch;
    }

    private void ucSdkInit() {
        // 配置初始化基本参数
        ParamInfo gameParamInfo = new ParamInfo();
        // Stays 0 when initParams found no game id.
        gameParamInfo.setGameId(gameId);
        gameParamInfo.setOrientation(getGameOrientation());
        gameParamInfo.setEnablePayHistory(true);
        gameParamInfo.setEnableUserChange(hasSwitch());

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("pullup_info", pullupInfo);
        sdkParams.put("debugMode", false);
        StoreEventLogger.logEvent(StoreLogEvent.ALLIANCE_INIT);

        try {
            UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }


    private void dumpOrderInfo(OrderInfo order) {
        if (order != null) {
            StringBuilder sb = new StringBuilder();
            // Builds a log line only; the listener gets the JSON from buildOrderInfo instead.
            sb.append(String.format("'orderId':'%s'", order.getOrderId()));
            sb.append(String.format("'orderAmount':'%s'", order.getOrderAmount()));
            sb.append(String.format("'payWay':'%s'", order.getPayWay()));
            sb.append(String.format("'payWayName':'%s'", order.getPayWayName()));
            StoreLog.i(TAG, "callback orderInfo = " + sb);

            if (mOnPurchaseListener != null) {
                StoreLog.i(TAG, "pay success");
                // Replaces the event's order id with ucOrderId, which is null if no order-created
                // event arrived since purchase cleared it.
                order.setOrderId(ucOrderId);
                mOnPurchaseListener.onSuccess(null, buildOrderInfo(order), null);

                // Cleared after reporting so the next order can be reported; when there is no
                // listener the flag is left as it was.
                payResult = false;

                Toast.makeText(mActivity, "支付结果查询中，请稍后！", Toast.LENGTH_LONG).show();
                StoreEventLogger.logEvent(StoreLogEvent.ALLIANCE_PURCHASE_SUCCESS);
            }
        }
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the CONNECTED state counts; a network still connecting is treated as unavailable.
        return (info != null && info.getState() == NetworkInfo.State.CONNECTED);
    }

    private void ucNetworkAndInitUCGameSDK(){
        // The settings button opens system settings for a result handled in onActivityResult; the
        // exit button ends the process with System.exit.
        if (!isNetworkAvailable(mActivity)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    mActivity.startActivityForResult(intent, REQ_SETTING_NETWORK);
                }
            });
            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            ab.show();
        }else{
            ucSdkInit();
        }
    }
}
