// Stand-in for the publisher SDK's alliance listeners.
package com.bellefen.alliance.common.interfaces;

import java.util.Map;

public interface AllianceInterface {
    interface OnSignInListener {
        void onSuccess(Map<String, String> result);
        void onFailed(int code, String message);
    }

    interface OnSignOutListener { void onComplete(String reason); }

    interface OnPurchaseListener { void onSuccess(String transactionId, String orderInfo, String extra); }

    interface OnQuitListener { void onComplete(); }
}
