/*
 * Covers Pay and the balance calls. FCSDK.setBalances and setPaid fix what the SDK will answer
 * before a call is made. A paid purchase shows a confirm dialog, and confirming it passes the new
 * balance to the game. An unpaid purchase is cancelled with no dialog.
 */
package com.lormetra.bleach.fc;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bellefen.fcsdk.sdk.FCSDK;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends GameTestBase {
    /**
     * Order JSON that Pay parses. Its server, player, voucher and LCoin values are the ones the
     * recharge post in ServerJobsTest expects to see.
     */
    static final String ORDER = "{\"serverid\":\"1\",\"accountid\":\"acc-1\",\"playerid\":\"1001\",\"platformid\":\"cn\",\"voucherId\":\"7\",\"LCoin\":\"6\"}";

    @Test
    public void unpaidPurchaseIsCancelled() {
        signIn();
        sdk.Pay(1, 101, "bleach.coin.6", 1, "钻石", ORDER, "http://127.0.0.1:1/recharge");
        // Without setPaid(true) the pay ends unpaid, so the game gets a cancel with the
        // user-cancelled text and no balance update.
        assertEquals("用户取消支付", sent("CancalPay"));
        assertNull(sent("UpdateNewBalance"));
    }

    @Test
    public void paidPurchaseAfterConfirmUpdatesTheBalance() {
        signIn();
        // The second value is what UpdateNewBalance carries after a confirmed purchase, kept
        // exactly as written: 30.50 keeps its trailing zero.
        FCSDK.setBalances(2, new BigDecimal("30.50"));
        FCSDK.setPaid(true);
        sdk.Pay(1, 101, "bleach.coin.6", 1, "钻石", ORDER, "http://127.0.0.1:1/recharge");
        AlertDialog confirm = latestDialog();
        assertEquals("购买确认", shadowOf(confirm).getTitle().toString());
        assertEquals("确定使用钻石购买该商品吗？", message(confirm));
        assertNull(sent("UpdateNewBalance"));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("30.50", sent("UpdateNewBalance"));
        assertNull(sent("CancalPay"));

        // Cancelling the confirm dialog buys nothing.
        sdk.Pay(1, 101, "bleach.coin.30", 1, "钻石", ORDER, "http://127.0.0.1:1/recharge");
        // The negative button ends the second purchase without a balance update, so the count
        // stays at one.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count("UpdateNewBalance"));
    }

    @Test
    public void unknownProductBadOrderOrNoCatalogueDoNothing() {
        launch();
        // Before Init() no product is known. After it, an unknown product id and an order missing
        // its fields are refused too, with neither a dialog nor a cancel.
        sdk.Pay(1, 101, "bleach.coin.6", 1, "钻石", ORDER, "");
        sdk.Init();
        sdk.Pay(1, 101, "no.such.product", 1, "钻石", ORDER, "");
        sdk.Pay(1, 101, "bleach.coin.6", 1, "钻石", "{\"serverid\":\"1\"}", "");
        assertNull(sent("CancalPay"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void balancesReachTheGame() throws Exception {
        signIn();
        FCSDK.setBalances(15, new BigDecimal("12.5"));
        // ReqBalance forwards the second value given to setBalances, while UpdateBalance echoes
        // its own argument unchanged.
        sdk.ReqBalance("1");
        assertEquals("12.5", sent("UpdateNewBalance"));
        sdk.UpdateBalance("99");
        assertEquals("99", sent("UpdateNewBalance"));

        sdk.GetUserBalance(sdk.GetAccountId());
        JSONArray balances = new JSONArray(sent("GetUserBalance"));
        // The list has one entry named LCoin, whose paid amount is the first value given to
        // setBalances.
        assertEquals("LCoin", balances.getJSONObject(0).getString("inGameCurrencyName"));
        assertEquals(15, balances.getJSONObject(0).getInt("paidAmount"));

        sdk.ShowWallet();
        AlertDialog wallet = latestDialog();
        // ShowWallet shows the wallet reply in a dialog titled GetWalletBalance, with the reply's
        // JSON as the message.
        assertEquals("GetWalletBalance", shadowOf(wallet).getTitle().toString());
        assertTrue(message(wallet).contains("\"currencyCode\":\"CNY\""));
    }
}
