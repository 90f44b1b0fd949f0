package com.bramelio.parkbees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.main.ui.activity.StartPageActivity;
import com.bramelio.parkbees.publics.base.App;
import com.synedex.pushlib.pushcore.EcarPushClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adservice.AdServiceStub;
import backend.BackendServer;
import pushserver.PushServer;
import wechat.WeChatApiStub;

/**
 * Starts the app as Android starts it (App.onCreate, then the launcher activity) against the stand-in servers,
 * follows each screen it opens up to MainActivity and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class})
public class AppStartTest {
    /** Robolectric's TabHost shadows keep tabs out of the TabWidget; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    static BackendServer backend;
    static PushServer push;
    static AdServiceStub ads;
    static WeChatApiStub wechat;

    @BeforeClass
    public static void startServers() throws Exception {
        backend = new BackendServer(URI.create(System.getProperty("parkbees.apiHost")).getPort()).start();
        push = new PushServer(7000);
        ads = new AdServiceStub(0).start();
        for (Map.Entry<String, String> setting : ads.settings().entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
        wechat = new WeChatApiStub(URI.create(System.getProperty("parkbees.weixinApiUrl")).getPort()).start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        EcarPushClient.I().stop();
        backend.stop();
        push.stop();
        ads.stop();
        wechat.stop();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + ": " + String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Launches the app and follows the screens it opens, accepting the user agreement and the guide, until MainActivity. */
    static MainActivity startApp() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartPageActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        for (int step = 0; step < 6; step++) {
            settle();
            System.out.println("[screen] " + screen(activity));
            if (activity instanceof MainActivity) return (MainActivity) activity;
            View next = activity.findViewById(R.id.btn_ok);
            if (next == null) next = activity.findViewById(R.id.bt_start);
            if (next != null) next.performClick();
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started == null) started = shadowOf(app).getNextStartedActivity();
            assertNotNull("no screen after " + activity.getClass().getSimpleName(), started);
            Activity before = activity;
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            if (started.getComponent().getClassName().endsWith("UserAgreementActivity")) {
                settle();
                System.out.println("[screen] " + screen(activity));
                activity.findViewById(R.id.btn_ok).performClick();
                shadowOf(before).receiveResult(started, Activity.RESULT_OK, null);
                ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
                started = shadowOf(before).getNextStartedActivity();
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            }
        }
        throw new AssertionError("MainActivity not reached");
    }

    static List<String> tabs(MainActivity main) {
        TabWidget widget = ((TabHost) main.findViewById(R.id.ft_main_tabHost)).getTabWidget();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < widget.getTabCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(widget.getChildTabViewAt(i), texts);
            names.add(String.join(" ", texts));
        }
        return names;
    }

    @Test
    public void startsThroughToMainActivityWithItsTabs() throws Exception {
        backend.setFinanceShown(false);
        MainActivity main = startApp();
        assertEquals(List.of("首页", "停车场", "我的"), tabs(main));
    }

    @Test
    public void showsTheServiceTabWhenTheFinanceFlagIsOn() throws Exception {
        backend.setFinanceShown(true);
        MainActivity main = startApp();
        assertEquals(List.of("首页", "停车场", "服务", "我的"), tabs(main));
    }
}
