/*
 * Robolectric tests that run each ad format end to end against a local AdServiceStub, checking
 * both the host callbacks and what the stub received. setUp starts the stub, sets its settings as
 * system properties, sets up a host activity and initializes the SDK. It then waits until
 * AdConfigManager reports a configuration applied. Each test records callback names in events and
 * compares them with an exact expected order, then reads the stub's ad requests, trackings and
 * reports. Results arrive on other threads and are posted to the main looper, so waitFor both
 * sleeps and advances that looper. tearDown destroys every activity started and clears the
 * properties so no state leaks between tests.
 */
package cn.ixdania.admobgensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import cn.ixdania.admobgensdk.ad.drawvod.ADMobGenDrawVod;
import cn.ixdania.admobgensdk.ad.fullscreenvod.ADMobGenFullScreenVod;
import cn.ixdania.admobgensdk.ad.fullscreenvod.IADMobGenFullScreenVod;
import cn.ixdania.admobgensdk.ad.interstitial.ADMobGenInterstitial;
import cn.ixdania.admobgensdk.ad.js.AdmobileJsNativeAdInterface;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInterstitialAdListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedListener;
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenAggregateRewardAdListener;
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenFullScreenVodAdListener;
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener;
import cn.ixdania.admobgensdk.ad.nativead.ADMobGenNative;
import cn.ixdania.admobgensdk.ad.nativead.ADMobGenNativeUnified;
import cn.ixdania.admobgensdk.ad.reward.ADMobGenAggregateRewardAd;
import cn.ixdania.admobgensdk.ad.reward.IADMobGenAggregateReward;
import cn.ixdania.admobgensdk.ad.rewardvod.ADMobGenRewardVod;
import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.biz.widget.drawvod.ADMobGenDrawVodCustomBase;
import cn.ixdania.admobgensdk.biz.widget.nativeunified.ADMobGenNativeUnifiedContainer;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig;
import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;
import cn.ixdania.admobgensdk.entity.IADMobGenInterstitial;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeUnifiedAd;
import zalverio.library.business.AdMobShow;
import zalverio.library.landing.AdLandingActivity;
import zalverio.library.receiver.PackageChangeReceiver;
import zalverio.library.view.RewardVideoActivity;
import zalverio.library.view.VideoPlayerView;

