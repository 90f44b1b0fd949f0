package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.ui.activity.BindPaymentActivity;
import com.bramelio.parkbees.mine.ui.activity.CouponActivity;
import com.bramelio.parkbees.mine.ui.activity.WalletActivity;
import com.bramelio.parkbees.mine.ui.activity.WalletRechargeHistoryActivity;
import com.bramelio.parkbees.mine.ui.activity.WithdrawalsActivity;
import com.bramelio.parkbees.mine.ui.activity.WithdrawalsSuccessActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.ui.activity.PaySuccessActivity2;
import com.bramelio.parkbees.publics.ui.view.dialog.CarNumDialog;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.ShareDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class WalletTest {

    // Started once for the class; there is no per-test login here, so each test logs in as the
    // account it needs.
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    // Linear scan of the members array by userPhoneNum, returning the live element; an unknown
    // phone fails with AssertionError carrying it.
    static JsonObject member(String phone) {
        for (JsonElement e : StandIns.backend.state().getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("userPhoneNum").getAsString().equals(phone)) return e.getAsJsonObject();
        }
        throw new AssertionError(phone);
    }

    // The balance string exactly as the backend stores it; tests compare it as text with the
    // screen or parse it to double for arithmetic.
    static String balance(String phone) {
        return member(phone).get("balance").getAsString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeByAnOutsideChannelStaysUnpaidUntilTheChannelConfirms() throws Exception {
        StandIns.login("13800000000", "123456");
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = controller.get();
        StandIns.settle();
        String start = balance("13800000000");
        // Before any payment, the wallet's total equals the backend balance string character for
        // character.
        assertEquals(start, text(wallet, R.id.tv_account_total));

        RecyclerView payments = (RecyclerView) wallet.findViewById(R.id.v_spv);
        // Picks the first payment row and the second option, then submits; the backend appends the
        // new order to the end of exchanges.
        payments.getChildAt(0).findViewById(R.id.rl_root).performClick();
        wallet.findViewById(R.id.mine_wallet_2).performClick();
        wallet.findViewById(R.id.bt_wallet_submit).performClick();
        StandIns.settle();

        JsonArray exchanges = StandIns.backend.state().getAsJsonArray("exchanges");
        // The newest order is the last element of exchanges, since the backend appends.
        JsonObject order = exchanges.get(exchanges.size() - 1).getAsJsonObject();
        assertEquals("recharge", order.get("kind").getAsString());
        assertEquals(300, order.get("outside").getAsDouble(), 0.001);
        // Unpaid and the balance unchanged: nothing is credited before the channel confirms.
        assertEquals(0, order.get("paid").getAsInt());
        assertEquals(start, balance("13800000000"));

        StandIns.backend.confirmPayment(order.get("id").getAsString());
        // After confirmation, a pause and resume of the same activity makes the wallet show the
        // new total; with a start of 100.00 the screen must read 400 within 0.001.
        controller.pause().resume();
        StandIns.settle();
        assertEquals(Double.parseDouble(start) + 300, Double.parseDouble(text(wallet, R.id.tv_account_total)), 0.001);
    }

    @Test
    public void historyListsTheTradesNewestFirst() throws Exception {
        StandIns.login("13900000000", "654321");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        StandIns.settle();
        assertEquals("明细", text(wallet, R.id.bt_wallet_detail));
        wallet.findViewById(R.id.bt_wallet_detail).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WalletRechargeHistoryActivity.class.getName(), next.getComponent().getClassName());
        // Added after the wallet opened but before the history screen is built, so that screen's
        // first load sees them; the recharge is 600 minutes old and the fee 60 minutes old.
        StandIns.backend.state().getAsJsonArray("trades").add(trade("10002", "钱包充值", "收入", "20.00", -600));
        StandIns.backend.state().getAsJsonArray("trades").add(trade("10002", "停车缴费", "支出", "8.00", -60));
        WalletRechargeHistoryActivity history = Robolectric.buildActivity(WalletRechargeHistoryActivity.class, next).setup().get();
        StandIns.settle();
        String screen = StandIns.screen(history);
        // Newest first means the fee, one hour old, appears on screen before the recharge, ten
        // hours old.
        assertTrue(screen, screen.indexOf("停车缴费") >= 0 && screen.indexOf("停车缴费") < screen.indexOf("钱包充值"));
        // Outgoing amounts are shown with "- " and incoming ones with "+ ".
        assertTrue(screen, screen.contains("- 8.00") && screen.contains("+ 20.00"));
        StandIns.login("13800000000", "123456");
        // Rebuilt from the same intent after logging in as the other account, the screen lists
        // that account's own trades, which include an incoming 50.00.
        history = Robolectric.buildActivity(WalletRechargeHistoryActivity.class, next).setup().get();
        StandIns.settle();
        assertTrue(StandIns.screen(history), StandIns.screen(history).contains("+ 50.00"));
    }

    static JsonObject trade(String mebid, String business, String type, String price, int minutes) {
        JsonObject t = new JsonObject();
        t.addProperty("mebid", mebid);
        t.addProperty("businesstype", business);
        t.addProperty("tradetype", type);
        t.addProperty("detailsprice", price);
        // The long multiply avoids int overflow for large offsets; minutes of -60 gives now minus
        // 3,600,000 ms.
        t.addProperty("tradetime", System.currentTimeMillis() + minutes * 60000L);
        return t;
    }

    @Test
    public void withdrawTakesTheMoneyFromTheWallet() throws Exception {
        StandIns.login("13800000000", "123456");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        StandIns.settle();
        // Before the withdrawal, the wallet shows the apply button.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.bt_apply).getVisibility());
        wallet.findViewById(R.id.bt_apply).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        WithdrawalsActivity withdraw = Robolectric.buildActivity(WithdrawalsActivity.class, next).setup().get();
        StandIns.settle();
        String before = text(wallet, R.id.tv_account_total);
        EditText amount = (EditText) withdraw.findViewById(R.id.et_apply_amount);
        amount.requestFocus();
        // The field does not accept more than the balance: typing 99999 leaves the total read from
        // the wallet screen in the field.
        amount.setText("99999");
        assertEquals(before, amount.getText().toString());
        amount.setText("20");
        ((EditText) withdraw.findViewById(R.id.et_reason)).setText("不用了");
        withdraw.findViewById(R.id.bt_submit).performClick();
        StandIns.settle();
        next = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(WithdrawalsSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The success screen's tip ends with the service phone number.
        assertTrue(text(Robolectric.buildActivity(WithdrawalsSuccessActivity.class, next).setup().get(), R.id.tv_tip).endsWith("400-000-0000"));
        // The backend balance drops by exactly the 20 requested, checked within 0.001.
        assertEquals(Double.parseDouble(before) - 20, Double.parseDouble(balance("13800000000")), 0.001);
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        StandIns.settle();
        // A freshly built wallet hides the apply button after this withdrawal.
        assertEquals(View.GONE, wallet.findViewById(R.id.bt_apply).getVisibility());
    }

    static String link(Intent web) {
        // The cast fails if the extra is not a WebLinkUrlEntity; only its applinkurl is returned.
        return ((WebLinkUrlEntity) web.getSerializableExtra(WebActivity.EXTRA_WEB_LINK)).applinkurl;
    }

    /** What the page at url holds, as a browser would read it. */
    static String page(String url) throws Exception {
        // try-with-resources closes the stream; the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void abcRechargeOpensTheBankPageAndItsResultGrantsTheInsuranceGift() throws Exception {
        StandIns.login("13900000000", "654321");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        StandIns.settle();
        RecyclerView payments = (RecyclerView) wallet.findViewById(R.id.v_spv);
        List<String> rows = MineRows.rows(payments);
        // rows lays out the list and joins each row's texts, so indexOf finds the row whose entire
        // text is exactly the bank's name, and that index picks the child to click.
        payments.getChildAt(rows.indexOf("农业银行")).findViewById(R.id.rl_root).performClick();
        wallet.findViewById(R.id.mine_wallet_2).performClick();
        wallet.findViewById(R.id.bt_wallet_submit).performClick();
        StandIns.settle();
        // The started web activity's link is fetched over HTTP and must be the bank's payment
        // page.
        assertTrue(page(link(shadowOf(wallet).getNextStartedActivity())).contains("农业银行网上支付"));
        JsonArray exchanges = StandIns.backend.state().getAsJsonArray("exchanges");
        // The channel and the paid flag are joined into one string so a single assertion shows
        // both: channel 12, not paid yet.
        assertEquals("12 0", exchanges.get(exchanges.size() - 1).getAsJsonObject().get("channel").getAsString() + " "
                + exchanges.get(exchanges.size() - 1).getAsJsonObject().get("paid").getAsString());
        assertEquals("0.00", balance("13900000000"));

        StandIns.backend.confirmPayment(exchanges.get(exchanges.size() - 1).getAsJsonObject().get("id").getAsString());
        // After confirming, the test sends the recharge-success broadcast; the wallet then starts
        // the pay success screen, whose setup shows the plate dialog.
        wallet.sendBroadcast(new Intent(wallet.getString(R.string.recharge_wallet_success_broadcast_action)));
        StandIns.settle();
        Robolectric.buildActivity(PaySuccessActivity2.class, shadowOf(wallet).getNextStartedActivity()).setup();
        StandIns.settle();
        Dialog plate = null;
        // Keeps the last shown CarNumDialog among all dialogs shown so far.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CarNumDialog) plate = d;
        }
        ViewGroup cells = (ViewGroup) plate.findViewById(R.id.group_car_num_view);
        // The key grid is the second child of the keyboard view.
        GridView keys = (GridView) ((ViewGroup) plate.findViewById(R.id.car_keyboard_view)).getChildAt(1);
        // For each of the seven plate characters: tap cell i, scan the keys for the one whose
        // adapter item equals that character, and click it; for i = 0 the scan looks for the
        // plate's first character.
        for (int i = 0; i < 7; i++) {
            cells.getChildAt(i).performClick();
            int key = 0;
            while (!"粤B88888".substring(i, i + 1).equals(keys.getAdapter().getItem(key))) key++;
            keys.performItemClick(null, key, key);
        }
        plate.findViewById(R.id.btn_add_car).performClick();
        StandIns.settle();
        // Adding the car grants the gift: a success toast, and the backend's first insurance
        // carries the plate.
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("粤B88888", StandIns.backend.state().getAsJsonArray("insurances").get(0).getAsJsonObject().get("carnumber").getAsString());

        Dialog invitation = null;
        // The invitation dialog is the one that holds the picture view; if several match, the last
        // one shown is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.iv_pic_dialog) != null) invitation = d;
        }
        // Confirming opens the share dialog; tapping the chat item on a device without that client
        // only shows the not-installed toast.
        invitation.findViewById(R.id.btn_sure).performClick();
        assertEquals("微信朋友圈", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_circle)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
        StandIns.settle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletHelpAndAddingAPaymentMethodOpenTheirPages() throws Exception {
        StandIns.login("13800000000", "123456");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        StandIns.settle();
        wallet.findViewById(R.id.iv_explain).performClick();
        // The help icon opens a web page whose link is taken from the intent's extra.
        assertEquals("http://127.0.0.1/h5/wallethelp.html", link(shadowOf(wallet).getNextStartedActivity()));

        wallet.findViewById(R.id.tv_actionbar_right).performClick();
        BindPaymentActivity add = Robolectric.buildActivity(BindPaymentActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        StandIns.settle();
        RecyclerView list = (RecyclerView) add.findViewById(R.id.public_rv);
        // The first row of the add-payment list names the bank; clicking it opens a web page whose
        // content is fetched and checked.
        assertTrue(MineRows.rows(list).toString(), MineRows.rows(list).get(0).contains("招商银行一网通"));
        list.getChildAt(0).performClick();
        assertTrue(page(link(shadowOf(add).getNextStartedActivity())).contains("招商银行一网通签约"));
    }

    @Test
    public void sharingToWeChatGivesTheSharedActivityCoupon() throws Exception {
        StandIns.login("13900000000", "654321");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        StandIns.settle();
        // These static fields are set as a finished share would leave them; they are static, so
        // they stay set for later tests in the same process.
        ShareDialog.shareChannel = ShareDialog.MODE_SHARE;
        ShareDialog.wxCircleFlag = false;
        // The share broadcast makes the wallet open the coupon screen and makes the backend record
        // a coupon.
        wallet.sendBroadcast(new Intent("com.chemtech.WXShared"));
        StandIns.settle();
        assertEquals(CouponActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        JsonArray coupons = StandIns.backend.state().getAsJsonArray("coupons");
        JsonObject given = coupons.get(coupons.size() - 1).getAsJsonObject();
        // The newest coupon belongs to member 10002 and carries the shared activity's coupon name,
        // both checked in one string.
        assertEquals("10002 3元停车券", given.get("mebid").getAsString() + " " + given.get("couponname").getAsString());
    }
}
