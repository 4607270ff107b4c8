// Stand-in for the publisher SDK's sign-in store types.
package com.bellefen.fcsdk.sdk;

public enum SignInStoreType {
    CN("cn_official");

    private final String detail;

    SignInStoreType(String detail) { this.detail = detail; }

    public String getDetail() { return detail; }
}
