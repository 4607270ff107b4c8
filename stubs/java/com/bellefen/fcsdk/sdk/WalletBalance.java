// Stand-in for a player's wallet (real money) balance in the publisher SDK.
package com.bellefen.fcsdk.sdk;

import java.math.BigDecimal;

public class WalletBalance {
    private final String currencyCode;
    private final BigDecimal freeAmount;
    private final BigDecimal paidAmount;

    WalletBalance(String currencyCode, BigDecimal freeAmount, BigDecimal paidAmount) {
        this.currencyCode = currencyCode;
        this.freeAmount = freeAmount;
        this.paidAmount = paidAmount;
    }

    public String getCurrencyCode() { return currencyCode; }
    public BigDecimal getFreeAmount() { return freeAmount; }
    public BigDecimal getPaidAmount() { return paidAmount; }
}
