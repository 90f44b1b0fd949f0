/*
 * Covers the coupon, bee card and month card screens. Each test logs in first and then reads both
 * the screens and the backend state to see what the app changed. Coupons and bee cards are pages
 * of CouponActivity's vp_bottom pager, found through its fragment manager, and expired coupons are
 * reached by clicking the last coupon row. The static helpers chain the screens: openDonate and
 * donate give a bee card away, press types a plate on the popup car keyboard, and openRenewal and
 * pay go from the month card to the payment page. beeCard and card look up backend records by id
 * and throw an AssertionError carrying that id when nothing matches.
 */
package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.mine.ui.activity.BeeCardDonateActivity;
import com.bramelio.parkbees.mine.ui.activity.BeeCardInvalidListActivity;
import com.bramelio.parkbees.mine.ui.activity.CouponActivity;
import com.bramelio.parkbees.mine.ui.activity.CouponInvalidListActivity;
import com.bramelio.parkbees.mine.ui.activity.MonCardActivity;
import com.bramelio.parkbees.mine.ui.activity.MonCardRechargeHistoryActivity;
import com.bramelio.parkbees.mine.ui.activity.MonCardRechargeActivity;
import com.bramelio.parkbees.mine.ui.fragment.BeeCardListFragment;
import com.bramelio.parkbees.mine.ui.fragment.CouponListFragment;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.ui.activity.SelectPaymentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class Mine1CardsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Test
    public void couponsListTheValidOnesAndTheExpiredOnesApart() throws Exception {
        StandIns.login("13800000000", "123456");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ((ViewPager) coupons.findViewById(R.id.vp_bottom)).setCurrentItem(1);
        StandIns.settle();
        String screen = StandIns.screen(coupons);
        assertTrue(screen, screen.contains("5元停车券"));
        assertFalse(screen, screen.contains("3元停车券"));

        // The list is found by fragment type, since the pager's pages are fragments held by the
        // activity's fragment manager.
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment) {
                RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.public_rv);
                List<String> rows = MineRows.rows(list);
                // The last row carries no activation text. Clicking it starts
                // CouponInvalidListActivity, as the intent check below shows.
                assertFalse(rows.toString(), rows.get(rows.size() - 1).contains("激活"));
                View usable = list.getChildAt(0);
                assertEquals("5元停车券", ((TextView) usable.findViewById(R.id.tv_coupon_label)).getText().toString());
                assertEquals(View.GONE, usable.findViewById(R.id.bt_activation).getVisibility());
                list.getChildAt(list.getChildCount() - 1).performClick();
            }
        }
        // Robolectric records started activities instead of launching them, so each next screen is
        // built by hand from the recorded intent.
        Intent next = shadowOf(coupons).getNextStartedActivity();
        assertEquals(CouponInvalidListActivity.class.getName(), next.getComponent().getClassName());
        CouponInvalidListActivity expired = Robolectric.buildActivity(CouponInvalidListActivity.class, next).setup().get();
        StandIns.settle();
        screen = StandIns.screen(expired);
        assertTrue(screen, screen.contains("3元停车券"));
        assertFalse(screen, screen.contains("5元停车券"));

        ((ViewPager) coupons.findViewById(R.id.vp_bottom)).setCurrentItem(2);
        StandIns.settle();
        assertTrue(StandIns.screen(coupons).contains("限科技园停车场使用"));
    }

    @Test
    public void aCouponIsActivatedFromTheList() throws Exception {
        StandIns.login("13800000000", "123456");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ((ViewPager) coupons.findViewById(R.id.vp_bottom)).setCurrentItem(1);
        StandIns.settle();
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment) {
                RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.public_rv);
                MineRows.rows(list);
                // The toasts are cleared right before the click, so the null check below proves
                // the activation raised no toast at all.
                ShadowToast.reset();
                list.getChildAt(1).findViewById(R.id.bt_activation).performClick();
                StandIns.settle();
                assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.bt_activation).getVisibility());
                assertNull(ShadowToast.getTextOfLatestToast());
            }
        }
        // Row 1 of the list is the coupon stored at index 2 of the backend's coupons, and its
        // stateflag must read 2 after activation.
        JsonObject coupon = StandIns.backend.state().getAsJsonArray("coupons").get(2).getAsJsonObject();
        assertEquals("8元停车券 2", coupon.get("couponname").getAsString() + " " + coupon.get("stateflag").getAsString());
    }

    @Test
    public void monthCardShowsItsCarsAndItsRenewals() throws Exception {
        StandIns.login("13800000000", "123456");
        MonCardActivity cards = Robolectric.buildActivity(MonCardActivity.class).setup().get();
        StandIns.settle();
        cards.findViewById(R.id.ll_car_num_list).performClick();
        StandIns.settle();
        // A click on ll_car_num_list shows both plates of the card.
        assertEquals("粤B12345 粤B66666", ((TextView) cards.findViewById(R.id.tv_carnum1)).getText() + " " + ((TextView) cards.findViewById(R.id.tv_carnum2)).getText());

        cards.findViewById(R.id.tv_mon_card_recharge_history).performClick();
        MonCardRechargeHistoryActivity history = Robolectric.buildActivity(MonCardRechargeHistoryActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        StandIns.settle();
        String screen = StandIns.screen(history);
        // The renewal history must show a 300.00 payment and a year starting with 20. The leading
        // and trailing .* let String.matches accept that text anywhere on screen.
        assertTrue(screen, screen.contains("300.00") && screen.matches(".*20\\d\\d.*"));
    }

    static JsonObject beeCard(String orderid) {
        for (JsonElement e : StandIns.backend.state().getAsJsonArray("beecards")) {
            if (e.getAsJsonObject().get("orderid").getAsString().equals(orderid)) return e.getAsJsonObject();
        }
        throw new AssertionError(orderid);
    }

    /** Opens the donate screen for the card of a row, whose button waits for the phone, and types the phone. */
    static BeeCardDonateActivity openDonate(CouponActivity coupons, RecyclerView list, int row, String phone) throws Exception {
        MineRows.rows(list);
        list.getChildAt(row).findViewById(R.id.tv_donate).performClick();
        BeeCardDonateActivity donate = Robolectric.buildActivity(BeeCardDonateActivity.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
        // The done button stays disabled until a phone number is typed, which is why it is checked
        // before typing.
        assertFalse(donate.findViewById(R.id.bt_done).isEnabled());
        ((EditText) donate.findViewById(R.id.et_phone)).setText(phone);
        StandIns.settle();
        return donate;
    }

    /** Gives the card of a row to 139 0000 0000 on the donate screen. */
    static void donate(CouponActivity coupons, RecyclerView list, int row) throws Exception {
        // Donations through this helper always go to 13900000000, which the bee card test expects
        // to belong to member 10002.
        BeeCardDonateActivity donate = openDonate(coupons, list, row, "13900000000");
        assertTrue(donate.findViewById(R.id.bt_done).isEnabled());
        donate.findViewById(R.id.bt_done).performClick();
        StandIns.settle();
        assertTrue(donate.isFinishing());
    }

    /** Touches each key on the car keyboard the screen shows in its popup. */
    static void press(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            // Each key first lets 300 ms of main looper time pass, so the popup is looked up only
            // after the previous touch has been handled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The keyboard is the popup window shown last, and its child at index 1 is the grid of
            // keys.
            ViewGroup keyboard = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            GridView grid = (GridView) keyboard.getChildAt(1);
            int position = 0;
            while (!keys.substring(i, i + 1).equals(grid.getAdapter().getItem(position))) position++;
            StandIns.touch(grid.getChildAt(position));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void beeCardsAreActivatedAndGivenToAnotherMember() throws Exception {
        StandIns.login("13800000000", "123456");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        StandIns.settle();
        RecyclerView list = null;
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof BeeCardListFragment) list = (RecyclerView) f.getView().findViewById(R.id.public_rv);
        }
        List<String> rows = MineRows.rows(list);
        // Three bee cards are listed: the parking card, the car wash card, then a row without
        // activation text.
        assertTrue(rows.toString(), rows.get(0).contains("蜂卡停车卡") && rows.get(1).contains("洗车卡券") && rows.size() == 3
                && !rows.get(2).contains("激活"));

        // tv_active on row 0 acts on BC1, whose isactive flag the test expects to read false
        // afterwards.
        list.getChildAt(0).findViewById(R.id.tv_active).performClick();
        StandIns.settle();
        assertFalse(beeCard("BC1").get("isactive").getAsBoolean());
        // Donating row 0 moves BC1 to member 10002.
        donate(coupons, list, 0);
        assertEquals("10002", beeCard("BC1").get("mebid").getAsString());

        // Row 1 here is BC3, which needs a car plate as well as a phone before done accepts it.
        BeeCardDonateActivity donate = openDonate(coupons, list, 1, "13700000000");
        // Touching tx_city brings up the car keyboard popup that press types on.
        StandIns.touch(donate.findViewById(R.id.tx_city));
        press("粤B123");
        ShadowToast.reset();
        StandIns.touch(donate.findViewById(R.id.bt_done));
        StandIns.settle();
        // The five characters 粤B123 do not make a full plate, so done shows the plate check toast
        // and the screen stays open.
        assertEquals("请核对车牌号码", ShadowToast.getTextOfLatestToast());
        // Adding 45 makes 粤B12345, which done accepts, and BC3 then holds the new phone and that
        // plate.
        press("45");
        StandIns.touch(donate.findViewById(R.id.bt_done));
        StandIns.settle();
        assertTrue(donate.isFinishing());
        assertEquals("13700000000 粤B12345", beeCard("BC3").get("tel").getAsString() + " " + beeCard("BC3").get("carnumber").getAsString());

        BeeCardInvalidListActivity expired = Robolectric.buildActivity(BeeCardInvalidListActivity.class).setup().get();
        StandIns.settle();
        String screen = StandIns.screen(expired);
        // The expired bee card list is a separate activity, and it must show 蜂卡次卡 but not 蜂卡停车卡.
        assertTrue(screen, screen.contains("蜂卡次卡") && !screen.contains("蜂卡停车卡"));
    }

    static JsonObject card(String id) {
        for (JsonElement e : StandIns.backend.state().getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /** Month card -> "renew": the renewal page. */
    static MonCardRechargeActivity openRenewal(MonCardActivity cards) throws InterruptedException {
        cards.findViewById(R.id.tv_mon_ard_goto_save).performClick();
        MonCardRechargeActivity recharge = Robolectric.buildActivity(MonCardRechargeActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        StandIns.settle();
        return recharge;
    }

    /** Renewal page -> "pay", confirmed: the payment page. */
    static SelectPaymentActivity pay(MonCardRechargeActivity recharge) throws InterruptedException {
        recharge.findViewById(R.id.bt_money_pay).performClick();
        // Paying first asks for confirmation in a dialog, and the payment page is started after
        // btn_sure is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        StandIns.settle();
        Intent next = shadowOf(recharge).getNextStartedActivity();
        assertEquals(SelectPaymentActivity.class.getName(), next.getComponent().getClassName());
        SelectPaymentActivity pay = Robolectric.buildActivity(SelectPaymentActivity.class, next).setup().get();
        StandIns.settle();
        return pay;
    }

    @Test
    public void renewingPastTheDiscountedMonthsShowsThePriceTheBackendCharges() throws Exception {
        StandIns.login("13800000000", "123456");
        MonCardActivity cards = Robolectric.buildActivity(MonCardActivity.class).setup().get();
        StandIns.settle();
        MonCardRechargeActivity recharge = openRenewal(cards);
        // After three presses of the month plus button, the page's total must read 1110 元 and the
        // payment page must ask for the same ¥1110.00.
        for (int i = 0; i < 3; i++) {
            recharge.findViewById(R.id.btn_month_plus).performClick();
            StandIns.settle();
        }
        assertEquals("1110 元", ((TextView) recharge.findViewById(R.id.tv_mon_card_need_pay_price)).getText().toString());
        SelectPaymentActivity pay = pay(recharge);
        assertEquals("¥1110.00", ((TextView) pay.findViewById(R.id.tv_money_payment)).getText().toString());
    }

    @Test
    public void monthCardRenewalPaidByWalletExtendsTheCard() throws Exception {
        // A balance of 400.00 is enough for the renewal. The end date is read before any change so
        // the extension can be measured.
        WalletTest.member("13800000000").addProperty("balance", "400.00");
        long end = card("K1").get("maxenddate").getAsLong();
        StandIns.login("13800000000", "123456");
        MonCardActivity cards = Robolectric.buildActivity(MonCardActivity.class).setup().get();
        StandIns.settle();
        String screen = StandIns.screen(cards);
        assertTrue(screen, screen.contains("科技园停车场"));

        SelectPaymentActivity pay = pay(openRenewal(cards));
        // rl_wallet_pay picks the wallet as the payment method before bt_money_pay pays.
        pay.findViewById(R.id.rl_wallet_pay).performClick();
        pay.findViewById(R.id.bt_money_pay).performClick();
        StandIns.settle();

        // A renewal at the default number of months costs 270.00, so 400.00 minus 270.00 leaves
        // 130.00. maxenddate moves on by 30 days, which is 30 × 86,400,000 ms = 2,592,000,000 ms.
        assertEquals("130.00", WalletTest.balance("13800000000"));
        assertEquals(end + 30 * 86400000L, card("K1").get("maxenddate").getAsLong());
    }
}
