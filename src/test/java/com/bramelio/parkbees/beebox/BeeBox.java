package com.bramelio.parkbees.beebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.publics.utils.CryptoUtils;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Bee box state of member 13800000000 on the backend stand-in, and the steps tests share. */
public class BeeBox {

    /** Sets the member's bee box; a null name leaves the real-name, card and pay password tasks undone. */
    public static JsonObject set(String realName, double available) throws Exception {
        // This replaces the whole box, so fields set by earlier tests, such as principal, are
        // dropped.
        JsonObject box = new JsonObject();
        box.addProperty("registered", true);
        // Stored as String.valueOf(double): 300 becomes "300.0", while amounts the backend writes
        // back look like "300.00".
        box.addProperty("availableamount", String.valueOf(available));
        if (realName != null) {
            box.addProperty("realname", realName);
            box.addProperty("bankcardno", "6222020000001234");
            // Kept in the form the app sends, so equality with payPassword(...) tells whether the
            // app set it.
            box.addProperty("paypassword", payPassword("123456"));
        }
        // The backend's request threads change this state, so it is touched only while holding the
        // backend's lock.
        synchronized (StandIns.backend) {
            // The first member is 13800000000.
            StandIns.backend.state().getAsJsonArray("members").get(0).getAsJsonObject().add("box", box);
        }
        return box;
    }

    /** A pay password as the app sends it: encrypted, then URL-encoded. */
    public static String payPassword(String password) throws Exception {
        return URLEncoder.encode(CryptoUtils.encrypt(password), "UTF-8");
    }

    public static String box(String field) {
        synchronized (StandIns.backend) {
            JsonObject box = StandIns.backend.state().getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonObject("box");
            // A missing field reads as "".
            return box.has(field) ? box.get(field).getAsString() : "";
        }
    }

    /** Types on the password keyboard the screen shows in its popup. */
    public static void typePassword(String password) throws InterruptedException {
        // Only the latest popup is searched, so the keyboard must be the last popup shown.
        View keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char digit : password.toCharArray()) {
            // Each digit must be the exact text of a key. If no key has that text, find returns
            // null and the click fails.
            find(keyboard, String.valueOf(digit)).performClick();
        }
        StandIns.settle();
    }

    /** Taps the list item showing the text, as a finger on the text would reach the item's click listener. */
    public static void tapItem(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the text to the nearest view with a click listener, which may be the text
        // itself.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) throw new AssertionError("no item " + text + " in " + StandIns.screen(activity));
        view.performClick();
    }

    static View find(View view, String text) {
        // Exact match, depth-first; the first hit wins. Unlike collect, hidden views are searched
        // too.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the screen the activity started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws InterruptedException {
        // This takes the intent off the queue, so each start can be followed only once.
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !expected.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + started);
        }
        T next = Robolectric.buildActivity(expected, started).setup().get();
        StandIns.settle();
        return next;
    }
}