@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {

    private AdServiceStub service;
    private Map<String, String> settings;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Callback names in arrival order; several tests assert the whole list, so recording another
     * event in a callback changes those expectations.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Activities the SDK launched during a test, built through startNext and destroyed in
     * tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        service = new AdServiceStub(0).start();
        settings = service.settings();
        // Properties are set before the SDK is initialized so lookups made during initialization
        // already see the stub's values; tearDown clears the same keys.
        for (Map.Entry<String, String> e : settings.entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        ADMobGenSDK.instance().initSdk(app, new ADMobGenSdkConfig.Builder().appId("parkbees-test").platforms("AdMob", "gdt").build());
        // Tests begin only once a configuration has been applied, whether from the stub's response
        // or from the cached copy.
        waitFor(() -> AdConfigManager.getInstance().isInitialized());
    }

    @After
    public void tearDown() {
        // Launched activities are destroyed first, then the host activity, and only then is the
        // stub stopped.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        service.stop();
        for (String key : settings.keySet()) {
            System.clearProperty(key);
        }
    }

    /**
     * Polls every 20 ms of wall time, advancing the main looper by 20 ms each round so posted
     * callbacks run; throws AssertionError once about 10 seconds have passed with the condition
     * still false.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Depth-first with a parent before its children, so get(0) is the first match in tree order;
     * the root itself counts when it matches.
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

    /**
     * Event names of the stub's tracking calls, in the order recorded.
     */
    private List<String> tracked() {
        List<String> tracked = new ArrayList<>();
        for (Map<String, String> t : service.trackings) {
            tracked.add(t.get("event"));
        }
        return tracked;
    }

    /**
     * Consumes the next activity intent the application started, asserts its target class, and
     * creates that activity so the test can drive it; the controller is kept for tearDown.
     */
    private <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * Shared by the download and landing tests. It loads an interstitial that shows itself on
     * receive, waits for exposure, then clicks the ad so the SDK starts its next activity.
     */
    private void clickInterstitialAd() throws Exception {
        ADMobGenInterstitial interstitial = new ADMobGenInterstitial(activity, 0);
        interstitial.setListener(new ADMobGenInterstitialAdListener() {
            @Override
            public void onADReceive(IADMobGenInterstitial ad) {
                ad.show(activity);
            }

            @Override
            public void onADExposure(IADMobGenInterstitial ad) {
                events.add("exposure");
            }

            @Override
            public void onADClick(IADMobGenInterstitial ad) {
            }

            @Override
            public void onADClose(IADMobGenInterstitial ad) {
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }
        });
        interstitial.loadAd();
        waitFor(() -> events.contains("exposure"));
        // The first ImageView in the newest dialog's view tree is taken as the ad to click.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class).get(0).performClick();
        // Idling lets click handling posted to the main looper finish before callers look for
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeAdsAreDrawnByTheHostAndReportClicksAndExposure() throws Exception {
        final FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        controller.windowFocusChanged(true);
        final ADMobGenNativeUnifiedContainer container = new ADMobGenNativeUnifiedContainer(activity);
        final TextView title = new TextView(activity);
        final List<IADMobGenNativeUnifiedAd> drawn = new ArrayList<>();
        ADMobGenNativeUnified unified = new ADMobGenNativeUnified(activity);
        // The host draws the ad itself: it fills the title, attaches the container to the root at
        // 400 by 300, and registers the container with the title as the clickable view.
        unified.setListener(new ADMobGenNativeUnifiedListener() {
            @Override
            public void onADReceiv(List<IADMobGenNativeUnifiedAd> ads) {
                drawn.addAll(ads);
                title.setText(ads.get(0).getTitle());
                container.addView(title, new FrameLayout.LayoutParams(-1, -1));
                root.addView(container, new FrameLayout.LayoutParams(400, 300));
                ads.get(0).registerViewForInteraction(container, title);
            }

            @Override
            public void onADExposure(IADMobGenNativeUnifiedAd ad) {
                events.add("exposure");
            }

            @Override
            public void onADClick(IADMobGenNativeUnifiedAd ad) {
                events.add("click");
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }
        });
        // These extras make the stub serve an ad with a video URL on the stub itself, so the media
        // view read below holds a player and a spinner.
        service.adExtras.put("adMaterialType", 1);
        service.adExtras.put("videoUrl", service.baseUrl() + "/video/feed.mp4");
        unified.loadAd();
        waitFor(() -> events.contains("exposure"));
        assertTrue(title.getText().toString().startsWith("ParkBees "));
        title.performClick();
        // Waits on both the callback and the stub's tracking, since the tracking request can
        // arrive after the callback.
        waitFor(() -> events.contains("click") && tracked().contains("click"));
        // Exactly one exposure followed by one click, and no failure.
        assertEquals(Arrays.asList("exposure", "click"), events);
        assertEquals("INFORMATION", service.adRequests.get(0).get("viewType"));
        // The unified load must produce four reports for its ad type before the test moves on.
        waitFor(() -> service.reportEvents("nativeunified").size() == 4);
        View media = drawn.get(0).getMediaView();
        ProgressBar spinner = find(media, ProgressBar.class).get(0);
        VideoPlayerView video = find(media, VideoPlayerView.class).get(0);
        // Buffering start shows the spinner and buffering end hides it; null stands for the
        // MediaPlayer, which the handler is not given here.
        video.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        video.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, spinner.getVisibility());

        final List<IADMobGenNativeAd> received = new ArrayList<>();
        ADMobGenNative nativeAd = new ADMobGenNative(activity);
        nativeAd.setListener(new ADMobGenNativeListener() {
            @Override
            public void onADReceiv(List<IADMobGenNativeAd> ads) {
                received.addAll(ads);
            }

            @Override
            public void onADExposure(IADMobGenNativeAd ad) {
            }

            @Override
            public void onADClick(IADMobGenNativeAd ad) {
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }
        });
        nativeAd.loadAd(2);
        waitFor(() -> received.size() == 2);
        // One request from the unified load plus two from this load of two ads gives 3, so each
        // native ad is fetched by its own request.
        assertEquals(3, service.adRequests.size());
        waitFor(() -> service.reportEvents("native").containsAll(Arrays.asList("request", "success")));
        unified.destroy();
        nativeAd.destroy();
    }

    private VideoPlayerView player(Activity playerActivity) {
        return find(playerActivity.getWindow().getDecorView(), VideoPlayerView.class).get(0);
    }

    @Test
    public void rewardVideoPlaysToTheEndRewardsAndCloses() throws Exception {
        ADMobGenRewardVod rewardVod = new ADMobGenRewardVod(activity);
        rewardVod.setListener(new SimpleADMobGenRewardVodAdListener() {
            @Override
            public void onADReceiv(IADMobGenRewardVod ad) {
                events.add("receive");
                ad.showRewardVideo(activity);
            }

            @Override
            public void onVideoCached(IADMobGenRewardVod ad) {
            }

            @Override
            public void onReward(IADMobGenRewardVod ad) {
                events.add("reward");
            }

            @Override
            public void onADExposure(IADMobGenRewardVod ad) {
                events.add("exposure");
            }

            @Override
            public void onADClick(IADMobGenRewardVod ad) {
                events.add("click");
            }

            @Override
            public void onADClose(IADMobGenRewardVod ad) {
                events.add("close");
            }

            @Override
            public void onVideoComplete(IADMobGenRewardVod ad) {
                events.add("complete");
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }
        });
        rewardVod.loadAd();
        // receive means showRewardVideo has already been called, so the player activity's intent
        // is waiting to be consumed.
        waitFor(() -> events.contains("receive"));
        RewardVideoActivity player = startNext(RewardVideoActivity.class);
        VideoPlayerView video = player(player);
        assertTrue(shadowOf(video).getVideoPath().endsWith(".mp4"));
        TextView skip = find(player.getWindow().getDecorView(), TextView.class).get(0);
        // At the start the skip label shows a 5-second countdown. Clicking it then does not skip:
        // no skip event or videoSkipReport follows.
        assertEquals("5s", skip.getText().toString());
        skip.performClick();
        // 3750 of 15000 ms is exactly a quarter of the video.
        player.onVideoPosition(3750, 15000);
        // Completion alone does not finish the player; it leaves the close button visible.
        video.onCompletion(null);
        assertFalse(player.isFinishing());
        ImageView close = find(player.getWindow().getDecorView(), ImageView.class).get(0);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();

        assertTrue(player.isFinishing());
        // The reward comes before complete and close comes last, with no click recorded.
        assertEquals(Arrays.asList("receive", "exposure", "reward", "complete", "close"), events);
        // All four progress reports are expected along with display and close, even though only
        // the quarter position was reported before completion.
        waitFor(() -> tracked().containsAll(Arrays.asList("display", "videoQuarterReport", "videoHalfReport",
                "videoThreeQuarterReport", "videoFinishReport", "videoCloseReport")));
        assertFalse(tracked().contains("videoSkipReport"));
        assertEquals("REWARD_VIDEO", service.adRequests.get(0).get("viewType"));
        // The reward load must produce three reports for its ad type.
        waitFor(() -> service.reportEvents("rewardvod").size() == 3);
        rewardVod.destroy();
    }

    @Test
    public void fullScreenVideoCanBeSkippedAfterTheSkipTime() throws Exception {
        ADMobGenFullScreenVod vod = new ADMobGenFullScreenVod(activity);
        vod.setListener(new SimpleADMobGenFullScreenVodAdListener() {
            @Override
            public void onADReceive(IADMobGenFullScreenVod ad) {
                ad.showFullScreenVod(activity);
            }

            @Override
            public void onVideoCached(IADMobGenFullScreenVod ad) {
                events.add("cached");
            }

            @Override
            public void onADExposure(IADMobGenFullScreenVod ad) {
                events.add("exposure");
            }

            @Override
            public void onADClick(IADMobGenFullScreenVod ad) {
                events.add("click");
            }

            @Override
            public void onADClose(IADMobGenFullScreenVod ad) {
                events.add("close");
            }

            @Override
            public void onVideoComplete(IADMobGenFullScreenVod ad) {
                events.add("complete");
            }

            @Override
            public void onSkipVideo(IADMobGenFullScreenVod ad) {
                events.add("skip");
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }
        });
        vod.loadAd();
        // showFullScreenVod was called from onADReceive; the cached event is what the test waits
        // on before consuming the player intent.
        waitFor(() -> events.contains("cached"));
        RewardVideoActivity player = startNext(RewardVideoActivity.class);
        player.onVideoPosition(2000, 15000);
        TextView skip = find(player.getWindow().getDecorView(), TextView.class).get(0);
        // At 2000 of 15000 ms the countdown reads 3s: the 5-second skip time minus 2 seconds
        // played.
        assertEquals("3s", skip.getText().toString());
        player.onVideoPosition(5000, 15000);
        // At 5000 ms the skip time is reached and the label switches to the skip text.
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();

        assertTrue(player.isFinishing());
        // Skipping closes the player with skip then close and no complete event.
        assertEquals(Arrays.asList("cached", "exposure", "skip", "close"), events);
        // 5000 ms is past a quarter of 15000 (3750), so the quarter report is expected alongside
        // the skip and close reports.
        waitFor(() -> tracked().containsAll(Arrays.asList("videoQuarterReport", "videoSkipReport", "videoCloseReport")));
        assertEquals("FULL_SCREEN_VIDEO", service.adRequests.get(0).get("viewType"));
        vod.destroy();
    }

    @Test
    public void drawVideoOfTheToutiaoPlatformIsReceivedExposedAndClicked() throws Exception {
        // Initializes again with a different platform list and waits for that configuration to
        // apply; this test's ad comes from the second platform.
        ADMobGenSDK.instance().initSdk(RuntimeEnvironment.getApplication(), new ADMobGenSdkConfig.Builder()
                .appId("parkbees-test").platforms("AdMob", "toutiao").build());
        waitFor(() -> AdConfigManager.getInstance().isInitialized());
        final FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        controller.windowFocusChanged(true);
        final List<IADMobGenDrawVod> received = new ArrayList<>();
        ADMobGenDrawVod draw = new ADMobGenDrawVod(activity);
        draw.setListener(new ADMobGenDrawVodListener() {
            @Override
            public void onADReceiv(List<IADMobGenDrawVod> ads) {
                events.add("receive");
                received.addAll(ads);
                root.addView(ads.get(0).getView(), new FrameLayout.LayoutParams(-1, -1));
                ads.get(0).render();
            }

            @Override
            public void onADExposure(IADMobGenDrawVod ad) {
                events.add("exposure");
            }

            @Override
            public void onADClick(IADMobGenDrawVod ad) {
                events.add("click");
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }
        });
        draw.loadAd();
        waitFor(() -> events.contains("exposure"));
        assertTrue(received.get(0).getView() instanceof ADMobGenDrawVodCustomBase);
        received.get(0).getView().performClick();

        assertEquals(Arrays.asList("receive", "exposure", "click"), events);
        assertEquals("DRAW_VIDEO", service.adRequests.get(0).get("viewType"));
        // The request carries the second platform's app id, which is the host app id with a
        // prefix.
        assertEquals("tt-parkbees-test", service.adRequests.get(0).get("appid"));
        waitFor(() -> service.reportEvents("drawvod").containsAll(Arrays.asList("request", "success", "display", "click")));
        waitFor(() -> tracked().containsAll(Arrays.asList("display", "click")));
        // Every report in this test must name the second platform.
        for (Map<String, String> r : service.reports) {
            assertEquals("toutiao", r.get("sdkName"));
        }
        draw.destroy();
    }

    @Test
    public void aggregateRewardShowsTheCardAndRewardsItsClick() throws Exception {
        ADMobGenAggregateRewardAd reward = new ADMobGenAggregateRewardAd(activity);
        reward.setListener(new SimpleADMobGenAggregateRewardAdListener() {
            @Override
            public void onADReceiv(IADMobGenAggregateReward ad) {
                events.add("receive");
                ad.showAggregateReward(activity);
            }

            @Override
            public void onADExposure(IADMobGenAggregateReward ad) {
                events.add("exposure");
            }

            @Override
            public void onADClick(IADMobGenAggregateReward ad) {
                events.add("click");
            }

            @Override
            public void onADClose(IADMobGenAggregateReward ad) {
                events.add("close");
            }

            @Override
            public void onReward(IADMobGenAggregateReward ad) {
                events.add("reward");
            }

            @Override
            public void onADFailed(String error) {
                events.add("failed " + error);
            }
        });
        reward.loadAd();
        waitFor(() -> events.contains("exposure"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The card is the first child of the dialog's content view.
        View card = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        card.performClick();
        dialog.dismiss();
        // Dismissing the dialog produces the close callback once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        // The reward follows the click directly, and close comes last.
        assertEquals(Arrays.asList("receive", "exposure", "click", "reward", "close"), events);
        waitFor(() -> service.reportEvents("mixpos").size() == 4);
        reward.destroy();
    }

    @Test
    public void jsBridgeAnswersThePagesAdRequestThroughItsCallbacks() throws Exception {
        WebView webView = new WebView(activity);
        AdmobileJsNativeAdInterface bridge = new AdmobileJsNativeAdInterface(activity, webView);
        // The bridge is registered under the name the page would use, but the test calls its
        // methods directly.
        webView.addJavascriptInterface(bridge, "admobile");
        bridge.onAdmobileJsNativeAdReady();
        shadowOf(Looper.getMainLooper()).idle();
        // Ready is answered by evaluating a javascript: URL that calls the page's ready function.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("javascript:onAdmobileJsNativeAdReady("));

        // The third argument is the page's own ad id; every answer is a javascript: call carrying
        // it back.
        bridge.loadAdmobileJsNativeAd(0, 0, "page-ad-1");
        waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("onAdmobileJsNativeAdSuccess"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("ParkBees flow ad"));
        bridge.admobileJsNativeAdExposure("page-ad-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onAdmobileJsNativeAdExposure('page-ad-1')", shadowOf(webView).getLastEvaluatedJavascript());
        // The first click argument, 10, must come back as the x value of the click tracking
        // checked below.
        bridge.admobileJsNativeAdClick("page-ad-1", 10, 20, 11, 21, 0, 100, 300, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onAdmobileJsNativeAdClick('page-ad-1')", shadowOf(webView).getLastEvaluatedJavascript());
        // Ads served through the bridge are reported under the native type.
        waitFor(() -> service.reportEvents("native").size() == 4);
        waitFor(() -> tracked().containsAll(Arrays.asList("display", "click")));
        for (Map<String, String> t : service.trackings) {
            if ("click".equals(t.get("event"))) {
                assertEquals("10", t.get("x"));
            }
        }

        bridge.loadAdmobileJsNativeAd(5, 0, "page-ad-2");
        shadowOf(Looper.getMainLooper()).idle();
        // With a first argument of 5 the load fails, and the failure call still carries the page's
        // id.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("javascript:onAdmobileJsNativeAdFailed('page-ad-2'"));
        bridge.destroy();
    }

    @Test
    public void apiListOfTheConfigurationIsLoadedAtStartUp() {
        // Relies on setUp having applied a configuration whose apiList positions come to a single
        // "api-0".
        assertEquals(Collections.singletonList("api-0"), AdMobShow.getInstance().getPositions());
        // A load is refused both for a different app id and for an empty position list under the
        // right one.
        assertFalse(AdMobShow.getInstance().loadAdMobShowAd(activity, "other-app", "[\"api-1\"]"));
        assertFalse(AdMobShow.getInstance().loadAdMobShowAd(activity, "parkbees-test", "[]"));
    }

    @Test
    public void downloadAdIsDownloadedInstalledAndTracked() throws Exception {
        // Storage permission is granted before anything is downloaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The extras attach a package name and a stub click URI to the served ad; the later checks
        // expect the APK file, the install broadcast and the tracking to follow that package.
        service.adExtras.put("pkg", "com.example.game");
        service.adExtras.put("json", true);
        service.adExtras.put("uri", service.baseUrl() + "/click/com.example.game");
        clickInterstitialAd();
        // The click starts the landing activity asynchronously, so the test waits for its intent
        // before consuming it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AdLandingActivity page = startNext(AdLandingActivity.class);
        // The third TextView in the landing page holds the download status.
        TextView status = find(page.getWindow().getDecorView(), TextView.class).get(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击开始下载", status.getText().toString());

        status.performClick();
        // Clicking starts the download; once the label shows completion, the page starts an
        // installer intent.
        waitFor(() -> "下载完成，点击安装".equals(status.getText().toString()));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer intent uses the APK MIME type and points at a file named after the
        // package.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("com.example.game.apk"));

        // An install broadcast for another package leaves the label unchanged; only the matching
        // package switches it to the installed text.
        new PackageChangeReceiver().onReceive(page, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载完成，点击安装", status.getText().toString());
        new PackageChangeReceiver().onReceive(page, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("应用已安装，点击打开应用", status.getText().toString());
        waitFor(() -> tracked().containsAll(Arrays.asList("startDownload", "downloaded", "installed")));
        for (Map<String, String> t : service.trackings) {
            if ("installed".equals(t.get("event"))) {
                // The installed tracking carries a click id built from the package name.
                assertEquals("clk-com.example.game", t.get("clk"));
            }
        }
    }

    @Test
    public void landingPageInTheAppReportsItsStats() throws Exception {
        // This extra makes the click open the landing page inside the app.
        service.adExtras.put("linkLoadType", 1);
        clickInterstitialAd();
        // Built directly rather than through startNext because the test destroys it itself to
        // produce the close stat.
        ActivityController<AdLandingActivity> c = Robolectric.buildActivity(AdLandingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        WebView web = find(c.get().getWindow().getDecorView(), WebView.class).get(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/landing/startup-"));
        // Two page loads are simulated: the landing URL and a followed link.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url + "/next", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "/next");
        c.pause().stop().destroy();

        // Five stats are expected: load and finish for each page, numbered by jump, plus close
        // with jump 3 from destroying the activity.
        waitFor(() -> service.landingStats.size() == 5);
        List<String> methods = new ArrayList<>();
        for (Map<String, String> s : service.landingStats) {
            methods.add(s.get("method") + s.get("jump"));
        }
        // Sorted so the check does not depend on the order the stats reached the stub.
        Collections.sort(methods);
        assertEquals(Arrays.asList("close3", "finish1", "finish2", "load1", "load2"), methods);
        assertNotNull(service.landingStats.get(0).get("machine"));
    }
}
