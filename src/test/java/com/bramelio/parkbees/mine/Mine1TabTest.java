/*
 * Robolectric tests of the main screen's mine tab: a logged-in member's details, a guest who logs
 * in after switching tabs, and the invoice entry opening its web page. Each test builds
 * MainActivity and switches to TAB_MINE through FragmentTabManager. It then finds the tab's
 * fragment by the tab_three string used as its tag and reads its views through text.
 */
package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.helper.FragmentTabManager;
import com.bramelio.parkbees.user.ui.activity.PersonInfoActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class Mine1TabTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    // Reads a TextView's text under root. A view of another type throws ClassCastException, and a
    // missing id throws NullPointerException at getText.
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsTheMemberFromTheBackend() throws Exception {
        StandIns.login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.settle();
        ((FragmentTabManager) main.findViewById(R.id.ft_main_tabHost)).setCurrentTab(MainActivity.TAB_MINE);
        StandIns.settle();
        // Prints the screen text to standard output, for reading when the asserts below fail.
        System.out.println("[screen] " + StandIns.screen(main));
        View mine = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_three)).getView();
        // Expected member data after login: the phone, the nickname, one coupon, one monthly card,
        // and a wallet text containing 50.
        assertEquals("13800000000", text(mine, R.id.tv_mine_telephone));
        assertEquals("小蜂", text(mine, R.id.tv_nickname));
        assertEquals("1", text(mine, R.id.tv_coupon_count));
        assertEquals("1", text(mine, R.id.tv_mon_card_count));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_mine_login).getVisibility());
        assertEquals(true, text(mine, R.id.tv_wallet).contains("50"));

        // Clears earlier started activities so the next one read is the one the head tap starts.
        shadowOf(main).clearNextStartedActivities();
        // Tapping the head image must open PersonInfoActivity, which is then built from that same
        // intent to check that it shows the nickname and phone.
        mine.findViewById(R.id.iv_mine_user_head).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), next.getComponent().getClassName());
        PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class, next).setup().get();
        StandIns.settle();
        String shown = StandIns.screen(person);
        assertTrue(shown, shown.contains("昵称 | 小蜂") && shown.contains("手机号 | 13800000000"));
    }

    @Test
    public void aGuestWhoLogsInAfterSwitchingTabsSeesTheMemberOnTheMineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabManager tabs = (FragmentTabManager) main.findViewById(R.id.ft_main_tabHost);
        // Mine, home, mine: the mine fragment is shown, left and shown again as a guest, so the
        // login below must reach a fragment that was re-shown.
        for (int tab : new int[]{MainActivity.TAB_MINE, MainActivity.TAB_HOME, MainActivity.TAB_MINE}) {
            tabs.setCurrentTab(tab);
            StandIns.settle();
        }
        View mine = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_three)).getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_mine_login).getVisibility());
        // No settle follows the login: the login prompt must be gone and the phone shown at once.
        StandIns.login("13800000000", "123456");
        assertEquals(View.GONE, mine.findViewById(R.id.tv_mine_login).getVisibility());
        assertEquals("13800000000", text(mine, R.id.tv_mine_telephone));
    }

    @Test
    public void electronicInvoiceOpensItsPage() throws Exception {
        StandIns.login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.settle();
        ((FragmentTabManager) main.findViewById(R.id.ft_main_tabHost)).setCurrentTab(MainActivity.TAB_MINE);
        StandIns.settle();
        main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_three)).getView().findViewById(R.id.it_iv_invoice).performClick();
        StandIns.settle();
        Intent next;
        // Drains started activities up to the first WebActivity, skipping any others the tap
        // queued. If none matches, next ends null and the assert below throws
        // NullPointerException.
        while ((next = shadowOf(main).getNextStartedActivity()) != null && !WebActivity.class.getName().equals(next.getComponent().getClassName())) {
        }
        assertEquals("http://127.0.0.1/h5/invoice.html", ((WebLinkUrlEntity) next.getSerializableExtra(WebActivity.EXTRA_WEB_LINK)).applinkurl);
    }
}
