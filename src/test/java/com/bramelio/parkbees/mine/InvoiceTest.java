/*
 * Exercises InvoiceActivity: the amount it offers for invoicing, when the form at the bottom
 * appears, and a full application that the backend records in its invoices array. open waits until
 * the price text is filled in after setup, and text reads any TextView of an activity as a String.
 * The application test raises the amount by growing the backend's parking history, then fills in
 * the form and submits it. It then checks the backend record, the zeroed amount and the history
 * page of the activity's pager.
 */
package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.mine.ui.activity.InvoiceActivity;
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
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class InvoiceTest {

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

    static InvoiceActivity open() throws Exception {
        InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        MineRows.settleUntil(() -> text(activity, R.id.tv_park_price).length() > 0);
        return activity;
    }

    static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAmountAndKeepsTheFormClosedBelow200() throws Exception {
        InvoiceActivity activity = open();
        assertEquals("37.00元", text(activity, R.id.tv_park_price));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void appliesAndListsTheInvoice() throws Exception {
        JsonObject state = StandIns.backend.state();
        // The history is kept before any change so the finally block can put it back, together
        // with an empty invoices array, for the tests that run after this one.
        JsonArray seed = state.getAsJsonArray("history").deepCopy();
        try {
            // This copy of the first parking record gets the id H9 and an actual price of 180.00.
            // It adds 180.00 to the seeded 37.00, so the amount becomes 217.00元 and the bottom
            // form turns VISIBLE.
            JsonObject parking = StandIns.backend.state().getAsJsonArray("history").get(0).getAsJsonObject().deepCopy();
            parking.addProperty("id", "H9");
            parking.addProperty("actualprice", "180.00");
            StandIns.backend.state().getAsJsonArray("history").add(parking);
            InvoiceActivity activity = open();
            assertEquals("217.00元", text(activity, R.id.tv_park_price));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom).getVisibility());

            ((EditText) activity.findViewById(R.id.et_invoice_name)).setText("张三");
            ((EditText) activity.findViewById(R.id.et_invoice_phone)).setText("13800000000");
            activity.findViewById(R.id.rl_invoice_area).performClick();
            // The area picker opens as a dialog, and clicking its select button fills
            // tv_invoice_area_after. That text is read back so the address check does not depend
            // on which area the picker chose.
            Dialog picker = ShadowDialog.getLatestDialog();
            picker.findViewById(R.id.tv_dialog_select).performClick();
            String area = text(activity, R.id.tv_invoice_area_after);
            ((EditText) activity.findViewById(R.id.et_invoice_street)).setText("科技园南区1号");
            activity.findViewById(R.id.bt_invoice_submit_bt).performClick();
            // The shown amount dropping to 0.00元 is the condition used to know the submission has
            // been handled.
            MineRows.settleUntil(() -> text(activity, R.id.tv_park_price).equals("0.00元"));

            JsonArray invoices = StandIns.backend.state().getAsJsonArray("invoices");
            assertEquals(1, invoices.size());
            JsonObject invoice = invoices.get(0).getAsJsonObject();
            assertEquals("张三", invoice.get("recipients").getAsString());
            // The stored address is the picked area, then three spaces, then the street typed in
            // the form.
            assertEquals(area + "   科技园南区1号", invoice.get("addr").getAsString());
            assertEquals(217.0, invoice.get("invoiceprice").getAsDouble(), 0.001);
            assertEquals("0.00元", text(activity, R.id.tv_park_price));
            // InvoiceActivity.viewPager is a static field. After submitting, the pager has moved
            // to page 1.
            assertEquals(1, InvoiceActivity.viewPager.getCurrentItem());

            // getChildAt(1) takes the pager's second child view. The new invoice row there must
            // show the 217.00元 amount and the 待处理 status text.
            RecyclerView history = (RecyclerView) InvoiceActivity.viewPager.getChildAt(1).findViewById(R.id.public_rv);
            MineRows.settleUntil(() -> !MineRows.rows(history).isEmpty());
            String row = MineRows.rows(history).get(0);
            assertTrue(row, row.contains("217.00元") && row.contains("待处理"));
        } finally {
            state.add("history", seed);
            state.add("invoices", new JsonArray());
        }
    }
}
