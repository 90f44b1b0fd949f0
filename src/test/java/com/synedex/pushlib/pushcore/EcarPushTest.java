/*
 * Runs the push client against a local PushServer and checks what the server records and what the
 * app receives. start fills in ClientConfig, lets EcarPushInterface.init request the service, and
 * runs EcarPushService by hand from that intent. Messages the client broadcasts with
 * ACTION_MESSAGE_RECEIVED in the app's package category collect in messages. await idles the main
 * looper while polling, because broadcasts and callbacks posted there would otherwise never run.
 * One test feeds packets straight into EcarPush.UnwrapPackageAll to check framing and duplicate
 * detection.
 */
package com.synedex.pushlib.pushcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.synedex.pushlib.EcarPush;
import com.synedex.pushlib.EcarPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class EcarPushTest {
    private PushServer server;
    private Application app;
    private final List<Intent> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PushServer(0);
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(EcarPushInterface.ACTION_MESSAGE_RECEIVED);
        // Only broadcasts carrying the app's package name as a category match this filter.
        filter.addCategory(app.getPackageName());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() throws Exception {
        EcarPushClient.I().stop();
        server.stop();
    }

    /**
     * Robolectric records service starts without running them, so the intent that init queued is
     * taken here and the service is created and started by hand.
     */
    private void start(String user, String password, String loginName) {
        ClientConfig.build(app).setServerHost("127.0.0.1").setServerPort(server.getPort())
                .setUserName(user).setUserPassword(password).setSysName("park_bees_001").setUserLoginName(loginName);
        EcarPushInterface.init(app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(EcarPushService.class, started).create().startCommand(0, 1);
    }

    /**
     * Polls up to 1000 times at 20 ms, about 20 seconds, idling the main looper each round. It
     * then idles once more and asserts, so a condition still false at the end fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Counts across every client the server has seen. cmd is read as a Number so any numeric type
     * matches, and a null uid counts messages from any user.
     */
    private long count(int cmd, String uid) {
        return server.clients.stream().flatMap(c -> c.received.stream())
                .filter(m -> ((Number) m.get("cmd")).intValue() == cmd && (uid == null || uid.equals(m.get("_uid")))).count();
    }

    @Test
    public void guestLogsInAndReceivesEachMessageOnce() throws Exception {
        start("", "unLogin", "unLogin");
        // The test waits for a login under the name read back from the config after start, not
        // under the empty name passed in.
        String uid = ClientConfig.build(app).getUserName();
        await(() -> !server.loggedIn(uid).isEmpty());

        // A health check sent straight to the receiver must make the client send exactly one cmd 2
        // message.
        new EcarPushReceiver().onReceive(app, new Intent(EcarPushReceiver.ACTION_HEALTH_CHECK));
        await(() -> count(2, uid) == 1);
        PushServer.Client client = server.clients.stream()
                .filter(c -> c.received.stream().anyMatch(m -> ((Number) m.get("cmd")).intValue() == 2)).findFirst().get();
        assertEquals("unLogin", client.login.get("_user"));
        Map<String, Object> heartbeat = client.received.get(client.received.size() - 1);
        // The heartbeat's head field carries that client's cid.
        assertEquals(client.cid, heartbeat.get("head"));

        // deliver returns the message id, and the broadcast content must contain both the text and
        // that id.
        long id = server.deliver(uid, "停车提醒", "您的车辆已入场", "{\"type\":\"1\"}");
        await(() -> messages.size() == 1);
        String content = messages.get(0).getStringExtra(EcarPushInterface.EXTRA_PUSH_MESSAGE_CONTENT);
        assertTrue(content, content.contains("您的车辆已入场") && content.contains(String.valueOf(id)));

        // Sending the same id again gets a second cmd 22 reply from the client, but no second
        // broadcast.
        server.deliver(uid, id, "停车提醒", "您的车辆已入场", "");
        await(() -> count(22, uid) == 2);
        assertEquals(1, messages.size());
    }

    @Test
    public void packetsAreReadWholeAcrossAndWithinReads() {
        List<String> bodies = new ArrayList<>();
        // Records each packet the unwrapper completes as cmd:head:body:isNotDuplicate.
        EcarPushClient client = new EcarPushClient() {
            @Override
            public void jniUnwrapPackageFinsih(byte cmdType, byte[] head, int headLen, byte[] body, int bodyLen, boolean isNotDuplicate) {
                bodies.add(cmdType + ":" + new String(head) + ":" + new String(body) + ":" + isNotDuplicate);
            }
        };
        byte[] first = EcarPush.WrapPackage((byte) 18, 1001L, "cid", 3, "{\"a\":1}", 7);
        byte[] second = EcarPush.WrapPackage((byte) 6, 1002L, "", 0, "{\"b\":2}", 7);
        byte[] all = new byte[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);

        // The first 10 bytes alone are not a whole packet, so nothing is reported yet. The rest,
        // passed under the same "split" key, completes both packets.
        assertTrue(EcarPush.UnwrapPackageAll(java.util.Arrays.copyOfRange(all, 0, 10), client, "split"));
        assertEquals(0, bodies.size());
        assertTrue(EcarPush.UnwrapPackageAll(java.util.Arrays.copyOfRange(all, 10, all.length), client, "split"));
        assertEquals(List.of("18:cid:{\"a\":1}:true", "6::{\"b\":2}:true"), bodies);

        // Feeding the second packet again under the same key reports it with isNotDuplicate false.
        EcarPush.UnwrapPackageAll(second, client, "split");
        assertEquals("6::{\"b\":2}:false", bodies.get(2));
    }

    @Test
    public void reconnectsAfterADropAndAKickClearsTheLogin() throws Exception {
        start("m1", "secret", "13800000000");
        await(() -> server.loggedIn("m1").size() == 1);
        PushServer.Client first = server.loggedIn("m1").get(0);

        // After the drop, a different client object must log in as m1 again.
        server.dropAll();
        await(() -> server.loggedIn("m1").size() == 1 && server.loggedIn("m1").get(0) != first);

        // After a kick, the client logs in under a name other than m1, and that login's _user is
        // not the phone login name.
        server.kick("m1");
        await(() -> {
            String name = ClientConfig.build(app).getUserName();
            return !"m1".equals(name) && !server.loggedIn(name).isEmpty();
        });
        String device = ClientConfig.build(app).getUserName();
        assertNotEquals("13800000000", server.loggedIn(device).get(0).login.get("_user"));
    }
}
