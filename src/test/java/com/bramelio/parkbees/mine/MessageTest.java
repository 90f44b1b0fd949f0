/*
 * Tests MessageActivity against the messages array in the backend state. Opening the list shows
 * both seeded messages and marks each one read, and a delete in selection mode removes one message
 * from the backend and from the screen. open waits until the list has rows, and rows reads those
 * rows as text through MineRows. unread counts the backend messages whose read field is 0. Each
 * test logs in first through the @Before method.
 */
package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.mine.ui.activity.MessageActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class MessageTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Before
    public void login() throws Exception {
        LoginActivity login = StandIns.login("13800000000", "123456");
        MineRows.settleUntil(login::isFinishing);
    }

    static MessageActivity open() throws Exception {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        MineRows.settleUntil(() -> !rows(activity).isEmpty());
        return activity;
    }

    static List<String> rows(MessageActivity activity) {
        return MineRows.rows((RecyclerView) activity.findViewById(R.id.public_rv));
    }

    // Reads the backend directly, so it counts the read flags the app changed rather than what the
    // screen shows.
    static int unread() {
        int n = 0;
        for (JsonElement e : StandIns.backend.state().getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("read").getAsInt() == 0) n++;
        }
        return n;
    }

    @Test
    public void openingTheListShowsTheMessagesAndReadsThem() throws Exception {
        // One of the two seeded messages starts unread, and after the list is opened the count
        // must be 0.
        assertEquals(1, unread());
        List<String> rows = rows(open());
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("缴费成功"));
        assertTrue(rows.get(1), rows.get(1).contains("您在科技园停车场的月卡将于5天后到期"));
        assertEquals(0, unread());
    }

    @Test
    public void deletesTheSelectedMessage() throws Exception {
        JsonArray messages = StandIns.backend.state().getAsJsonArray("messages");
        // The live array object is kept so the delete can be checked on it. The deep copy goes
        // back into the state in finally, restoring both messages.
        JsonArray seed = messages.deepCopy();
        try {
            MessageActivity activity = open();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.public_rv);
            // The list is read before each getChildAt, so the row views are looked up after
            // MineRows.rows has run on it. The long press on row 0 shows the check box that the
            // next click ticks.
            rows(activity);
            list.getChildAt(0).findViewById(R.id.rl_root).performLongClick();
            rows(activity);
            list.getChildAt(0).findViewById(R.id.cb).performClick();
            activity.findViewById(R.id.bt_del).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            MineRows.settleUntil(() -> rows(activity).size() == 1);
            assertEquals(1, messages.size());
            assertEquals("M2", messages.get(0).getAsJsonObject().get("id").getAsString());
            List<String> rows = rows(activity);
            assertEquals(1, rows.size());
            assertTrue(rows.get(0), rows.get(0).contains("月卡即将到期"));
        } finally {
            StandIns.backend.state().add("messages", seed);
        }
    }
}
