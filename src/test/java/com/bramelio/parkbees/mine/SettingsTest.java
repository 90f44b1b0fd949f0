package com.bramelio.parkbees.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.ui.activity.AboutActivity;
import com.bramelio.parkbees.mine.ui.activity.OfflineMapActivity;
import com.bramelio.parkbees.mine.ui.activity.SetNotifyActivity;
import com.bramelio.parkbees.mine.ui.fragment.OfflineMapFragment;
import com.bramelio.parkbees.mine.ui.fragment.TradeRecordFragment;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.UpdateDialog;
import com.google.gson.JsonObject;
import com.synedex.pushlib.pushcore.EcarPushService;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class SettingsTest {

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
        // Waits up to ten settle rounds for the login screen to finish before the test starts.
        MineRows.settleUntil(login::isFinishing);
    }

    /** Android runs the push service as the app asked it last; then waits until the push server sees the member logged in or not. */
    static void runPushService(boolean loggedIn) throws Exception {
        // Drains every service start recorded so far and keeps the last one aimed at the push
        // service; other services and earlier starts are discarded, and push stays null when none
        // matched.
        Intent started, push = null;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (EcarPushService.class.getName().equals(started.getComponent().getClassName())) push = started;
        }
        // Creates the service with that intent and delivers one start command with flags 0 and
        // start id 1, as the system would.
        Robolectric.buildService(EcarPushService.class, push).create().startCommand(0, 1);
        // Polls up to 60 times at 50 ms, about three seconds, while the push server's view still
        // differs from loggedIn; the assertion after the loop checks the final state either way.
        for (int i = 0; i < 60 && StandIns.push.loggedIn("10001").isEmpty() == loggedIn; i++) Thread.sleep(50);
        assertEquals(loggedIn, !StandIns.push.loggedIn("10001").isEmpty());
    }

    @Test
    public void beePushSwitchStopsAndRestartsThePush() throws Exception {
        // Live JSON of the first member; the switch writes its pushnotify field, so the asserts
        // below read it straight from this object.
        JsonObject member = StandIns.backend.state().getAsJsonArray("members").get(0).getAsJsonObject();
        SetNotifyActivity activity = Robolectric.buildActivity(SetNotifyActivity.class).setup().get();
        // Waits until the tip text is filled from a backend answer; the extra settle lets the
        // remaining work finish before the push service runs.
        MineRows.settleUntil(() -> ((TextView) activity.findViewById(R.id.tv_tip_wx)).length() > 0);
        StandIns.settle();
        // Before the switch is touched, the push server must already see the member as logged in.
        runPushService(true);
        activity.findViewById(R.id.tv_tip_wx).performClick();
        Intent follow = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/h5/wechat.html",
                ((WebLinkUrlEntity) follow.getSerializableExtra(WebActivity.EXTRA_WEB_LINK)).applinkurl);

        // Turning bee push off stores false in preferences and sets pushnotify to 2 on the
        // backend; after that the push service no longer keeps the member logged in.
        activity.findViewById(R.id.tv_check_box_bee).performClick();
        MineRows.settleUntil(() -> !DBPreferences.getDefault(activity).isOpenBeePush());
        assertEquals(2, member.get("pushnotify").getAsInt());
        runPushService(false);

        // Turning it on again writes pushnotify 1 and brings the member back on the push server.
        activity.findViewById(R.id.tv_check_box_bee).performClick();
        MineRows.settleUntil(() -> DBPreferences.getDefault(activity).isOpenBeePush());
        assertEquals(1, member.get("pushnotify").getAsInt());
        runPushService(true);
    }

    @Test
    public void updateCheckOffersTheNewerVersionOrSaysItIsTheLatest() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.it_iv_check_update).performClick();
        // The update check answers asynchronously, so the test waits until the latest dialog is an
        // UpdateDialog before it casts.
        MineRows.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("新增停车券"));
        dialog.dismiss();

        JsonObject app = StandIns.backend.state().getAsJsonObject("app");
        // With appcode set to 50, the same check no longer offers the update and shows the
        // latest-version toast instead.
        app.addProperty("appcode", 50);
        try {
            activity.findViewById(R.id.it_iv_check_update).performClick();
            MineRows.settleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so later tests again get the update offer.
            app.addProperty("appcode", 51);
        }
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // Prepares the device for download and install: package installs are allowed and external
        // storage reports as mounted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.it_iv_check_update).performClick();
        MineRows.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        List<String> texts = new ArrayList<>();
        StandIns.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("发现新版本", "取消", "立即更新")));

        // Tapping the update button starts the download; the wait ends once the app starts any
        // activity, which is expected to be the installer.
        StandIns.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_in_update));
        MineRows.settleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the app's file provider, so the URI's authority is
        // checked and its last path segment names the file on disk.
        assertEquals("com.bramelio.parkbees.fileprovider", install.getData().getAuthority());
        File apk = new File(Environment.getExternalStorageDirectory(), "parkBeesApk/" + install.getData().getLastPathSegment());
        // ISO-8859-1 maps each byte to one char, so the first two chars are the first two bytes of
        // the file; "PK" is the zip signature that every APK starts with.
        assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1").substring(0, 2));
        // Removes the downloaded file so it does not stay in shared storage.
        apk.delete();
    }

    @Test
    public void downloadsACityMapToTheEnd() throws Exception {
        OfflineMapActivity activity = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        StandIns.settle();
        try {
            ExpandableListView cities = null;
            RecyclerView downloads = null;
            // Finds the city list and the download list among the pager's fragments by fragment
            // type.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof OfflineMapFragment) cities = (ExpandableListView) f.getView().findViewById(R.id.public_elv);
                if (f instanceof TradeRecordFragment) downloads = (RecyclerView) f.getView().findViewById(R.id.public_rv);
            }
            int guangzhou = 0;
            while (!((MKOLSearchRecord) cities.getExpandableListAdapter().getGroup(guangzhou)).cityName.startsWith("广州")) guangzhou++;
            // Clicking that group starts its download; after idling the main looper the pager is
            // on page 1, where the download row shows 0% with the pause label.
            cities.performItemClick(null, guangzhou, guangzhou);
            ShadowLooper.idleMainLooper();
            assertEquals(1, OfflineMapActivity.pager.getCurrentItem());
            assertTrue(row(downloads).toString(), row(downloads).containsAll(List.of("广州市", "0%", "暂停")));

            // Moves the main looper clock one second forward, which lets the download run to 100%
            // and show as done.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(row(downloads).toString(), row(downloads).containsAll(List.of("广州市", "100%", "完成")));
        } finally {
            // Removes offline map record 257 even when an assertion fails, so the map does not
            // carry into later runs.
            new MKOfflineMap().remove(257);
        }
    }

    // Texts of the first row only, split back on " | "; an empty list throws
    // IndexOutOfBoundsException.
    static List<String> row(RecyclerView list) {
        return List.of(MineRows.rows(list).get(0).split(" \\| "));
    }
}
