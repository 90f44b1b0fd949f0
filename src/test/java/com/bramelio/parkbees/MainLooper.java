package com.bramelio.parkbees;

import android.os.Looper;
import android.widget.EditText;

import com.bramelio.parkbees.user.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.function.BooleanSupplier;

/** Runs on the main thread what the io threads hand to it, as it arrives, until the screen shows what a test waits for. */
public class MainLooper {

    public static void until(BooleanSupplier shown) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long end = System.nanoTime() + 30_000_000_000L;
        for (main.idle(); !shown.getAsBoolean(); main.idle()) {
            if (System.nanoTime() > end) throw new AssertionError("the screen did not show it in 30 s");
            main.poll(500);
        }
    }

    /** Logs in on the login screen, as a member does. */
    public static void login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        until(login::isFinishing);
    }
}
