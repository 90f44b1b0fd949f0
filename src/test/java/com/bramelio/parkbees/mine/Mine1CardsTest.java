package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.mine.ui.activity.CouponActivity;
import com.bramelio.parkbees.mine.ui.activity.CouponInvalidListActivity;
import com.bramelio.parkbees.mine.ui.activity.MonCardActivity;
import com.bramelio.parkbees.mine.ui.activity.MonCardRechargeActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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

        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment) {
                RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.public_rv);
                list.getChildAt(list.getChildCount() - 1).performClick();
            }
        }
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

    static JsonObject card(String id) {
        for (JsonElement e : StandIns.backend.state().getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    @Test
    public void renewingPastTheDiscountedMonthsShowsThePriceTheBackendCharges() throws Exception {
        StandIns.login("13800000000", "123456");
        MonCardActivity cards = Robolectric.buildActivity(MonCardActivity.class).setup().get();
        StandIns.settle();
        cards.findViewById(R.id.tv_mon_ard_goto_save).performClick();
        MonCardRechargeActivity recharge = Robolectric.buildActivity(MonCardRechargeActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        StandIns.settle();
        for (int i = 0; i < 3; i++) {
            recharge.findViewById(R.id.btn_month_plus).performClick();
            StandIns.settle();
        }
        assertEquals("1110 元", ((TextView) recharge.findViewById(R.id.tv_mon_card_need_pay_price)).getText().toString());
    }

    @Test
    public void monthCardRenewalPaidByWalletExtendsTheCard() throws Exception {
        WalletTest.member("13800000000").addProperty("balance", "400.00");
        long end = card("K1").get("maxenddate").getAsLong();
        StandIns.login("13800000000", "123456");
        MonCardActivity cards = Robolectric.buildActivity(MonCardActivity.class).setup().get();
        StandIns.settle();
        String screen = StandIns.screen(cards);
        assertTrue(screen, screen.contains("科技园停车场"));

        cards.findViewById(R.id.tv_mon_ard_goto_save).performClick();
        Intent next = shadowOf(cards).getNextStartedActivity();
        MonCardRechargeActivity recharge = Robolectric.buildActivity(MonCardRechargeActivity.class, next).setup().get();
        StandIns.settle();
        recharge.findViewById(R.id.bt_money_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        StandIns.settle();
        next = shadowOf(recharge).getNextStartedActivity();
        assertEquals(SelectPaymentActivity.class.getName(), next.getComponent().getClassName());
        SelectPaymentActivity pay = Robolectric.buildActivity(SelectPaymentActivity.class, next).setup().get();
        StandIns.settle();
        pay.findViewById(R.id.rl_wallet_pay).performClick();
        pay.findViewById(R.id.bt_money_pay).performClick();
        StandIns.settle();

        assertEquals("130.00", WalletTest.balance("13800000000"));
        assertEquals(end + 30 * 86400000L, card("K1").get("maxenddate").getAsLong());
    }
}
