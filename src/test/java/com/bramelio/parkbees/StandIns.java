package com.bramelio.parkbees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.synedex.pushlib.pushcore.EcarPushClient;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adservice.AdServiceStub;
import backend.BackendServer;
import pushserver.PushServer;
import wechat.WeChatApiStub;

/** The stand-in servers the app talks to in tests, on the addresses pom.xml sets, and what tests use to watch screens. */
public class StandIns {
    /**
     * Shared by every test in the JVM. They are null until start() runs and are replaced on every
     * start().
     */
    public static BackendServer backend;
    public static PushServer push;
    public static AdServiceStub ads;
    public static WeChatApiStub wechat;

    /** Robolectric's TabHost shadows keep tabs out of the TabWidget; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    public static void start() throws Exception {
        // The backend listens on the port of parkbees.apiHost, so that property must carry an
        // explicit port.
        backend = new BackendServer(URI.create(System.getProperty("parkbees.apiHost")).getPort()).start();
        push = new PushServer(Integer.getInteger("parkbees.iotPort"));
        ads = new AdServiceStub(0).start();
        // The ad stub is started first, and its settings are then published as system properties,
        // so that later lookups of those properties see the started stub.
        for (Map.Entry<String, String> setting : ads.settings().entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
        wechat = new WeChatApiStub(URI.create(System.getProperty("parkbees.weixinApiUrl")).getPort()).start();
    }

    public static void stop() throws Exception {
        // The app's push client is stopped before the servers go down.
        EcarPushClient.I().stop();
        backend.stop();
        push.stop();
        ads.stop();
        wechat.stop();
    }

    /** Lets the io threads answer and runs what they posted to the main thread, moving its clock on as time passes. */
    public static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms, about one second of both real time and looper time. Replies that
        // io threads post during a sleep run in the next round. The final idle runs what is left
        // without moving the clock.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen, as a member does; returns the screen, finished when the login went through. */
    public static LoginActivity login(String phone, String password) throws Exception {
        // Success is not checked here. Callers that care test whether the returned screen is
        // finishing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }

    /** Touches a view at its place on the screen, as a finger does: a down and an up sent to its window; runs the click they post. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates. A view that was never laid out has zero size
        // and is touched at its top-left corner.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes at the same point 50 ms after the down, so together they count as a tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views of an activity. */
    public static String screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + ": " + String.join(" | ", texts);
    }

    public static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out. Line breaks become spaces, so each screen prints as one log
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
