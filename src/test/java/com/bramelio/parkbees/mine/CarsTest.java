package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumActivity;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumListActivity;
import com.bramelio.parkbees.mine.ui.activity.NoSecretPayActivity;
import com.bramelio.parkbees.mine.ui.activity.NoSecretPayListActivity;
import com.bramelio.parkbees.publics.base.App;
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
        ViewGroup keyboard = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView keys = (GridView) keyboard.getChildAt(1);
        for (int i = 0; i < plate.length(); i++) {
            cells.getChildAt(i).performClick();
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
        assertTrue(cars("13800000000").toString(), cars("13800000000").contains("粤B66666/2"));

        bind = Robolectric.buildActivity(BindingCarNumActivity.class).setup().get();
        typePlate(bind, "粤B88888");
        bind.findViewById(R.id.btn_add_car).performClick();
        StandIns.settle();
        assertTrue(cars("13800000000").toString(), cars("13800000000").contains("粤B88888/1"));
        String dialog = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(dialog, dialog.contains("139****0000"));
    }

    @Test
    public void unbindsAPlate() throws Exception {
        StandIns.login("13900000000", "654321");
        BindingCarNumListActivity list = Robolectric.buildActivity(BindingCarNumListActivity.class).setup().get();
        StandIns.settle();
        list.findViewById(R.id.bt_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        StandIns.settle();
        assertEquals(List.of(), cars("13900000000"));
    }

    @Test
    public void passwordFreePayListShowsTheChannelsOfTheCar() throws Exception {
        JsonObject car = WalletTest.member("13800000000").getAsJsonArray("cars").get(0).getAsJsonObject();
        JsonArray open = new JsonArray();
        open.add("CH1");
        car.add("channels", open);
        car.addProperty("priority", "CH1");
        StandIns.login("13800000000", "123456");
        NoSecretPayActivity home = Robolectric.buildActivity(NoSecretPayActivity.class).setup().get();
        StandIns.settle();
        ((RecyclerView) home.findViewById(R.id.recyclerview_no_secret_pay)).getChildAt(0).findViewById(R.id.rl_root).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        NoSecretPayListActivity list = Robolectric.buildActivity(NoSecretPayListActivity.class, next).setup().get();
        StandIns.settle();
        String screen = StandIns.screen(list);
        assertTrue(screen, screen.contains("微信免密支付 | 首单立减2元 | 首选支付 | 银联无感支付 | 未开通"));
    }
}
