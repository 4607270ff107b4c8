// Stand-in for the publisher SDK's error: a code and a message.
package com.bellefen.fcsdk.sdk;

public class FCSDKError {
    private final int errorCode;
    private final String errorMessage;

    public FCSDKError(FCSDKErrorCode code) {
        this(code.getErrorCode(), code.name());
    }

    public FCSDKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }

    @Override
    public String toString() { return errorCode + " " + errorMessage; }
}
