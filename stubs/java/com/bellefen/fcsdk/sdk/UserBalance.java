// Stand-in for a player's in-game currency balance in the publisher SDK.
package com.bellefen.fcsdk.sdk;

public class UserBalance {
    private final String inGameCurrencyName;
    private final int freeAmount;
    private final int paidAmount;

    UserBalance(String inGameCurrencyName, int freeAmount, int paidAmount) {
        this.inGameCurrencyName = inGameCurrencyName;
        this.freeAmount = freeAmount;
        this.paidAmount = paidAmount;
    }

    public String getInGameCurrencyName() { return inGameCurrencyName; }
    public int getFreeAmount() { return freeAmount; }
    public int getPaidAmount() { return paidAmount; }
}
