package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.mine.ui.activity.ParkHistoryActivity;
import com.bramelio.parkbees.mine.ui.activity.ParkingHistoryDetailActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.bramelio.parkbees.publics.ui.view.datepicker.LoopView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class ParkHistoryTest {

    // Runs once for the class, so backend state written by one test is still there for the next
    // unless that test undoes it.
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
        // settleUntil runs up to ten settle rounds and stops early once the login screen is
        // finishing; if it never finishes, the loop just ends and the test goes on.
        MineRows.settleUntil(login::isFinishing);
    }

    // Builds and sets up the activity, then waits until at least one row is drawn; after ten
    // rounds it returns even if the list is still empty, and the caller's assertion fails instead.
    static ParkHistoryActivity open() throws Exception {
        ParkHistoryActivity activity = Robolectric.buildActivity(ParkHistoryActivity.class).setup().get();
        MineRows.settleUntil(() -> !parks(activity).isEmpty());
        return activity;
    }

    static List<String> parks(ParkHistoryActivity activity) {
        List<String> parks = new ArrayList<>();
        // Each row is its child texts joined by " | ", and split takes a regex, so the bar is
        // escaped; element 0 is the first text of the row, read here as the lot name.
        for (String row : MineRows.rows((RecyclerView) activity.findViewById(R.id.public_rv))) parks.add(row.split(" \\| ")[0]);
        return parks;
    }

    // Returns the live element from the backend's history array, so changes to it, such as the
    // remove in the delete test, change the backend itself; an unknown id fails with
    // AssertionError carrying that id.
    static JsonObject history(String id) {
        for (JsonElement e : StandIns.backend.state().getAsJsonArray("history")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    @Test
    public void loadsOnOpenAndFiltersByDate() throws Exception {
        ParkHistoryActivity activity = open();
        assertEquals(List.of("科技园停车场", "福田中心停车场"), parks(activity));

        activity.findViewById(R.id.rl_date).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The wheels take indices: year minus 2015, Calendar's zero-based month, and day minus
        // one, so day 1 of the first month of 2015 is item 0 on every wheel.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -5);
        ((LoopView) picker.findViewById(R.id.loop_year)).setCurrentItem(from.get(Calendar.YEAR) - 2015);
        ((LoopView) picker.findViewById(R.id.loop_month)).setCurrentItem(from.get(Calendar.MONTH));
        ((LoopView) picker.findViewById(R.id.loop_day)).setCurrentItem(from.get(Calendar.DAY_OF_MONTH) - 1);
        picker.findViewById(R.id.tx_finish).performClick();
        picker.findViewById(R.id.tx_finish).performClick();
        // Waits until the filtered list is down to a single row before the exact check below.
        MineRows.settleUntil(() -> parks(activity).size() == 1);
        assertEquals(List.of("福田中心停车场"), parks(activity));
    }

    @Test
    public void deletesTheSelectedRecords() throws Exception {
        ParkHistoryActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.public_rv);
        // The returned list is not used; the call is made for its measure and layout pass, which
        // creates the child views that getChildAt(0) reads next.
        parks(activity);
        list.getChildAt(0).findViewById(R.id.rl_root).performLongClick();
        // Lays the list out again after the long press so the rows reflect it before the first
        // row's checkbox is clicked.
        parks(activity);
        list.getChildAt(0).findViewById(R.id.cb).performClick();
        activity.findViewById(R.id.bt_del).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks item 0 of the latest dialog's list; the assertions below show that this choice
        // removes the checked record.
        dialog.getListView().performItemClick(null, 0, 0);
        MineRows.settleUntil(() -> parks(activity).size() == 1);
        try {
            // The deleted first row is record H1, which the backend marks with removed = 1 instead
            // of dropping it; H2 stays unmarked and remains on screen.
            assertEquals(1, history("H1").get("removed").getAsInt());
            assertTrue(!history("H2").has("removed"));
            assertEquals(List.of("福田中心停车场"), parks(activity));
        } finally {
            // Runs even when an assertion fails, so later tests again see both history records.
            history("H1").remove("removed");
        }
    }

    @Test
    public void detailShowsHowTheFeeWasPaid() throws Exception {
        ParkHistoryActivity activity = open();
        ((RecyclerView) activity.findViewById(R.id.public_rv)).getChildAt(1).findViewById(R.id.rl_root).performClick();
        // Clicking the second row only records an intent; the detail activity is built here from
        // that intent so that it actually runs.
        ParkingHistoryDetailActivity detail = Robolectric.buildActivity(ParkingHistoryDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Waits until the cash line is GONE and takes that as the sign the detail has been bound;
        // the online and coupon lines are then read as texts.
        MineRows.settleUntil(() -> detail.findViewById(R.id.tv_crash_pay_amount).getVisibility() == View.GONE);
        List<String> online = new ArrayList<>(), coupon = new ArrayList<>();
        StandIns.collect(detail.findViewById(R.id.tv_online_pay_amount), online);
        StandIns.collect(detail.findViewById(R.id.tv_coupon_pay_amount), coupon);
        // The collected texts are the failure message, so a mismatch shows what the view held.
        assertTrue(online.toString(), online.contains("27.00元"));
        assertTrue(coupon.toString(), coupon.contains("5.00元"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_stop_coupon_pay_amount).getVisibility());
    }
}
