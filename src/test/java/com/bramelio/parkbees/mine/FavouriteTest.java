/*
 * Checks the saved parking lots screen against the backend state that StandIns exposes. The test
 * edits the first member's collects array, logs in, opens MyCollectionActivity and compares the
 * rows that MineRows.rows reads from its list. A row is deleted with a long press and the first
 * item of the AlertDialog that follows. The result is then checked both on screen and in the
 * backend array. StandIns.start runs once before all tests of the class and StandIns.stop once
 * after them.
 */
package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.mine.ui.activity.MyCollectionActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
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
public class FavouriteTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Test
    public void listsTheFavouritesAndDeletesOne() throws Exception {
        // Appending P002 gives this member two favourites, P001 and P002, which is why the list is
        // expected to reach two rows. Deleting P002 again later leaves the array as it started
        // whenever the test passes.
        JsonObject member = StandIns.backend.state().getAsJsonArray("members").get(0).getAsJsonObject();
        member.getAsJsonArray("collects").add("P002");
        LoginActivity login = StandIns.login("13800000000", "123456");
        MineRows.settleUntil(login::isFinishing);
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.public_rv);
        MineRows.settleUntil(() -> MineRows.rows(list).size() == 2);
        assertEquals(List.of("科技园停车场 | 深圳市南山区科技园南区", "福田中心停车场 | 深圳市福田区福华路"), MineRows.rows(list));

        // The second row is the lot for P002. After the dialog's first item is clicked, the
        // backend array holds only P001.
        list.getChildAt(1).findViewById(R.id.rl_root).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        MineRows.settleUntil(() -> MineRows.rows(list).size() == 1);
        JsonArray left = new JsonArray();
        left.add("P001");
        assertEquals(left, member.getAsJsonArray("collects"));
        assertEquals(List.of("科技园停车场 | 深圳市南山区科技园南区"), MineRows.rows(list));
    }
}
