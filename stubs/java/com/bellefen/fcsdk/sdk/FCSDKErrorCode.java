// Stand-in for the publisher SDK's error codes that the game names.
package com.bellefen.fcsdk.sdk;

public enum FCSDKErrorCode {
    TOTP_FAILED(1001),
    USER_ALREADY_SIGNED_IN(2001),
    USER_CANCEL(2003),
    USER_TEMPORARILY_BANNED(2004),
    USER_PERMANENTLY_BANNED(2005),
    REAL_NAME_REQUIRED(2006);

    private final int errorCode;

    FCSDKErrorCode(int errorCode) { this.errorCode = errorCode; }

    public int getErrorCode() { return errorCode; }
}
