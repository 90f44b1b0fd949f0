/*
 * Boots the app through its launcher intent under Robolectric and walks it from the start page to
 * MainActivity, with StandIns started once for the class. After the walk it checks the main tab
 * labels and where a notification click leads. Before startApp, the finance flag on
 * StandIns.backend is set, and it decides whether a fourth tab appears. startApp loops over
 * screens: it settles, prints, clicks the first of btn_ok or bt_start present, idles, and builds
 * the activity that was started next. tabs reads each tab's texts in order.
 */
package com.bramelio.parkbees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.main.ui.activity.StartPageActivity;
import com.bramelio.parkbees.mine.ui.activity.MessageActivity;
import com.bramelio.parkbees.publics.base.App;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;


/**
 * Starts the app as Android starts it (App.onCreate, then the launcher activity) against the stand-in servers,
 * follows each screen it opens up to MainActivity and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class AppStartTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    /** Launches the app and follows the screens it opens, accepting the user agreement and the guide, until MainActivity. */
    static MainActivity startApp() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to StartPageActivity, so the walk begins where a device
        // launch would.
        assertEquals(StartPageActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        // At most six screens are followed; if MainActivity is not reached by then, the
        // AssertionError below is thrown.
        for (int step = 0; step < 6; step++) {
            StandIns.settle();
            System.out.println("[screen] " + StandIns.screen(activity));
            if (activity instanceof MainActivity) return (MainActivity) activity;
            View next = activity.findViewById(R.id.btn_ok);
            // btn_ok takes precedence over bt_start. A screen with neither is not clicked and must
            // start the next one by itself within the idle below.
            if (next == null) next = activity.findViewById(R.id.bt_start);
            if (next != null) next.performClick();
            // Four simulated seconds let delayed transitions on the start screens fire.
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Starts made through the application context are queued on the application, not the
            // activity, so both queues are checked.
            if (started == null) started = shadowOf(app).getNextStartedActivity();
            assertNotNull("no screen after " + activity.getClass().getSimpleName(), started);
            Activity before = activity;
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            // The agreement screen is started for a result. The test accepts it, delivers
            // RESULT_OK to the screen before it, and builds whatever that screen then starts, so
            // the agreement itself is skipped over.
            if (started.getComponent().getClassName().endsWith("UserAgreementActivity")) {
                StandIns.settle();
                System.out.println("[screen] " + StandIns.screen(activity));
                activity.findViewById(R.id.btn_ok).performClick();
                shadowOf(before).receiveResult(started, Activity.RESULT_OK, null);
                ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
                started = shadowOf(before).getNextStartedActivity();
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            }
        }
        throw new AssertionError("MainActivity not reached");
    }

    // One string per tab, in tab order, made by joining with spaces every text StandIns.collect
    // finds in the tab's view.
    static List<String> tabs(MainActivity main) {
        TabWidget widget = ((TabHost) main.findViewById(R.id.ft_main_tabHost)).getTabWidget();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < widget.getTabCount(); i++) {
            List<String> texts = new ArrayList<>();
            StandIns.collect(widget.getChildTabViewAt(i), texts);
            names.add(String.join(" ", texts));
        }
        return names;
    }

    @Test
    public void startsThroughToMainActivityWithItsTabs() throws Exception {
        StandIns.backend.setFinanceShown(false);
        MainActivity main = startApp();
        assertEquals(List.of("首页", "停车场", "我的"), tabs(main));

        App app = (App) RuntimeEnvironment.getApplication();
        // A click on an empty push message is expected to start MessageActivity through the
        // application.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, new UMessage());
        assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheServiceTabWhenTheFinanceFlagIsOn() throws Exception {
        StandIns.backend.setFinanceShown(true);
        MainActivity main = startApp();
        assertEquals(List.of("首页", "停车场", "服务", "我的"), tabs(main));
    }
}
