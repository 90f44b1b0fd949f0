/*
 * Drives the home tab and the screens reached from it through Robolectric against the JSON state
 * held by StandIns.backend, checking both what the screens show and how that state changes.
 * startServers starts the servers once and keeps a deep copy of the first state; resetBackend
 * writes that copy back before each test, and closeScreens tears down every activity opened
 * through open. The static helpers chain into flows: home logs in and opens MainActivity, card
 * picks the parking card, follow turns the last started intent into a running activity, and
 * openParkingPay and openPayment walk the pay path, calling StandIns.settle after their clicks
 * before anything is read.
 */
package com.bramelio.parkbees.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.abc.pay.AbcSdk;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.home.ui.activity.BeeNewsListActivity;
import com.bramelio.parkbees.home.ui.activity.ParkingPayActivity;
import com.bramelio.parkbees.home.ui.popup.PopAdvDialog;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.publics.receiver.BackService;
import com.bramelio.parkbees.publics.ui.view.dialog.RegisterGuideDialog;
import com.bramelio.parkbees.publics.ui.view.dialog.UpdateDialog;
import com.bramelio.parkbees.mine.ui.activity.MonCardRechargeActivity;
import com.bramelio.parkbees.park.ui.activity.ParkingLotDetailActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.bank.abc.ABCPayResultActivity;
import com.bramelio.parkbees.publics.ui.activity.PaySuccessActivity;
import com.bramelio.parkbees.publics.ui.activity.PaySuccessActivity2;
import com.bramelio.parkbees.publics.ui.activity.SelectPaymentActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The home tab's jobs against the backend stand-in: current parking, paying it, locking it, news, reminders, nearby lots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class HomeJobsTest {
    // Deep copy of the backend state taken once after start-up; resetBackend copies from it, so
    // tests that edit the live state never change it.
    private static JsonObject seed;
    // Controllers opened through open, newest first, so closeScreens destroys the most recently
    // opened screen before the ones under it.
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
        // deepCopy is needed here because the tests edit the live JsonObject in place
        // (addProperty, add); a shared reference would carry those edits into the seed.
        seed = StandIns.backend.state().deepCopy();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Before
    public void resetBackend() {
        // Each top-level key of the seed is replaced by a fresh deep copy, so a member or order
        // edited in one test starts the next test with its seeded values; keys that are not in the
        // seed are left as they are.
        JsonObject state = StandIns.backend.state();
        // The replacement runs under the backend's monitor, so any code that also locks on
        // StandIns.backend sees either the old state or the fully restored one.
        synchronized (StandIns.backend) {
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                state.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // pause, stop and destroy walk each activity back through its lifecycle in reverse of
            // setup; the list is then cleared so the next test starts with no controllers.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    // Linear scan of one top-level array for the object whose "id" string matches; a missing id
    // fails the test with an AssertionError carrying that id.
    static JsonObject find(String coll, String id) {
        for (JsonElement e : StandIns.backend.state().getAsJsonArray(coll)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    // Joins every text StandIns.collect gathers under root with " | "; a label view reading one
    // text and a value view reading another give "label | value", the shape the assertions below
    // compare against.
    static String texts(View root) {
        List<String> texts = new ArrayList<>();
        StandIns.collect(root, texts);
        return String.join(" | ", texts);
    }

    // Precondition: id must name a TextView under root; any other view type fails with a
    // ClassCastException.
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup() runs create, start and resume, so the screen is on show before settle runs its
        // pending work.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Inserted at index 0 to keep the list newest first for closeScreens.
        opened.add(0, controller);
        StandIns.settle();
        return controller.get();
    }

    static MainActivity home() throws Exception {
        // Logs the member in before MainActivity is created, so the home tab loads that member's
        // data on its first start.
        StandIns.login("13800000000", "123456");
        return open(MainActivity.class, null);
    }

    static View card(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_fee);
        // Fails the test if the fee pager is hidden, which guards every caller that reads the
        // parking card.
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Child 0 is the first page the pager has laid out; the tests rely on the member having a
        // single current parking.
        return pager.getChildAt(0);
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so calling follow twice on the
        // same activity reads its first and then its second started screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + StandIns.screen(from), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The checked intent is reused to open the real screen, so any extras the app put in reach
        // it.
        return open(expected, next);
    }

    /** Home tab -> "go pay" on the parking card -> the parking pay page -> "pay" -> the payment method page. */
    static SelectPaymentActivity openPayment(MainActivity main) throws Exception {
        // Reuses openParkingPay, so the pay page is opened and checked the same way for every
        // payment test.
        ParkingPayActivity pay = openParkingPay(main);
        pay.findViewById(R.id.btn_pay).performClick();
        StandIns.settle();
        return follow(pay, SelectPaymentActivity.class);
    }

    static ParkingPayActivity openParkingPay(MainActivity main) throws Exception {
        // The button at the card's lower right is the one that leads to the pay page while the
        // order is unpaid.
        card(main).findViewById(R.id.tv_right_bottom).performClick();
        StandIns.settle();
        return follow(main, ParkingPayActivity.class);
    }

    static void choose(SelectPaymentActivity select, String payment) {
        // Only rows the RecyclerView has laid out are children, so the wanted payment must be in
        // the visible part of the list.
        RecyclerView list = (RecyclerView) select.findViewById(R.id.v_spv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Rows are matched by their exact label text; the click goes to the row's rl_root view
            // rather than to the row itself.
            if (payment.equals(text(item, R.id.tv_content))) {
                item.findViewById(R.id.rl_root).performClick();
                return;
            }
        }
        // Reached only when no laid-out row matches; the message includes the whole screen's text
        // to show which payments were offered.
        throw new AssertionError(payment + " not offered: " + StandIns.screen(select));
    }

    /** Cancels the update offer the app makes on start; the home's activities load after it. */
    static void cancelUpdateOffer() throws InterruptedException {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog) d.findViewById(R.id.tv_cancel).performClick();
        }
        StandIns.settle();
    }

    static String latestDialogText() {
        // Only the most recently shown dialog is read; the assertion fails if it has already been
        // closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void homeSlideImageLoadsFromTheBackend() throws Exception {
        MainActivity main = home();
        // The home fragment is looked up by the tag equal to the tab_one string, then its default
        // advert image view.
        ImageView slide = (ImageView) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_one)).getView().findViewById(R.id.iv_default_adv);
        // Settles up to ten times, stopping as soon as the drawable becomes a BitmapDrawable,
        // because one settle round may not be enough for the image to arrive.
        for (int i = 0; i < 10 && !(slide.getDrawable() instanceof BitmapDrawable); i++) StandIns.settle();
        assertTrue(String.valueOf(slide.getDrawable()), slide.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void popUpAdShowsItsImageToAVisitor() throws Exception {
        // Moves the shadow clock a day forward before the app starts; no login is done, so the app
        // runs as a visitor.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        open(MainActivity.class, null);
        cancelUpdateOffer();
        // The register guide is closed so that it does not stay as a shown dialog alongside the
        // advert.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RegisterGuideDialog) d.findViewById(R.id.bt_close).performClick();
        }
        Dialog pop = null;
        // Up to ten settle rounds, each rescanning shown dialogs for the latest PopAdvDialog; the
        // loop ends early once one is found with its loading view gone.
        for (int i = 0; i < 10 && (pop == null || pop.findViewById(R.id.ll_loading).getVisibility() != View.GONE); i++) {
            StandIns.settle();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof PopAdvDialog) pop = d;
            }
        }
        assertTrue(pop != null && pop.isShowing());
        assertEquals(View.GONE, pop.findViewById(R.id.ll_loading).getVisibility());
        assertTrue(((ImageView) pop.findViewById(R.id.iv_adv)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theRedBagActivityStartsItsServiceOnceTheUpdateOfferIsCancelled() throws Exception {
        home();
        cancelUpdateOffer();
        // The loop body is empty: the condition itself pops started services off the application
        // queue until one for BackService turns up or the queue is empty, so started is non-null
        // only when BackService was started.
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !BackService.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull(started);
    }

    @Test
    public void homeShowsTheCurrentParkingOfTheMember() throws Exception {
        // Every expected value here is read from the seeded member and order, which resetBackend
        // restores before the test.
        View card = card(home());
        assertEquals("粤B12345", text(card, R.id.tv_car_plate));
        assertEquals("科技园停车场", text(card, R.id.tv_park_name));
        assertEquals("¥15.00", text(card, R.id.tv_parking_fee));
        assertEquals("未锁", text(card, R.id.bt_lock));
        assertEquals("前往支付", text(card, R.id.tv_right_bottom));
    }

    @Test
    public void payingTheParkingFeeByWalletMovesTheMoney() throws Exception {
        // A single settle after the card click is enough for the pay page to show the fee, plate
        // and coupon count checked below.
        ParkingPayActivity pay = openParkingPay(home());
        assertEquals("¥15.00", text(pay.getWindow().getDecorView(), R.id.tv_parking_fee));
        assertEquals("车牌号 | 粤B12345", texts(pay.findViewById(R.id.tv_car_plate_target)));
        assertEquals("优惠券 | 1张可用", texts(pay.findViewById(R.id.tv_card_coupon_amount)));
        pay.findViewById(R.id.btn_pay).performClick();
        StandIns.settle();
        SelectPaymentActivity select = follow(pay, SelectPaymentActivity.class);
        // The wallet checkbox is expected to be selected already, so bt_money_pay pays from the
        // wallet without choosing anything.
        assertTrue(((CheckBox) select.findViewById(R.id.iv_wallet_select)).isChecked());
        select.findViewById(R.id.bt_money_pay).performClick();
        StandIns.settle();
        PaySuccessActivity done = follow(select, PaySuccessActivity.class);
        assertTrue(StandIns.screen(done).contains("停车缴费成功"));
        // Worked number: the seeded balance is 50.00 (see the Alipay test below), and paying the
        // 15.00 fee leaves 35.00, stored as a string.
        assertEquals("35.00", find("members", "10001").get("balance").getAsString());
        assertEquals(15.0, find("orders", "O1001").get("paid").getAsDouble(), 0.001);
        assertEquals(1, find("orders", "O1001").get("isPrepay").getAsInt());
        // home() builds a second MainActivity, so this card reflects the paid order as reloaded
        // from the backend rather than the first screen's state.
        View card = card(home());
        assertEquals("已支付", text(card, R.id.tv_right_bottom));
        // Accepts 14 or 15 in the leading digits, so the check still passes if the clock moves
        // across a minute boundary while the test runs.
        assertTrue(text(card, R.id.tv_parking_tip).matches("请在1[45]:\\d\\d内离场"));
    }

    @Test
    public void payingByAlipayThatAnswersCancelledLeavesTheOrderUnpaid() throws Exception {
        SelectPaymentActivity select = openPayment(home());
        choose(select, "支付宝");
        // Choosing another payment must clear the wallet checkbox before paying.
        assertTrue(!((CheckBox) select.findViewById(R.id.iv_wallet_select)).isChecked());
        select.findViewById(R.id.bt_money_pay).performClick();
        StandIns.settle();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        // Balance and isPrepay stay at their seeded values when the channel answers cancelled, and
        // no next screen is started.
        assertEquals("50.00", find("members", "10001").get("balance").getAsString());
        assertEquals(0, find("orders", "O1001").get("isPrepay").getAsInt());
        // The first entry of "exchanges" is read; it is expected to record the attempt as unpaid
        // and with channel "1".
        JsonObject exchange = StandIns.backend.state().getAsJsonArray("exchanges").get(0).getAsJsonObject();
        assertEquals(0, exchange.get("paid").getAsInt());
        assertEquals("1", exchange.get("channel").getAsString());
    }

    @Test
    public void payingByTheAbcBankAppOpensTheOvertimePayResult() throws Exception {
        // Static test hooks on AbcSdk: the bank app is reported as installed and its return code
        // is fixed before the payment starts.
        AbcSdk.setInstalledForTest(true);
        AbcSdk.setReturnCodeForTest("0000");
        SelectPaymentActivity select = openPayment(home());
        choose(select, "农业银行");
        select.findViewById(R.id.bt_money_pay).performClick();
        StandIns.settle();
        // Reset right after the payment has run, so later tests in the same JVM see the bank app
        // as not installed.
        AbcSdk.setInstalledForTest(false);
        follow(select, ABCPayResultActivity.class);
        // The second follow on select reads the next intent in its queue, so select must have
        // started ABCPayResultActivity first and PaySuccessActivity2 after it.
        PaySuccessActivity2 done = follow(select, PaySuccessActivity2.class);
        assertTrue(StandIns.screen(done).contains("停车缴费成功"));
        assertEquals(View.GONE, done.findViewById(R.id.tv_loading).getVisibility());
    }

    @Test
    public void tooLittleWalletMoneyPaysNothing() throws Exception {
        // Worked case: with a 5.00 balance against the 15.00 fee, the wallet cannot cover the
        // order; this edit is undone by resetBackend.
        find("members", "10001").addProperty("balance", "5.00");
        SelectPaymentActivity select = openPayment(home());
        select.findViewById(R.id.bt_money_pay).performClick();
        StandIns.settle();
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertEquals("5.00", find("members", "10001").get("balance").getAsString());
        assertEquals(0, find("orders", "O1001").get("isPrepay").getAsInt());
    }

    @Test
    public void aChangedFeeAsksForARefreshBeforePaying() throws Exception {
        ParkingPayActivity pay = openParkingPay(home());
        // The entry time is moved 200 minutes back only after the pay page has loaded, so the fee
        // that page holds no longer matches the backend.
        find("orders", "O1001").addProperty("intime", System.currentTimeMillis() - 200 * 60000L);
        pay.findViewById(R.id.btn_pay).performClick();
        StandIns.settle();
        assertTrue(latestDialogText().contains("停车费用已变化，请刷新"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Confirming the dialog reloads the fee, and the page then shows the new amount.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        StandIns.settle();
        assertEquals("¥20.00", text(pay.getWindow().getDecorView(), R.id.tv_parking_fee));
    }

    @Test
    public void lockingAndUnlockingTheOrder() throws Exception {
        MainActivity main = home();
        // Locking asks for confirmation in a dialog first; no settle is needed before it appears.
        card(main).findViewById(R.id.bt_lock).performClick();
        assertTrue(latestDialogText().contains("确定锁车"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        StandIns.settle();
        assertEquals("1", find("orders", "O1001").get("orderlock").getAsString());
        assertEquals("已锁", text(card(main), R.id.bt_lock));
        // Unlocking is done without a confirm dialog, so only a settle follows the click.
        card(main).findViewById(R.id.bt_lock).performClick();
        StandIns.settle();
        assertEquals("0", find("orders", "O1001").get("orderlock").getAsString());
        assertEquals("未锁", text(card(main), R.id.bt_lock));
    }

    @Test
    public void beeNewsListPagesAndLoadsMore() throws Exception {
        // Adds twelve articles, N4 to N15, on top of those already seeded, with growing publish
        // times and none pinned.
        for (int i = 4; i <= 15; i++) {
            StandIns.backend.state().getAsJsonArray("articles").add(JsonParser.parseString(
                    "{id:'N" + i + "',title:'快讯" + i + "',filelink:'http://127.0.0.1/news/n.html',publishtime:" + (1000L * i) + ",istop:0}"));
        }
        MainActivity main = home();
        main.findViewById(R.id.bt_see_all).performClick();
        BeeNewsListActivity news = follow(main, BeeNewsListActivity.class);
        RecyclerView list = (RecyclerView) news.findViewById(R.id.public_rv);
        // Worked numbers: the first page holds 10 items, and after loading more the list holds 15,
        // meaning three articles were seeded before the twelve added.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("停车场预付费上线", text(list.getChildAt(0), R.id.tv_title));
        ((SmartRefreshLayout) news.findViewById(R.id.refreshLayout)).autoLoadmore();
        StandIns.settle();
        assertEquals(15, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        StandIns.settle();
        assertEquals(WebActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        // Opening an article from the list raises that article's read count on the backend; the
        // first row is expected to be N1.
        assertEquals(1, find("articles", "N1").get("readcount").getAsInt());
    }

    @Test
    public void monthCardReminderOpensTheRenewal() throws Exception {
        MainActivity main = home();
        // Only the first reminder row is checked, and it is expected to be the month-card
        // reminder.
        View remind = ((RecyclerView) main.findViewById(R.id.lv_msg_remind)).getChildAt(0);
        assertEquals("月卡即将到期", text(remind, R.id.tv_remind_title));
        assertEquals("科技园停车场", text(remind, R.id.tv_park_name));
        assertEquals("粤B12345", text(remind, R.id.tv_car_plate));
        // Accepts either of two day counts, so the check does not depend on the time of day at
        // which the test runs.
        assertTrue(text(remind, R.id.tv_remind_days).matches("月卡剩余[45]天到期"));
        remind.findViewById(R.id.bt_renew).performClick();
        StandIns.settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MonCardRechargeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void nearbyParksOnTheHomePage() throws Exception {
        MainActivity main = home();
        RecyclerView nearby = (RecyclerView) main.findViewById(R.id.lv_nearby);
        // Exactly one nearby lot is expected, and its text starts with the lot name followed by
        // the distance.
        assertEquals(1, nearby.getAdapter().getItemCount());
        assertTrue(texts(nearby.getChildAt(0)).startsWith("科技园停车场 | 215m"));
        nearby.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkingLotDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
