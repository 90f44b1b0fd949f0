/*
 * Robolectric tests that drive the ad SDK against a local AdServiceStub and check three things:
 * the listener callbacks, the views the SDK puts on screen, and what the stub recorded (ad
 * requests, report events and trackings). setUp starts the stub, publishes its settings as system
 * properties and builds a resumed Activity. Each test then calls initSdk, loads one ad format and
 * asserts on the shared events list, which the listeners fill in callback order. SDK work runs in
 * the background, so every wait goes through waitFor, which also idles the main looper so
 * callbacks posted there can run. tearDown undoes the activity, the stub and the properties.
 */
package cn.ixdania.admobgensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import adservice.AdServiceStub;
import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.ad.interstitial.ADMobGenInterstitial;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInterstitialAdListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenInformationAdListener;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.biz.ad.AdEntry;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.biz.widget.AdContentView;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig;
import cn.ixdania.admobgensdk.entity.IADMobGenInterstitial;
import zalverio.library.config.AdmAdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * The stub's recorded collections (adRequests, trackings, reportEvents, and its cap and online
     * switches) are what most assertions read and steer.
     */
    private AdServiceStub service;
    /**
     * Kept after setUp so tearDown can clear exactly the keys it published; otherwise the
     * properties would outlive the test in the shared JVM.
     */
    private Map<String, String> settings;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time; listeners
     * append short names such as "receive" or "failed <error>".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The settings are read from the started stub and published before any initSdk call in the
        // tests, so they exist by the time the SDK starts.
        service = new AdServiceStub(0).start();
        settings = service.settings();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        // setup() takes the activity through create, start and resume; tearDown reverses it with
        // pause, stop and destroy.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        service.stop();
        for (String key : settings.keySet()) {
            System.clearProperty(key);
        }
    }

    /**
     * Initializes with the test app id and two platforms, then blocks until AdConfigManager
     * reports initialized, failing after waitFor's 10 second limit.
     */
    private void startSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ADMobGenSDK.instance().initSdk(app, new ADMobGenSdkConfig.Builder()
                .appId("parkbees-test").platforms("AdMob", "gdt").build());
        waitFor(() -> AdConfigManager.getInstance().isInitialized());
    }

    /**
     * Polls the condition roughly every 20 ms for up to 10 s of wall time. A true first check
     * returns at once. After each false check the deadline is tested before sleeping, so a
     * condition that never holds throws AssertionError a little past 10 s. The sleep gives
     * background threads time to run, and the idle then executes whatever they posted to the main
     * looper.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> sorted(String... items) {
        return sorted(Arrays.asList(items));
    }

    /**
     * Copies before sorting, so neither a fixed-size Arrays.asList nor a list owned by the stub is
     * touched. Duplicates are kept, so ["request","success","display"] twice still compares equal
     * regardless of arrival order.
     */
    private static List<String> sorted(List<String> items) {
        List<String> copy = new ArrayList<>(items);
        Collections.sort(copy);
        return copy;
    }

    /**
     * Depth-first pre-order: the root is checked before its children, and children are visited in
     * index order. get(0) is therefore the first match in that traversal and the last index the
     * final one; the tests rely on this to pick the image to click and the close button.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    @Test
    public void startUpLoadsConfigurationAndInitsPlatform() throws Exception {
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        final boolean[] told = new boolean[1];
        ADMobGenSDK.instance().initSdk(RuntimeEnvironment.getApplication(), new ADMobGenSdkConfig.Builder()
                .appId("parkbees-test").platforms("AdMob", "gdt").build());
        // The listener is registered after initSdk, and the test waits for its callback instead of
        // polling isInitialized.
        AdConfigManager.getInstance().addListener(() -> told[0] = true);
        waitFor(() -> told[0]);

        assertTrue(AdConfigManager.getInstance().isInitialized());
        assertEquals("interstitial-0", AdConfigManager.getInstance().getConfiguration("AdMob").getInterstitialId(0));
        // gdt was requested in the config but has no configuration, so the lookup gives null while
        // AdMob's interstitial id at index 0 is present.
        assertNull(AdConfigManager.getInstance().getConfiguration("gdt"));
        assertEquals("parkbees-test", AdmAdConfig.getInstance().getAppId());
        assertEquals("key-parkbees-test", AdmAdConfig.getInstance().getSignKey());
    }

    @Test
    public void cachedConfigurationIsUsedWhenServiceIsDown() throws Exception {
        // A first, successful start while the stub is online; the next initSdk then runs with the
        // stub offline.
        startSdk();
        service.setOnline(false);
        ADMobGenSDK.instance().initSdk(RuntimeEnvironment.getApplication(), new ADMobGenSdkConfig.Builder()
                .appId("parkbees-test").platforms("AdMob").build());
        // Right after initSdk the flag reads false, because initialization is asynchronous and the
        // check runs before it completes.
        assertFalse(AdConfigManager.getInstance().isInitialized());
        waitFor(() -> AdConfigManager.getInstance().isInitialized());

        // Even with the service down, initialization completes and the AdMob banner id at index 0
        // is available.
        assertEquals("banner-0", AdConfigManager.getInstance().getConfiguration("AdMob").getBannerId(0));

        service.setOnline(true);
        // With the stub back online and an empty app id, the configuration listener still receives
        // a non-null AdMob configuration.
        ADMobGenSDK.instance().initSdk(RuntimeEnvironment.getApplication(), new ADMobGenSdkConfig.Builder()
                .appId("").platforms("AdMob").build());
        final List<Object> told = new ArrayList<>();
        AdConfigManager.getInstance().addListener(() -> told.add(AdConfigManager.getInstance().getConfiguration("AdMob")));
        waitFor(() -> !told.isEmpty());
        assertNotNull(told.get(0));
    }

    /**
     * The listener shows the ad as soon as it arrives, so one loadAd call leads on its own to
     * "receive" and then "exposure" without further test steps.
     */
    private ADMobGenInterstitial loadInterstitial() {
        ADMobGenInterstitial interstitial = new ADMobGenInterstitial(activity, 0);
        interstitial.setListener(new ADMobGenInterstitialAdListener() {
            @Override
            public void onADReceive(IADMobGenInterstitial ad) {
                events.add("receive");
                ad.show(activity);
            }

            @Override
            public void onADExposure(IADMobGenInterstitial ad) {
                events.add("exposure");
            }

            @Override
            public void onADClick(IADMobGenInterstitial ad) {
                events.add("click");
            }

            @Override
            public void onADClose(IADMobGenInterstitial ad) {
                events.add("close");
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }
        });
        interstitial.loadAd();
        return interstitial;
    }

    @Test
    public void interstitialIsShownClickedClosedAndReported() throws Exception {
        startSdk();
        ADMobGenInterstitial interstitial = loadInterstitial();
        waitFor(() -> events.contains("exposure"));

        // The interstitial appears as the most recent dialog; its decor view is searched for
        // images.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<ImageView> images = find(dialog.getWindow().getDecorView(), ImageView.class);
        // The first image gives the "click" event. The test then waits for two trackings before
        // clicking the last image (close), so closing happens only after those trackings reach the
        // stub.
        images.get(0).performClick();
        waitFor(() -> service.trackings.size() == 2);
        images.get(images.size() - 1).performClick();
        // Idling runs the dismissal and close callback posted to the main looper before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("receive", "exposure", "click", "close"), events);
        // Reports arrive asynchronously and in no fixed order, so the test waits for all four and
        // compares them sorted.
        waitFor(() -> service.reportEvents("interstitial").size() == 4);
        assertEquals(sorted("request", "success", "display", "click"), sorted(service.reportEvents("interstitial")));
        List<String> tracked = new ArrayList<>();
        for (Map<String, String> t : service.trackings) {
            tracked.add(t.get("event"));
        }
        // containsAll tolerates extra trackings; the message prints the full list when it fails.
        assertTrue(tracked.toString(), tracked.containsAll(Arrays.asList("display", "click")));
        assertEquals("STARTUP", service.adRequests.get(0).get("viewType"));
        interstitial.destroy();
    }

    @Test
    public void frequencyCapPutsCappedPlatformLast() throws Exception {
        // The cap is set before startSdk so the configuration served at startup carries it.
        service.setCap("interstitial", 1);
        startSdk();
        ADMobGenInterstitial interstitial = loadInterstitial();
        waitFor(() -> events.contains("exposure"));
        interstitial.destroy();

        // The entries list AdMob first and gdt second; filterAds returns platform names in its
        // chosen order.
        List<AdEntry> entries = Arrays.asList(new AdEntry("AdMob", 1, 0, 0, 1), new AdEntry("gdt", 2, 0, 0, 0));
        // The recorded display lands asynchronously. After AdMob's one allowed display, the
        // interstitial store moves AdMob behind gdt rather than dropping it. The banner store,
        // with no display counted, keeps the input order.
        waitFor(() -> new FrequencyStore("interstitial", 0).filterAds(entries).get(0).equals("gdt"));
        assertEquals(Arrays.asList("gdt", "AdMob"), new FrequencyStore("interstitial", 0).filterAds(entries));
        assertEquals(Arrays.asList("AdMob", "gdt"), new FrequencyStore("banner", 0).filterAds(
                Arrays.asList(new AdEntry("AdMob", 1, 0, 0, 1), new AdEntry("gdt", 2, 0, 0, 0))));
    }

    @Test
    public void splashCountsDownAndIsSkipped() throws Exception {
        startSdk();
        ADMobGenSplashView splash = new ADMobGenSplashView(activity);
        activity.setContentView(splash);
        // The activity has window focus before the splash ad is loaded.
        controller.windowFocusChanged(true);
        splash.setListener(new ADMobGenSplashAdListener() {
            @Override
            public void onADExposure() {
                events.add("exposure");
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }

            @Override
            public void onADReceiv() {
                events.add("receive");
            }

            @Override
            public void onADClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        });
        splash.loadAd();
        waitFor(() -> events.contains("receive"));
        // Advances the clock 2.1 s after receipt; by then the exposure has fired and the countdown
        // label exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        assertTrue(events.contains("exposure"));
        TextView jump = null;
        // The skip label is found by its text; if several match, the last one in traversal order
        // is kept.
        for (TextView t : find(splash, TextView.class)) {
            if (t.getText().toString().contains("跳过")) jump = t;
        }
        assertNotNull(jump);
        // After another 1.6 s, tick boundaries can fall on either side of a second, so the label
        // may read 3 or 4; either passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        String shown = jump.getText().toString();
        assertTrue(shown, shown.equals("3 | 跳过") || shown.equals("4 | 跳过"));
        assertFalse(events.contains("close"));
        // Clicking skip closes synchronously: "close" is asserted right after, with no idling.
        jump.performClick();

        assertEquals(Arrays.asList("receive", "exposure", "close"), events);
        // The splash expects three reports (request, success, display) and no click report.
        waitFor(() -> service.reportEvents("startup").size() == 3);
        assertEquals(sorted("request", "success", "display"), sorted(service.reportEvents("startup")));
        splash.destroy();
    }

    @Test
    public void bannerRefreshesAndCloses() throws Exception {
        startSdk();
        ADMobGenBannerView banner = new ADMobGenBannerView(activity);
        // Advancing the clock by 30 s below yields exactly one more ad request, so this value is
        // counted in seconds.
        banner.setRefreshTime(30);
        // Enables the close button, which is the last ImageView found in the banner later.
        banner.setShowClose(true);
        FrameLayout root = new FrameLayout(activity);
        root.addView(banner);
        activity.setContentView(root);
        banner.setListener(new ADMobGenBannerAdListener() {
            @Override
            public void onADExposure() {
                events.add("exposure");
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }

            @Override
            public void onADReceiv() {
                events.add("receive");
            }

            @Override
            public void onADClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        });
        banner.loadAd();
        waitFor(() -> events.contains("exposure"));
        // Exactly one request before the refresh interval passes.
        assertEquals(1, service.adRequests.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The refresh loads on background work, so the test waits until a second receive and
        // exposure pair has arrived.
        waitFor(() -> events.size() == 4);
        assertEquals(Arrays.asList("receive", "exposure", "receive", "exposure"), events);
        assertEquals(2, service.adRequests.size());
        // The refresh request is sent with viewType BANNER.
        assertEquals("BANNER", service.adRequests.get(1).get("viewType"));

        List<ImageView> images = find(banner, ImageView.class);
        // Close takes effect synchronously: the event and isDestroy are checked without idling.
        images.get(images.size() - 1).performClick();
        assertEquals("close", events.get(events.size() - 1));
        assertTrue(banner.isDestroy());
        // Six reports, which is request, success and display for each of the two loads.
        waitFor(() -> service.reportEvents("banner").size() == 6);
        assertEquals(sorted("request", "success", "display", "request", "success", "display"),
                sorted(service.reportEvents("banner")));
    }

    @Test
    public void feedAdIsRenderedAndClosed() throws Exception {
        startSdk();
        final FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Holder for the ad passed to onADReceiv, so the lambda-free listener and the test body
        // can share it.
        final IADMobGenInformation[] received = new IADMobGenInformation[1];
        ADMobGenInformation information = new ADMobGenInformation(activity);
        information.setListener(new SimpleADMobGenInformationAdListener() {
            @Override
            public void onADReceiv(IADMobGenInformation ad) {
                received[0] = ad;
                // The ad view is attached to the layout before render, which loads its HTML into
                // an AdContentView.
                root.addView(ad.getInformationAdView());
                ad.render();
            }

            @Override
            public void onADExposure(IADMobGenInformation ad) {
                events.add("exposure");
            }

            @Override
            public void onADClick(IADMobGenInformation ad) {
                events.add("click");
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }

            @Override
            public void onADClose(IADMobGenInformation ad) {
                events.add("close");
            }
        });
        information.loadAd();
        waitFor(() -> received[0] != null);

        AdContentView web = find(root, AdContentView.class).get(0);
        // The shadow exposes the HTML passed to loadDataWithBaseURL, since Robolectric does not
        // render it.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("ParkBees flow ad"));
        ImageView close = find(root, ImageView.class).get(0);
        // The close button stays GONE until the page finishes. The test calls the client's
        // onPageFinished by hand to reach that state.
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertTrue(events.contains("close"));
        assertTrue(received[0].isDestroy());
        // Closing destroys the ad and empties its container view, leaving zero children.
        assertEquals(0, ((ViewGroup) received[0].getInformationAdView()).getChildCount());
        information.destroy();
    }
}
