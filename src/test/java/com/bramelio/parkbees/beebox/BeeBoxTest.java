/*
 * Robolectric tests of the money-box screens against StandIns, which is started once per class and
 * logged in before every test. BeeBox.set prepares the account before a screen opens, and
 * BeeBox.box reads back a named field that the assertions compare. BeeBox.follow builds the
 * activity a screen started, and BeeBox.typePassword enters the pay password. Each test opens a
 * screen, fills fields, clicks, and calls StandIns.settle so replies are applied before checking
 * both screen text and stored fields. The cases cover home amounts, the three setup tasks,
 * recharge and withdrawal, coupons, card photo reading and the risk survey.
 */
package com.bramelio.parkbees.beebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.beebox.ui.activity.BMBCapitalFlowActivity;
import com.bramelio.parkbees.beebox.ui.activity.BMBCouponActivity;
import com.bramelio.parkbees.beebox.ui.activity.BMBRechargeOrWithdrawalsActivity;
import com.bramelio.parkbees.beebox.ui.activity.BeeMoneyBoxActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTBindBankCardActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTIdentityAuthActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTResultActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTRiskEvaluationActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTSetPayPasswordActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTSupportBankColumnActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTaskListActivity;
import com.bramelio.parkbees.publics.base.App;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class BeeBoxTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Before
    public void login() throws Exception {
        // The same number receives the SMS code used when binding a card.
        StandIns.login("13800000000", "123456");
    }

    // settle lets the home screen's data requests finish before any text is read.
    private static BeeMoneyBoxActivity openBox() throws InterruptedException {
        BeeMoneyBoxActivity box = Robolectric.buildActivity(BeeMoneyBoxActivity.class).setup().get();
        StandIns.settle();
        return box;
    }

    // The list has no size under Robolectric until it is measured and laid out, and without that
    // findViewHolderForAdapterPosition returns null. Laying it out at 1080x1920 binds the rows
    // before one is clicked. By the tests, positions 0, 1 and 2 open identity, card binding and
    // pay password.
    private static FTaskListActivity openTask(int position) throws InterruptedException {
        FTaskListActivity tasks = Robolectric.buildActivity(FTaskListActivity.class).setup().get();
        StandIns.settle();
        RecyclerView list = (RecyclerView) tasks.findViewById(R.id.public_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return tasks;
    }

    @Test
    public void boxHomeShowsTheMembersAmounts() throws Exception {
        // With 200 and a principal of 1000, the home is expected to show 1200.00 in total and
        // 1000.00 as principal, both with two decimals.
        BeeBox.set("张三", 200).addProperty("principal", "1000");
        BeeMoneyBoxActivity box = openBox();
        assertEquals("1200.00", BeeBox.text(box, R.id.tv_total_assets));
        assertEquals("1000.00", BeeBox.text(box, R.id.tv_principal_investment));
        assertEquals("1张", BeeBox.text(box, R.id.tv_financial_voucher));
        assertTrue(BeeBox.text(box, R.id.tv_bank_card), BeeBox.text(box, R.id.tv_bank_card).contains("1234"));
    }

    @Test
    public void tasksCheckTheRealNameSetThePayPasswordAndBindTheCard() throws Exception {
        // Starting with no name set, the first task opens the identity screen.
        BeeBox.set(null, 0);
        FTIdentityAuthActivity auth = BeeBox.follow(openTask(0), FTIdentityAuthActivity.class);
        ((EditText) auth.findViewById(R.id.et_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_id)).setText("11010119900307123X");
        auth.findViewById(R.id.bt_done).performClick();
        StandIns.settle();
        assertEquals("张三", BeeBox.box("realname"));
        // A valid name and ID are stored and the identity screen finishes itself.
        assertTrue(auth.isFinishing());

        FTBindBankCardActivity bind = BeeBox.follow(openTask(1), FTBindBankCardActivity.class);
        // The card screen shows the name saved in the identity step.
        assertEquals("张三", BeeBox.text(bind, R.id.et_name));
        ((EditText) bind.findViewById(R.id.et_card_num)).setText("6222020000001234");
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000000");
        // Requesting the code also fills in the bank name for the card number. The code itself is
        // then read from the backend for the same phone.
        bind.findViewById(R.id.bt_get_code).performClick();
        StandIns.settle();
        assertEquals("中国工商银行/借记卡", BeeBox.text(bind, R.id.tv_bank_name));
        ((EditText) bind.findViewById(R.id.et_code)).setText(StandIns.backend.lastSmsCode("13800000000"));
        bind.findViewById(R.id.bt_done).performClick();
        StandIns.settle();
        assertEquals("6222020000001234", BeeBox.box("bankcardno"));
        assertEquals("ICBC", BeeBox.box("bankcode"));

        FTSetPayPasswordActivity password = BeeBox.follow(openTask(2), FTSetPayPasswordActivity.class);
        ((EditText) password.findViewById(R.id.et_pay_password)).setText("654321");
        ((EditText) password.findViewById(R.id.et_again)).setText("123456");
        // Mismatched entries are refused with a toast, and the second attempt with matching
        // entries is stored.
        password.findViewById(R.id.bt_done).performClick();
        StandIns.settle();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_pay_password)).setText("123456");
        ((EditText) password.findViewById(R.id.et_again)).setText("123456");
        password.findViewById(R.id.bt_done).performClick();
        StandIns.settle();
        // The stored field is compared with what BeeBox.payPassword gives for the typed text.
        assertEquals(BeeBox.payPassword("123456"), BeeBox.box("paypassword"));
    }

    @Test
    public void aWrongIdNumberIsRefused() throws Exception {
        BeeBox.set(null, 0);
        FTIdentityAuthActivity auth = Robolectric.buildActivity(FTIdentityAuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.et_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_id)).setText("11010119900307123A");
        auth.findViewById(R.id.bt_done).performClick();
        StandIns.settle();
        assertEquals(auth.getString(R.string.f_task_i_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("", BeeBox.box("realname"));
    }

    // The button id chooses recharge or withdrawal on the box home. The amount is entered, done is
    // clicked, and then the password goes through BeeBox.typePassword.
    private static BMBRechargeOrWithdrawalsActivity transfer(int button, String amount, String password) throws Exception {
        BeeMoneyBoxActivity box = openBox();
        box.findViewById(button).performClick();
        BMBRechargeOrWithdrawalsActivity page = BeeBox.follow(box, BMBRechargeOrWithdrawalsActivity.class);
        ((EditText) page.findViewById(R.id.et_amount)).setText(amount);
        page.findViewById(R.id.bt_done).performClick();
        BeeBox.typePassword(password);
        return page;
    }

    @Test
    public void rechargeAndWithdrawMoveMoneyThroughTheCard() throws Exception {
        BeeBox.set("张三", 0);
        // From 0, a recharge of 300 gives 300.00 and a withdrawal of 100 then leaves 200.00; the
        // flow screen must list both kinds and contain no "--".
        transfer(R.id.bt_recharge, "300", "123456");
        assertEquals("300.00", BeeBox.box("availableamount"));
        transfer(R.id.bt_withdrawals, "100", "123456");
        assertEquals("200.00", BeeBox.box("availableamount"));
        BMBCapitalFlowActivity records = Robolectric.buildActivity(BMBCapitalFlowActivity.class).setup().get();
        StandIns.settle();
        String flow = StandIns.screen(records);
        assertTrue(flow, flow.contains("提现") && flow.contains("充值") && !flow.contains("--"));
    }

    @Test
    public void aWithdrawWithAWrongPayPasswordIsRefused() throws Exception {
        BeeBox.set("张三", 300);
        transfer(R.id.bt_withdrawals, "100", "654321");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        // The seeded value is asserted in its own format, 300.0, unlike the 300.00 a completed
        // transfer leaves; nothing is withdrawn.
        assertEquals("300.0", BeeBox.box("availableamount"));
    }

    @Test
    public void couponsAreListedByTheirState() throws Exception {
        // No BeeBox.set here: the first page must show one coupon and not the other, which only
        // appears on page index 2.
        BMBCouponActivity coupons = Robolectric.buildActivity(BMBCouponActivity.class).setup().get();
        StandIns.settle();
        String screen = StandIns.screen(coupons);
        assertTrue(screen, screen.contains("加息券 投资满1000元可用") && !screen.contains("投资满5000元可用"));
        ((ViewPager) coupons.findViewById(R.id.vp_bottom)).setCurrentItem(2);
        StandIns.settle();
        screen = StandIns.screen(coupons);
        assertTrue(screen, screen.contains("现金券 投资满5000元可用"));
    }

    @Test
    public void aCardPhotoIsReadAndTheSupportedBanksListed() throws Exception {
        BeeBox.set(null, 0).addProperty("realname", "张三");
        // Both permissions are granted so the camera and gallery path runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<FTBindBankCardActivity> screen = Robolectric.buildActivity(FTBindBankCardActivity.class).setup();
        FTBindBankCardActivity bind = screen.get();
        StandIns.settle();
        bind.findViewById(R.id.bt_see).performClick();
        String banks = StandIns.screen(BeeBox.follow(bind, FTSupportBankColumnActivity.class));
        assertTrue(banks, banks.contains("中国工商银行") && banks.contains("招商银行"));

        bind.findViewById(R.id.bt_camera).performClick();
        // Picking a photo from the dialog starts a gallery request. An 86x54 PNG is written to the
        // cache dir to stand as the chosen image.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_photo).performClick();
        File photo = new File(bind.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int gallery = shadowOf(bind).getNextStartedActivityForResult().requestCode;
        // The result goes to a recreated instance, so reading the card still works after the
        // activity is rebuilt while the gallery is open.
        bind = screen.recreate().get();
        shadowOf(bind).callOnActivityResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StandIns.settle();
        String card = BeeBox.text(bind, R.id.et_card_num);
        // A card number is 19 digits: one of two 6-digit prefixes followed by 13 digits.
        assertTrue(card, card.matches("(622202|621483)\\d{13}"));
    }

    @Test
    public void riskEvaluationAnswersGiveTheLevel() throws Exception {
        FTRiskEvaluationActivity survey = Robolectric.buildActivity(FTRiskEvaluationActivity.class).setup().get();
        StandIns.settle();
        BeeBox.tapItem(survey, "B、三年以上");
        // 200 ms passes between answers so the first tap is handled before the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        BeeBox.tapItem(survey, "B、20%以内");
        RecyclerView choices = (RecyclerView) survey.findViewById(R.id.public_rv);
        choices.measure(0, 0);
        // A 4000 px tall layout binds rows down to the commit item at the end, so it can be
        // tapped.
        choices.layout(0, 0, 1080, 4000);
        BeeBox.tapItem(survey, survey.getString(R.string.commit));
        StandIns.settle();
        FTResultActivity result = BeeBox.follow(survey, FTResultActivity.class);
        assertTrue(StandIns.screen(result), StandIns.screen(result).contains("积极型"));
        // The level is both shown on the result screen and stored in the box record.
        assertEquals("积极型", BeeBox.box("risklevel"));
    }
}
