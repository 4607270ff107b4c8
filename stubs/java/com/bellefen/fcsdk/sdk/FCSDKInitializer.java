// Stand-in for the publisher SDK's initializer: proceed() goes on to the sign-in.
package com.bellefen.fcsdk.sdk;

public class FCSDKInitializer {
    private final Runnable next;

    FCSDKInitializer(Runnable next) { this.next = next; }

    public void proceed() { next.run(); }
}
