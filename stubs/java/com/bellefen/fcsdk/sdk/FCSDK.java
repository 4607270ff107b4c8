// Stand-in for the publisher SDK's entry point (sign-in, wallet, products, purchase, its screens).
// A plain stand-in, not a rebuild: one local player signs in, balances are zero and a purchase
// answers unpaid unless a test's own call sets them; screens and lifecycle calls are only logged.
package com.bellefen.fcsdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FCSDK {
    private static final String TAG = "FCSDK";
    private static EventHandler handler;
    private static FCSDKUser user;
    private static int userCount;
    private static int lcoin;
    private static BigDecimal cny = BigDecimal.ZERO;
    private static boolean paid;

    public interface EventHandler {
        void onInitComplete(FCSDKError error, FCSDKInitializer initializer);
        void onRemoteMessage(String message, String data);
        void onUpdate(FCSDKUpdater updater);
        void onAnnouncement(FCSDKAnnouncement announcement);
        void onActivation(FCSDKActivation activation);
        void onSignOutComplete(String reason);
        void onSignInComplete(FCSDKError error, FCSDKUser user);
        void onAutoRestorePurchases(FCSDKError error, PurchaseResult purchaseResult);
    }

    public interface OnQuitListener { void onQuitComplete(boolean isQuit); }
    public interface GetWalletBalanceCallback { void onComplete(FCSDKError error, List<WalletBalance> balances); }
    public interface GetUserBalanceCallback { void onComplete(FCSDKError error, List<UserBalance> balances); }
    public interface PurchaseResultCallback { void onComplete(FCSDKError error); }
    public interface GetIdTokenCallback { void onComplete(FCSDKError error, String idToken); }
    public interface GetProductListCallback { void onComplete(FCSDKError error, List<Product> productList); }
    public interface PutInGameUserInfoResultCallback { void onComplete(FCSDKError error); }

    /** Starts a new session: nobody signed in, zero balances, unpaid purchases. */
    public static void initAndSignIn(Activity activity, EventHandler eventHandler) {
        handler = eventHandler;
        user = null;
        lcoin = 0;
        cny = BigDecimal.ZERO;
        paid = false;
        handler.onInitComplete(null, new FCSDKInitializer(() -> signIn(activity, SignInStoreType.CN)));
    }

    /** The handler the game handed in, so that a test can answer it with an SDK error. */
    public static EventHandler getEventHandler() {
        return handler;
    }

    public static void signIn(Activity activity, SignInStoreType storeType) {
        if (user != null) {
            handler.onSignInComplete(new FCSDKError(FCSDKErrorCode.USER_ALREADY_SIGNED_IN), null);
            return;
        }
        user = new FCSDKUser(String.valueOf(10000 + ++userCount));
        Log.i(TAG, "signed in " + user + " through " + storeType.getDetail());
        handler.onSignInComplete(null, user);
    }

    public static void signOut(Activity activity) {
        user = null;
        handler.onSignOutComplete("signOut");
    }

    /** The game asks for it right after the sign-in. */
    public static void getIdToken(GetIdTokenCallback callback) {
        callback.onComplete(null, "token-" + user.getFCSDKUserId() + "-" + System.currentTimeMillis());
    }

    public static void getProductList(Activity activity, GetProductListCallback callback) {
        callback.onComplete(null, Arrays.asList(
                new Product("bleach.coin.6", new BigDecimal("6")),
                new Product("bleach.coin.30", new BigDecimal("30")),
                new Product("bleach.coin.98", new BigDecimal("98"))));
    }

    /** A test's own call: the LCoin and CNY balances of this session. */
    public static void setBalances(int lcoinBalance, BigDecimal cnyBalance) {
        lcoin = lcoinBalance;
        cny = cnyBalance;
    }

    /** A test's own call: whether a purchase of this session is paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void getUserBalance(String serverId, GetUserBalanceCallback callback) {
        callback.onComplete(null, Collections.singletonList(new UserBalance("LCoin", 0, lcoin)));
    }

    public static void getWalletBalance(GetWalletBalanceCallback callback) {
        callback.onComplete(null, Collections.singletonList(new WalletBalance("CNY", BigDecimal.ZERO, cny)));
    }

    public static void purchase(Activity activity, Product product, String memo, String serverId, PurchaseResultCallback callback) {
        Log.i(TAG, "purchase " + product.getProductId() + " server " + serverId + " memo " + memo);
        callback.onComplete(paid ? null : new FCSDKError(FCSDKErrorCode.USER_CANCEL));
    }

    public static void onBackPressed(Activity activity, OnQuitListener listener) {
        listener.onQuitComplete(false);
    }

    public static void putInGameUserInfo(Activity activity, InGameUserInfo info, PutInGameUserInfoResultCallback callback) {
        Log.i(TAG, "putInGameUserInfo " + info);
        callback.onComplete(null);
    }

    public static void reportEvent(String name, String value) {
        Log.i(TAG, "reportEvent " + name + " " + value);
    }

    public static void checkPostSignInAnnouncement() { Log.i(TAG, "checkPostSignInAnnouncement"); }
    public static void initPermissionDescriptionDialog(Activity activity, String title, String message, String ok, String cancel) { Log.i(TAG, "initPermissionDescriptionDialog " + title); }
    public static void showCustomerService(Activity activity) { Log.i(TAG, "showCustomerService"); }
    public static void showUserCenter(Activity activity) { Log.i(TAG, "showUserCenter"); }
    public static void showAgreement(Activity activity, AgreementType type) { Log.i(TAG, "showAgreement " + type); }
    public static void showAccountCancellation(Activity activity) { Log.i(TAG, "showAccountCancellation"); }
    public static void hideMenuBar(Activity activity) { Log.i(TAG, "hideMenuBar"); }
    public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }
    public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }
    public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }
    public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }
    public static void onNewIntent(Activity activity, Intent intent) { Log.i(TAG, "onNewIntent " + intent); }
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode); }
}
