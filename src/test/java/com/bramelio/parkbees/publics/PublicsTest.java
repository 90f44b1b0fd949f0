/*
 * Robolectric tests across the app's shared parts: push notifications and where tapping them
 * leads, and home service entries opened by page id. They also cover the web page and its URL
 * schemes, bank payment pages and results, paged list refresh and load-more, the loading dialog,
 * and network-error retry. Portrait upload and the interstitial ad are covered too. Credentials
 * are cleared before every test, so each one starts as a guest, and the push client is stopped
 * after every test. Private helpers hold repeated steps: running the push service, delivering and
 * tapping a push, opening a WebActivity, reaching the platform WebView inside the page, seeding
 * articles and counting listed rows.
 */
package com.bramelio.parkbees.publics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ixdania.admobgensdk.biz.widget.dialog.ADMobGenInterstitialDialog;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.beebox.ui.activity.FTSetPayPasswordActivity;
import com.bramelio.parkbees.home.ui.activity.BeeNewsListActivity;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.ui.activity.CouponActivity;
import com.bramelio.parkbees.mine.ui.activity.MessageActivity;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.bank.abc.ABCPayResultActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.ui.activity.CBCPayResultActivity;
import com.bramelio.parkbees.publics.ui.activity.PaySuccessActivity;
import com.bramelio.parkbees.publics.ui.activity.PhotoActivity;
import com.bramelio.parkbees.publics.ui.activity.RedBagActivity;
import com.bramelio.parkbees.publics.ui.activity.SelectPaymentActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.ImageTextItemView;
import com.bramelio.parkbees.publics.ui.view.dialog.RegisterGuideDialog;
import com.bramelio.parkbees.publics.ui.view.dialog.UpdateDialog;
import com.bramelio.parkbees.publics.ui.view.x5webview.JsBridge;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.CheckPhoneActivity;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.bramelio.parkbees.user.ui.activity.PersonInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.synedex.pushlib.pushcore.ClientConfig;
import com.synedex.pushlib.pushcore.EcarPushClient;
import com.synedex.pushlib.pushcore.EcarPushService;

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
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class PublicsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    /** Preferences outlive a test's application: each test starts as a guest. */
    @Before
    public void startAsGuest() {
        AccountSession.clearCredentials();
    }

    @After
    public void stopPush() {
        // The push client is reached through I() and stopped after every test, whether or not that
        // test started it.
        EcarPushClient.I().stop();
    }

    /** Android runs the push service the app asked for; waits until the push server has the client logged in as uid. */
    private static void runPushService(String uid) throws Exception {
        // Drains every started service and keeps the last intent naming EcarPushService, so the
        // queue is empty when the loop ends.
        Intent started, push = null;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (EcarPushService.class.getName().equals(started.getComponent().getClassName())) push = started;
        }
        assertNotNull("push service not started", push);
        // Robolectric does not run services on its own, so the service is built from the captured
        // intent and onCreate then onStartCommand (flags 0, start id 1) are called.
        Robolectric.buildService(EcarPushService.class, push).create().startCommand(0, 1);
        // Up to 40 settle rounds for the push server to report uid logged in; the assert after it
        // reports the failure if that never happens.
        for (int i = 0; i < 40 && StandIns.push.loggedIn(uid).isEmpty(); i++) StandIns.settle();
        assertFalse("push client not logged in as " + uid, StandIns.push.loggedIn(uid).isEmpty());
    }

    /** Delivers a push message to uid and taps its notification; returns the screen the tap opens. */
    private static Intent pushAndTap(String uid, String extra) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StandIns.push.deliver(uid, "停车节", "停车费8折", extra);
        // Up to 20 rounds. Exactly one notification must exist afterwards, so any notification
        // posted earlier in the same test would fail this check.
        for (int i = 0; i < 20 && shadowOf(manager).getAllNotifications().isEmpty(); i++) StandIns.settle();
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("停车节", shadowOf(notification).getContentTitle().toString());
        assertEquals("停车费8折", shadowOf(notification).getContentText().toString());
        // Sends the notification's PendingIntent as a tap would; the activity it starts is then
        // read from the application shadow.
        notification.contentIntent.send();
        StandIns.settle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushToMemberShowsNotificationAndTapOpensItsWebPage() throws Exception {
        StandIns.login("13800000000", "123456");
        // 10001 is the push user id expected for this member; the web tests below expect the same
        // id as mebid and u.
        runPushService("10001");
        // actiontype 1 with a tiplink URL opens that URL in WebActivity. Compare actiontype 2
        // below, where tiplink is a page id.
        Intent opened = pushAndTap("10001", "{\"actiontype\":1,\"tiplink\":\"http://127.0.0.1/act/pop1.html\",\"pagetitle\":\"停车节\"}");
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebLinkUrlEntity link = (WebLinkUrlEntity) opened.getSerializableExtra(WebActivity.EXTRA_WEB_LINK);
        assertEquals("http://127.0.0.1/act/pop1.html", link.applinkurl);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        // Back on a page opened from a push starts MainActivity and finishes the web page.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void pushToGuestDeviceTapOpensTheAppPage() throws Exception {
        AccountSession.logout(RuntimeEnvironment.getApplication());
        // Logged out, the push user name is the ClientConfig user name for this device rather than
        // a member id.
        String device = ClientConfig.build(RuntimeEnvironment.getApplication()).getUserName();
        runPushService(device);
        // actiontype 2 names a native page: id 43 opens FTSetPayPasswordActivity, the same page
        // the opennativeview scheme opens with ADDRESS=43.
        Intent opened = pushAndTap(device, "{\"actiontype\":2,\"tiplink\":\"43\"}");
        assertEquals(FTSetPayPasswordActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void homeServiceEntriesOpenTheScreensTheirPageIdsName() throws Exception {
        // Adds three services named with the 页 prefix, each with serviceurl equal to its page id.
        // Page 25 opens MessageActivity, 31 opens CheckPhoneActivity with extra_page_type 1, and
        // 17 opens CouponActivity at page index 2.
        for (String page : new String[]{"25", "31", "17"}) {
            StandIns.backend.state().getAsJsonArray("services").add(JsonParser.parseString("{id:'SP" + page
                    + "',servicename:'页" + page + "',serviceimg:'p.png',serviceurl:'" + page + "',actiontype:2,islimit:0,isrecommend:1}"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.settle();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.gv_home_service);
        List<Intent> opened = new ArrayList<>();
        // getChildCount counts only laid-out rows. Only rows whose name starts with 页 are clicked,
        // and the asserts rely on them appearing in the order 25, 31, 17.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (!((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().startsWith("页")) continue;
            grid.getChildAt(i).performClick();
            opened.add(shadowOf(main).getNextStartedActivity());
            StandIns.settle();
        }
        assertEquals(MessageActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals(CheckPhoneActivity.class.getName(), opened.get(1).getComponent().getClassName());
        assertEquals(1, opened.get(1).getIntExtra("extra_page_type", 0));
        assertEquals(CouponActivity.class.getName(), opened.get(2).getComponent().getClassName());
        assertEquals(2, opened.get(2).getIntExtra(CouponActivity.EXTRA_PAGE_INDEX, 0));
    }

    // The page's web view wraps a platform WebView; getView returns that view, whose shadow
    // records loaded URLs, JavaScript interfaces and the client.
    private static WebView systemWebView(Activity activity) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web_view)).getView();
    }

    // Builds a WebActivity for url with the default page type and a title, sets it up and settles
    // it. The controller is returned so callers can pause and resume the page.
    private static ActivityController<WebActivity> openWeb(String url) throws Exception {
        WebLinkUrlEntity link = new WebLinkUrlEntity();
        link.applinkurl = url;
        link.pagetitle = "活动";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_WEB_LINK, link).putExtra(WebActivity.EXTRA_PAGE_TYPE, WebActivity.PAGE_TYPE_DEFAULT);
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, intent).setup();
        StandIns.settle();
        return web;
    }

    @Test
    public void webPageOpensWithTheMemberAndItsBridgeReachesTheApp() throws Exception {
        StandIns.login("13800000000", "123456");
        WebActivity web = openWeb(ApiConfig.apiHost + "/activity/a.html").get();
        WebView view = systemWebView(web);
        // For a page on the app's own host, the member id is appended as mebid=10001.
        assertEquals(ApiConfig.apiHost + "/activity/a.html?mebid=10001", shadowOf(view).getLastLoadedUrl());
        // Page scripts reach the app through a JsBridge registered under the name Android.
        assertTrue(shadowOf(view).getJavascriptInterface("Android") instanceof JsBridge);

        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "opennativeview://page?ADDRESS=43");
        assertEquals(FTSetPayPasswordActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        client.shouldOverrideUrlLoading(view, "openwebview://page?ADDRESS=http%3A%2F%2Fother.example%2Factivity%2Fn1.html&TITLE=news");
        assertEquals("http://other.example/activity/n1.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void webPageAsksGuestToLogInThenOpensItsTarget() throws Exception {
        ActivityController<WebActivity> controller = openWeb("http://127.0.0.1/news/n2.html");
        WebActivity web = controller.get();
        WebView view = systemWebView(web);
        // openloginview from a guest starts LoginActivity instead of loading its ADDRESS.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "openloginview://page?ADDRESS=http%3A%2F%2F127.0.0.1%2Fnews%2Fn3.html&TITLE=n3");
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // The login happens between pause and resume, and the decoded ADDRESS must be loaded once
        // the page resumes.
        controller.pause();
        StandIns.login("13800000000", "123456");
        controller.resume();
        assertEquals("http://127.0.0.1/news/n3.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void redBagPageAsksGuestToLogInThenCarriesTheMembersUAndV() throws Exception {
        RedBagActivity page = Robolectric.buildActivity(RedBagActivity.class).setup().get();
        // With no login, the red bag page starts LoginActivity as soon as it is set up.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loggedIn = StandIns.login("13800000000", "123456");
        // The login's own result code is handed back through receiveResult, as if LoginActivity
        // had returned it.
        shadowOf(page).receiveResult(login, shadowOf(loggedIn).getResultCode(), null);
        String url = shadowOf(systemWebView(page)).getLastLoadedUrl();
        // The URL must be activityUrl followed by u=10001&v= and one or more word characters;
        // Pattern.quote makes every character of activityUrl match literally.
        assertTrue(url, url.matches(Pattern.quote(ApiConfig.activityUrl) + "u=10001&v=\\w+"));
    }

    @Test
    public void bankPayPageClosesOnItsSuccessUrl() throws Exception {
        WebLinkUrlEntity link = new WebLinkUrlEntity();
        link.applinkurl = "http://127.0.0.1/bank/pay.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(WebActivity.EXTRA_WEB_LINK, link)
                .putExtra(WebActivity.EXTRA_PAGE_TYPE, WebActivity.PAGE_TYPE_5).putExtra("extra_from_page", 38);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = systemWebView(web);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "http://127.0.0.1/bank/confirm.html");
        assertEquals("http://127.0.0.1/bank/confirm.html", shadowOf(view).getLastLoadedUrl());
        // Pay and confirm are pushed as history entries before the success URL arrives.
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/bank/pay.html");
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/bank/confirm.html");
        // The success URL from resources carries a query string (orderid=O1001) and must still
        // finish the page.
        client.shouldOverrideUrlLoading(view, web.getString(R.string.cbc_pay_success_url) + "?orderid=O1001");
        assertTrue(web.isFinishing());
    }

    /** Adds 12 copies of the first article, so the news list has 15 (two pages of 10). */
    private static void seedArticles() {
        // Each copy is a deep copy of article 0 with its own id and istop 0. The lock keeps the
        // whole edit from interleaving with other code holding the backend's monitor.
        synchronized (StandIns.backend) {
            JsonArray articles = StandIns.backend.state().getAsJsonArray("articles");
            for (int i = 0; i < 12; i++) {
                JsonObject copy = articles.get(0).deepCopy().getAsJsonObject();
                copy.addProperty("id", "M" + i);
                copy.addProperty("istop", 0);
                articles.add(copy);
            }
        }
    }

    // Counts the adapter's data rather than views, so rows off screen are counted too.
    private static int listed(Activity activity) {
        return ((BaseRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.public_rv)).getAdapter()).getData().size();
    }

    @Test
    public void listScreenRefreshesAndLoadsMorePages() throws Exception {
        // Worked sequence: the first page lists 10, and load-more brings it to 15. A second
        // load-more is then refused once all pages are loaded, and refresh drops the list back to
        // the first 10, after which load-more is accepted again.
        seedArticles();
        BeeNewsListActivity news = Robolectric.buildActivity(BeeNewsListActivity.class).setup().get();
        StandIns.settle();
        SmartRefreshLayout refresh = (SmartRefreshLayout) news.findViewById(R.id.refreshLayout);
        assertEquals(10, listed(news));
        assertTrue(refresh.autoLoadmore());
        StandIns.settle();
        assertEquals(15, listed(news));
        assertFalse(refresh.isLoading());
        assertFalse("all pages loaded", refresh.autoLoadmore());
        assertTrue(refresh.autoRefresh());
        StandIns.settle();
        assertEquals(10, listed(news));
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.autoLoadmore());
    }

    @Test
    public void loadingDialogShowsWhileTheRequestRuns() throws Exception {
        Dialog loading;
        // Setup runs while this thread holds the backend's monitor, so the dialog is checked
        // before the backend can answer under that lock. After release and settle it must be
        // dismissed.
        synchronized (StandIns.backend) {
            Robolectric.buildActivity(BeeNewsListActivity.class).setup();
            loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
        }
        StandIns.settle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void networkErrorShowsRetryAndRetryReloads() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The current network info is saved and replaced with none, so the list opens in its error
        // state, where the list view is absent.
        connectivity.setActiveNetworkInfo(null);
        BeeNewsListActivity news = Robolectric.buildActivity(BeeNewsListActivity.class).setup().get();
        StandIns.settle();
        assertNull(news.findViewById(R.id.public_rv));
        TextView status = (TextView) news.findViewById(R.id.tv_status_message);
        assertEquals(news.getString(R.string.public_status_error), status.getText().toString());

        // Restores the network before the retry click so the reload can succeed and show 3 rows.
        connectivity.setActiveNetworkInfo(network);
        ((View) status.getParent()).performClick();
        StandIns.settle();
        assertNull(news.findViewById(R.id.tv_status_message));
        assertEquals(3, listed(news));
    }

    @Test
    public void uploadedPortraitReachesTheBackendAndReadsBack() throws Exception {
        StandIns.login("13800000000", "123456");
        App app = (App) RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted before the portrait item is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<PersonInfoActivity> screen = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        StandIns.settle();
        screen.get().findViewById(R.id.it_iv_portrait).performClick();
        // The screen is recreated after the tap. The picked file then comes back through
        // onActivityResult with request code 119 and a PATH extra.
        PersonInfoActivity person = screen.recreate().get();
        StandIns.settle();
        // An 8x8 PNG written to the cache dir serves as the portrait; the bytes read back from the
        // head image URL for id "1" must match the file exactly.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File portrait = new File(app.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(portrait)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(person).callOnActivityResult(119, Activity.RESULT_OK, new Intent().putExtra("PATH", portrait.getPath()));
        StandIns.settle();
        try (InputStream in = new URL(MineApiManager.getInstance().getHeadImageUrl("1")).openStream()) {
            assertArrayEquals(Files.readAllBytes(portrait.toPath()), in.readAllBytes());
        }
        // After upload the item shows its replacement image view, and tapping that view opens
        // PhotoActivity.
        View shown = ((ImageTextItemView) person.findViewById(R.id.it_iv_portrait)).getReplaceImageView();
        assertEquals(View.VISIBLE, shown.getVisibility());
        shadowOf(person).clearNextStartedActivities();
        shown.performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(person).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainActivityShowsTheInterstitialAdFromTheAdService() throws Exception {
        DBPreferences preferences = DBPreferences.getDefault(RuntimeEnvironment.getApplication());
        // The popup ad time is set to the shadow clock's now and is put back to 0 in finally,
        // whatever the outcome.
        preferences.setShowPopAdvTime(ShadowSystem.currentTimeMillis());
        // Ad requests are counted first, so the final check needs only a new request, not a fixed
        // total.
        int requests = StandIns.ads.adRequests.size();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Up to 10 rounds. Update and register-guide dialogs that appear first are dismissed,
            // so the interstitial can become the latest dialog.
            for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof ADMobGenInterstitialDialog); i++) {
                StandIns.settle();
                if (ShadowDialog.getLatestDialog() instanceof UpdateDialog || ShadowDialog.getLatestDialog() instanceof RegisterGuideDialog) {
                    ShadowDialog.getLatestDialog().dismiss();
                }
            }
            assertTrue(ShadowDialog.getLatestDialog() instanceof ADMobGenInterstitialDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(StandIns.ads.adRequests.size() > requests);
        } finally {
            preferences.setShowPopAdvTime(0);
        }
    }

    @Test
    public void bankPayResultsFinishTheFlowNamedByPayType() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // payType picks the broadcast a bank result sends. Worked cases: a parking success sends
        // the parking broadcast and resets payType to PAY_TYPE_NONE. A cancelled month-card result
        // (STT=9999) sends nothing and leaves payType unchanged, while STT=0000 sends the
        // month-card broadcast and resets it.
        GlobalState.payType = GlobalState.PAY_TYPE_PARKING;
        Robolectric.buildActivity(CBCPayResultActivity.class, new Intent().putExtra("CCBPARAM", "ORDERID=1&SUCCESS=Y")).setup();
        assertEquals(app.getString(R.string.parking_pay_success_broadcast_action), shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(GlobalState.PAY_TYPE_NONE, GlobalState.payType);

        // Broadcasts are cleared so that get(0) below reads the month-card result, not the parking
        // one.
        shadowOf(app).clearBroadcastIntents();
        GlobalState.payType = GlobalState.PAY_TYPE_MON_CARD;
        Robolectric.buildActivity(ABCPayResultActivity.class, new Intent().putExtra("from_bankabc_param", "STT=9999&Msg=cancel")).setup();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals(GlobalState.PAY_TYPE_MON_CARD, GlobalState.payType);
        Robolectric.buildActivity(ABCPayResultActivity.class, new Intent().putExtra("from_bankabc_param", "STT=0000&Msg=ok")).setup();
        assertEquals(app.getString(R.string.recharge_mon_card_success_broadcast_action), shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(GlobalState.PAY_TYPE_NONE, GlobalState.payType);

        StandIns.login("13800000000", "123456");
        // A month-card recharge of 300 with ploid P001 opens the payment screen as if from page
        // 19.
        MonCardRechargeEntity recharge = new MonCardRechargeEntity("K1", "1", "300", MonCardRechargeEntity.PAY_TYPE_OTHER, "1");
        recharge.ploid = "P001";
        Intent pay = new Intent(app, SelectPaymentActivity.class).putExtra("extra_mon_card_detail", recharge).putExtra("extra_from_page", 19);
        SelectPaymentActivity select = Robolectric.buildActivity(SelectPaymentActivity.class, pay).setup().get();
        StandIns.settle();
        GlobalState.payType = GlobalState.PAY_TYPE_MON_CARD;
        // Request code 10: a cancel result leaves the screen open, and a success result opens
        // PaySuccessActivity and finishes the screen.
        shadowOf(select).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        StandIns.settle();
        assertFalse(select.isFinishing());
        shadowOf(select).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        StandIns.settle();
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
        // payType is static, so it is reset by hand to keep this value out of later tests.
        GlobalState.payType = GlobalState.PAY_TYPE_NONE;
    }
}
