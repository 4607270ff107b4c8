// Stand-in for the publisher SDK's signed-in player.
package com.bellefen.fcsdk.sdk;

public class FCSDKUser {
    private final String userId;

    FCSDKUser(String userId) { this.userId = userId; }

    public String getFCSDKUserId() { return userId; }

    @Override
    public String toString() { return "FCSDKUser{" + userId + "}"; }
}
