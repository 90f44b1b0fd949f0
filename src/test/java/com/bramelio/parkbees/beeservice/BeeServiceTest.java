/*
 * Robolectric tests for the finance service screens: the service tab with its banners and
 * products, a product's detail page, and a full investment run. The investment run goes from the
 * detail page through payment, the records list and the money box, and ends with the contract PDF.
 * Each test builds activities with Robolectric and drives them by clicking views and reading
 * shadows. Results are read from on-screen text and from the BeeBox and StandIns helpers. All
 * tests share one StandIns.start/stop pair and the StandIns.backend state.
 */
package com.bramelio.parkbees.beeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.beebox.BeeBox;
import com.bramelio.parkbees.beebox.ui.activity.BeeMoneyBoxActivity;
import com.bramelio.parkbees.beebox.ui.activity.ContractByProductPDFActivity;
import com.bramelio.parkbees.beeservice.ui.activity.BeeFinancingDetailActivity;
import com.bramelio.parkbees.beeservice.ui.activity.FinancingBeeListActivity;
import com.bramelio.parkbees.beeservice.ui.activity.InvestmentRecordListActivity;
import com.bramelio.parkbees.beeservice.ui.activity.InvestmentSuccessActivity;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.main.ui.activity.StartPageActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.ui.view.viewpage.RollPagerView;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * App is named as the application, so Robolectric creates it for each test before any activity is
 * built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class BeeServiceTest {

    // Runs once before the first test of the class; StandIns.stop in the AfterClass method pairs
    // with it after the last test.
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Test
    public void serviceTabShowsServicesProductsAndBanners() throws Exception {
        // The finance section is switched on and a slide is added before any activity exists, so
        // the screens built below see both.
        StandIns.backend.setFinanceShown(true);
        // The JSON state is changed while holding the backend's monitor, so the edit cannot
        // interleave with other code that locks the same object.
        synchronized (StandIns.backend) {
            StandIns.backend.state().getAsJsonArray("slides").add(JsonParser.parseString("{'id': 'A9', 'usetype': '2', 'imagename': 'slide9.png',"
                    + " 'actiontype': 1, 'tiplink': 'http://127.0.0.1/act/a9.html', 'starttime': '2020-01-01', 'endtime': '2099-12-31'}"));
        }
        Robolectric.buildActivity(StartPageActivity.class).setup();
        StandIns.settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.settle();
        ((TabHost) main.findViewById(R.id.ft_main_tabHost)).getTabWidget().getChildTabViewAt(2).performClick();
        StandIns.settle();
        String screen = StandIns.screen(main);
        // Counts the pages in the banner pager's adapter after the slide above was added.
        assertEquals(2, ((RollPagerView) main.findViewById(R.id.vp_adv_loop)).getViewPager().getAdapter().getCount());
        // The screen text is passed as the message so a failed contains check prints what was
        // shown.
        assertTrue(screen, screen.contains("洗车 | 违章查询") && screen.contains("蜂享30天") && screen.contains("蜂蜜罐稳健型"));
    }

    @Test
    public void productListOpensTheProductDetail() throws Exception {
        // No login happens here, so the list and the detail page are checked as a guest.
        FinancingBeeListActivity list = Robolectric.buildActivity(FinancingBeeListActivity.class).setup().get();
        StandIns.settle();
        BeeBox.tapItem(list, "蜂享30天");
        BeeFinancingDetailActivity detail = BeeBox.follow(list, BeeFinancingDetailActivity.class);
        assertEquals("4.5", BeeBox.text(detail, R.id.tv_finance_yield));
        assertEquals("30天", BeeBox.text(detail, R.id.tv_term_of_investment));
        // trim drops whitespace around the fund-usage text so only its words are compared.
        assertEquals("用于停车场经营周转", BeeBox.text(detail, R.id.tv_opi_fund_usage).trim());
    }

    @Test
    public void investingMovesBoxMoneyIntoTheProductAndShowsInTheRecords() throws Exception {
        StandIns.login("13800000000", "123456");
        // The box holds 1000, exactly the amount invested below, which is why the box must read
        // 0.00 available afterwards.
        BeeBox.set("张三", 1000);
        FinancingBeeListActivity list = Robolectric.buildActivity(FinancingBeeListActivity.class).setup().get();
        StandIns.settle();
        BeeBox.tapItem(list, "蜂享30天");
        BeeFinancingDetailActivity detail = BeeBox.follow(list, BeeFinancingDetailActivity.class);
        // least keeps the prefilled amount. After "." is entered, Go must put that value back
        // instead of going on with input that is not a number.
        String least = BeeBox.text(detail, R.id.et_purchase_amount);
        ((EditText) detail.findViewById(R.id.et_purchase_amount)).setText(".");
        detail.findViewById(R.id.bt_go).performClick();
        assertEquals(least, BeeBox.text(detail, R.id.et_purchase_amount));
        ((EditText) detail.findViewById(R.id.et_purchase_amount)).setText("1000");
        detail.findViewById(R.id.bt_go).performClick();
        StandIns.settle();
        // The payment choice is a popup window, not an activity, so it is read from the
        // application shadow's latest popup.
        View payment = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Chooses the balance, then the first row of the placement list, then Next; the password
        // typed below completes the payment.
        payment.findViewById(R.id.ll_balance).performClick();
        ((RecyclerView) payment.findViewById(R.id.rv_placement)).getChildAt(0).performClick();
        payment.findViewById(R.id.bt_next).performClick();
        BeeBox.typePassword("123456");
        InvestmentSuccessActivity success = BeeBox.follow(detail, InvestmentSuccessActivity.class);
        assertTrue(StandIns.screen(success), StandIns.screen(success).contains("1000"));
        assertEquals(View.VISIBLE, success.findViewById(R.id.ll_interest_coupon).getVisibility());
        assertEquals("0.5%", BeeBox.text(success, R.id.tv_interest_coupon));
        // Worked result: 1000 moved from a 1000 balance leaves 0.00 available and 1000.00
        // principal, and the success page shows a 0.5% rate coupon.
        assertEquals("0.00", BeeBox.box("availableamount"));
        assertEquals("1000.00", BeeBox.box("principal"));

        // The records screen is opened from the detail page; the member's phone 13800000000 must
        // appear masked as 138****0000.
        detail.findViewById(R.id.it_iv_investment_record).performClick();
        InvestmentRecordListActivity records = BeeBox.follow(detail, InvestmentRecordListActivity.class);
        assertTrue(StandIns.screen(records), StandIns.screen(records).contains("138****0000"));
        // A fresh money-box screen must list the product just bought, with zero vouchers and the
        // coupon's usage label.
        BeeMoneyBoxActivity box = Robolectric.buildActivity(BeeMoneyBoxActivity.class).setup().get();
        StandIns.settle();
        assertTrue(StandIns.screen(box), StandIns.screen(box).contains("蜂享30天"));
        assertEquals("0张", BeeBox.text(box, R.id.tv_financial_voucher));
        assertEquals("加息券 投资满1000元可用", BeeBox.text(box, R.id.tv_label));

        // External storage is marked mounted before the contract page starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BeeBox.tapItem(box, "查看合同");
        // The contract page is built from the intent the box started and kept as a controller so
        // its pause and resume can be driven by hand.
        ActivityController<ContractByProductPDFActivity> asking = Robolectric.buildActivity(ContractByProductPDFActivity.class,
                shadowOf(box).getNextStartedActivity()).setup();
        ContractByProductPDFActivity contract = asking.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Clears intents queued so far, so the peek in the loop below sees only what starts after
        // the grant.
        shadowOf(contract).clearNextStartedActivities();
        // Pause and resume bracket the grant; the page must stay alive (not finishing) while
        // paused.
        asking.pause();
        assertFalse(contract.isFinishing());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Robolectric shows no system permission dialog, so the result is delivered straight to
        // the callback with request code 300 and both permissions granted.
        contract.onRequestPermissionsResult(300, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        asking.resume();
        // Settles up to 10 times, stopping as soon as the page has started an activity.
        for (int i = 0; i < 10 && shadowOf(contract).peekNextStartedActivity() == null; i++) StandIns.settle();
        // The started intent is a chooser, which carries the real viewer intent in EXTRA_INTENT.
        Intent pdf = shadowOf(contract).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", pdf.getType());
        // ISO-8859-1 maps each byte to one char, so the file's first four bytes can be compared
        // with the PDF header "%PDF".
        assertTrue(new String(Files.readAllBytes(Paths.get(pdf.getData().getPath())), "ISO-8859-1").startsWith("%PDF"));
    }
}
