/*
 * Drives MyAdviceActivity after a login and then reads the feedback the backend stored, to check
 * how the typed text was cleaned. The send helper types the text, submits it, waits on the screen
 * closing and returns the last entry of the backend's complaints array. Each call therefore looks
 * only at the newest complaint. The emoji case stays inside the edit box and never submits.
 */
package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.mine.ui.activity.MyAdviceActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class FeedbackTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    // Runs before every test, so each test starts as a logged-in member. The login activity
    // finishing is the condition that marks the login as done.
    @Before
    public void login() throws Exception {
        LoginActivity login = StandIns.login("13800000000", "123456");
        MineRows.settleUntil(login::isFinishing);
    }

    /** Types the feedback, sends it, waits until the screen closes and returns what the backend stored last. */
    private static JsonObject send(String advice) throws Exception {
        MyAdviceActivity activity = Robolectric.buildActivity(MyAdviceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.advice_et)).setText(advice);
        activity.findViewById(R.id.submit_advice_tv).performClick();
        MineRows.settleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        JsonArray complaints = StandIns.backend.state().getAsJsonArray("complaints");
        // The newest complaint is taken as the last element of the array.
        return complaints.get(complaints.size() - 1).getAsJsonObject();
    }

    @Test
    public void sendsTheFeedbackWithoutPunctuationAndCloses() throws Exception {
        // The full-width comma and the trailing exclamation mark are dropped while every Chinese
        // character is kept. The stored content is the input minus those two marks, and mebid
        // 10001 is the id of the member logged in before the test.
        JsonObject complaint = send("出口排队太久，希望改进!");
        assertEquals("出口排队太久希望改进", complaint.get("content").getAsString());
        assertEquals("10001", complaint.get("mebid").getAsString());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepsTheLettersAndSpacesOfTheFeedback() throws Exception {
        // Latin letters and both spaces pass through unchanged.
        assertEquals("map app ok", send("map app ok").get("content").getAsString());
    }

    @Test
    public void refusesAnEmoji() throws Exception {
        MyAdviceActivity activity = Robolectric.buildActivity(MyAdviceActivity.class).setup().get();
        EditText advice = (EditText) activity.findViewById(R.id.advice_et);
        advice.setText("好用");
        advice.setSelection(2);
        // The emoji is inserted at offset 2, after both existing characters, through the field's
        // editable text. The field rejects it, so the text stays at the two original characters
        // and the tip toast is shown instead.
        advice.getText().insert(2, "\uD83D\uDE00");
        assertEquals("好用", advice.getText().toString());
        assertEquals(activity.getString(R.string.my_advice_edit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
