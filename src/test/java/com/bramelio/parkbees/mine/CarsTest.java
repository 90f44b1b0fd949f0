/*
 * Exercises the car screens: binding plates through the on-screen plate keyboard, the bind limit,
 * unbinding, password-free pay channels per car, and choosing a car model before authenticating
 * the plate. Each test logs a member in with StandIns.login, builds the screen with Robolectric,
 * clicks through it and calls StandIns.settle before reading results. Results are checked against
 * the member's JSON returned by WalletTest.member, which some tests also edit beforehand to set up
 * the car; this class restores nothing between tests.
 */
package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.ui.activity.AuthenticationActivity;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumActivity;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumListActivity;
import com.bramelio.parkbees.mine.ui.activity.CarBrandActivity;
import com.bramelio.parkbees.mine.ui.activity.NoSecretPayActivity;
import com.bramelio.parkbees.mine.ui.activity.NoSecretPayListActivity;
import com.bramelio.parkbees.mine.ui.view.CarBrandDialog;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class CarsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    // Returns each of the member's cars as "plate/bindstatus", so a test can check a plate and its
    // status with one contains call.
    static List<String> cars(String phone) {
        List<String> r = new ArrayList<>();
        for (JsonElement e : WalletTest.member(phone).getAsJsonArray("cars")) {
            r.add(e.getAsJsonObject().get("carnumber").getAsString() + "/" + e.getAsJsonObject().get("bindstatus").getAsString());
        }
        return r;
    }

    /** Types the plate on the plate keyboard, one cell after another. */
    static void typePlate(BindingCarNumActivity bind, String plate) {
        ViewGroup cells = (ViewGroup) bind.findViewById(R.id.group_car_num);
        // The keyboard is taken from the latest popup window, and its second child must be the
        // GridView of keys.
        ViewGroup keyboard = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView keys = (GridView) keyboard.getChildAt(1);
        for (int i = 0; i < plate.length(); i++) {
            // Each cell is clicked before its key, so every character lands in its own cell, in
            // order.
            cells.getChildAt(i).performClick();
            // One UTF-16 char is taken at a time; each character of the plate must be one of the
            // keyboard's items.
            String key = plate.substring(i, i + 1);
            int position = 0;
            while (!key.equals(keys.getAdapter().getItem(position))) position++;
            keys.performItemClick(null, position, position);
        }
    }

    @Test
    public void bindsAPlateAndReportsAPlateBoundByAnotherMember() throws Exception {
        StandIns.login("13800000000", "123456");
        BindingCarNumActivity bind = Robolectric.buildActivity(BindingCarNumActivity.class).setup().get();
        typePlate(bind, "粤B66666");
        bind.findViewById(R.id.btn_add_car).performClick();
        StandIns.settle();
        // The first plate is expected with bindstatus "2", the value the model test below reads
        // after a successful authentication.
        assertTrue(cars("13800000000").toString(), cars("13800000000").contains("粤B66666/2"));

        bind = Robolectric.buildActivity(BindingCarNumActivity.class).setup().get();
        typePlate(bind, "粤B88888");
        bind.findViewById(R.id.btn_add_car).performClick();
        StandIns.settle();
        // A plate already bound by another member is still added, but with status "1", and the app
        // shows a tip naming the other member's masked phone.
        assertTrue(cars("13800000000").toString(), cars("13800000000").contains("粤B88888/1"));
        String dialog = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString();
        // The expected tip text is built from the same string resource, so the check does not
        // depend on its wording.
        assertEquals(bind.getString(R.string.bind_car_other_phone_tip, "139****0000"), dialog);
    }

    @Test
    public void aSixthPlateIsRefusedAndTheScreenStays() throws Exception {
        StandIns.login("13800000000", "123456");
        BindingCarNumActivity bind = Robolectric.buildActivity(BindingCarNumActivity.class).setup().get();
        // The stored count of bound cars is set to 5 before the click, so the add is taken as a
        // sixth car.
        DBPreferences.getDefault(bind).setCurrentUserBindCarCount(5);
        typePlate(bind, "粤B77777");
        bind.findViewById(R.id.checkbox_open_unionpay).performClick();
        bind.findViewById(R.id.btn_add_car).performClick();
        StandIns.settle();
        // The limit is reported by a toast, and the screen neither starts another screen nor
        // finishes.
        assertEquals(bind.getString(R.string.bind_car_number_limit_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void unbindsAPlate() throws Exception {
        StandIns.login("13900000000", "654321");
        BindingCarNumListActivity list = Robolectric.buildActivity(BindingCarNumListActivity.class).setup().get();
        StandIns.settle();
        list.findViewById(R.id.bt_unbind).performClick();
        // The unbind button asks for confirmation; the sure button in the latest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        StandIns.settle();
        assertEquals(List.of(), cars("13900000000"));

        // Intents started earlier are cleared, so the next one read comes from the back action
        // only.
        shadowOf(list).clearNextStartedActivities();
        StandIns.touch(list.findViewById(R.id.iv_actionbar_back_left));
        assertTrue(list.isFinishing());
        // Leaving the list by its back button finishes the list and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordFreePayListShowsTheChannelsOfTheCar() throws Exception {
        // Edits the first car's JSON before login, so the screens load it with one channel open
        // and that channel preferred.
        JsonObject car = WalletTest.member("13800000000").getAsJsonArray("cars").get(0).getAsJsonObject();
        JsonArray open = new JsonArray();
        open.add("CH1");
        car.add("channels", open);
        car.addProperty("priority", "CH1");
        StandIns.login("13800000000", "123456");
        NoSecretPayActivity home = Robolectric.buildActivity(NoSecretPayActivity.class).setup().get();
        StandIns.settle();
        ((RecyclerView) home.findViewById(R.id.recyclerview_no_secret_pay)).getChildAt(0).findViewById(R.id.rl_root).performClick();
        // The intent started by clicking the first car is fed to the list screen, carrying that
        // car to it.
        Intent next = shadowOf(home).getNextStartedActivity();
        NoSecretPayListActivity list = Robolectric.buildActivity(NoSecretPayListActivity.class, next).setup().get();
        StandIns.settle();
        String screen = StandIns.screen(list);
        // Checks one run of the screen text: the first channel shown as preferred and the second
        // as not open.
        assertTrue(screen, screen.contains("微信免密支付 | 首单立减2元 | 首选支付 | 银联无感支付 | 未开通"));
    }

    @Test
    public void passwordFreePayChannelsAreOpenedPreferredAndClosed() throws Exception {
        // The channels start empty with no priority, so the first channel opened can be checked to
        // become the preferred one.
        JsonObject car = WalletTest.member("13800000000").getAsJsonArray("cars").get(0).getAsJsonObject();
        car.add("channels", new JsonArray());
        car.addProperty("priority", "");
        StandIns.login("13800000000", "123456");
        NoSecretPayActivity home = Robolectric.buildActivity(NoSecretPayActivity.class).setup().get();
        StandIns.settle();
        ((RecyclerView) home.findViewById(R.id.recyclerview_no_secret_pay)).getChildAt(0).findViewById(R.id.rl_root).performClick();
        NoSecretPayListActivity list = Robolectric.buildActivity(NoSecretPayListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StandIns.settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rc_no_secret_list);
        // Opens row 0, then row 1, settling after each click so the backend has answered before
        // the next row is used.
        for (int row : new int[]{0, 1}) {
            MineRows.rows(rows);
            rows.getChildAt(row).findViewById(R.id.rl_root).performClick();
            StandIns.settle();
        }
        // Worked result: opening CH1 then CH2 leaves both in the list, with CH1, the first opened,
        // as priority; the assertions read car itself, so they depend on member returning the
        // object the backend updates.
        assertEquals("[\"CH1\",\"CH2\"] CH1", car.get("channels") + " " + car.get("priority").getAsString());

        MineRows.rows(rows);
        rows.getChildAt(1).findViewById(R.id.rl_root).performClick();
        // The row's popup offers both actions; making row 1 preferred moves priority to CH2.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_set_first_payment).performClick();
        StandIns.settle();
        MineRows.rows(rows);
        rows.getChildAt(0).findViewById(R.id.rl_root).performClick();
        // Closing row 0 removes CH1, leaving only CH2, which stays preferred.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_close_nosecret_pay).performClick();
        StandIns.settle();
        assertEquals("[\"CH2\"] CH2", car.get("channels") + " " + car.get("priority").getAsString());
        String screen = String.join(" | ", MineRows.rows(rows));
        assertTrue(screen, screen.contains("微信免密支付 | 首单立减2元 | 未开通 | 银联无感支付 | 首选支付"));
    }

    @Test
    public void carModelIsChosenAndThePlateAuthenticated() throws Exception {
        JsonObject car = WalletTest.member("13800000000").getAsJsonArray("cars").get(0).getAsJsonObject();
        car.addProperty("bindstatus", "1");
        StandIns.login("13800000000", "123456");
        CarBrandActivity brands = Robolectric.buildActivity(CarBrandActivity.class, new Intent(RuntimeEnvironment.getApplication(), CarBrandActivity.class)
                .putExtra(CarBrandActivity.EXTRA_CAR_PLATE, "粤B12345")).setup().get();
        StandIns.settle();
        RecyclerView list = (RecyclerView) brands.findViewById(R.id.public_rv);
        // Starts at index 1, so row 0 is never matched; a row is touched when its joined text ends
        // with the wanted brand.
        for (int i = 1; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            StandIns.collect(list.getChildAt(i), row);
            if (String.join(" | ", row).endsWith("宝马")) StandIns.touch(list.getChildAt(i));
        }
        StandIns.settle();
        RecyclerView models = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The models list is the first child of the CarBrandDialog's content view; the last
            // such dialog shown is used.
            if (d instanceof CarBrandDialog) models = (RecyclerView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        }
        assertEquals(List.of("3系"), MineRows.rows(models));
        models.getChildAt(0).performClick();
        StandIns.settle();
        // Picking the single model saves the brand and model joined by a space as the car's model
        // name.
        assertEquals("宝马 3系", car.get("modelname").getAsString());

        CarEntity plate = new CarEntity("粤B12345");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra(AuthenticationActivity.EXTRA_DATA, plate)).setup().get();
        StandIns.settle();
        EditText frame = (EditText) auth.findViewById(R.id.et_frame_number);
        assertEquals("请输入车架号后6位", frame.getHint().toString());
        frame.setText("012345");
        ((EditText) auth.findViewById(R.id.et_engine_number)).setText("123456");
        auth.findViewById(R.id.bt_done).performClick();
        StandIns.settle();
        // With a six-digit frame and engine number accepted, the car's bindstatus moves from the
        // "1" set above to "2" and the screen finishes.
        assertEquals("2", car.get("bindstatus").getAsString());
        assertTrue(auth.isFinishing());
    }
}
