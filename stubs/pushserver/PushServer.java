// Stand-in for the ParkBees push server (the one com.synedex.pushlib talks to): listens on 127.0.0.1 only.
package pushserver;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Frames (big-endian): u32 length of what follows | u8 cmd | u64 message id | u16 head length | head | u32 body length | body (JSON).
 * Answers login (1 -> 17), heartbeat (2 -> 18), modify (7 -> 23), bind/unbind (4/5 -> 20/21), send and state (6/22 -> 22);
 * delivers messages (6) to logged-in clients and can kick them (19).
 */
public class PushServer {

    public static class Client {
        final Socket socket;
        final DataOutputStream out;
        public volatile String cid;
        public volatile Map<String, Object> login;
        public final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }
    }

    private final Gson gson = new Gson();
    private final ServerSocket serverSocket;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    public final List<Client> clients = new CopyOnWriteArrayList<>();

    public PushServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Client client = new Client(serverSocket.accept());
                    clients.add(client);
                    new Thread(() -> serve(client), "push-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void serve(Client client) {
        try (DataInputStream in = new DataInputStream(client.socket.getInputStream())) {
            while (true) {
                in.readInt();
                int cmd = in.readUnsignedByte();
                in.readLong();
                byte[] head = new byte[in.readUnsignedShort()];
                in.readFully(head);
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                Map<String, Object> json = gson.fromJson(new String(body, StandardCharsets.UTF_8), HashMap.class);
                json.put("cmd", cmd);
                json.put("head", new String(head, StandardCharsets.UTF_8));
                client.received.add(json);
                answer(client, cmd, json);
            }
        } catch (IOException e) {
            clients.remove(client);
        }
    }

    private void answer(Client client, int cmd, Map<String, Object> json) throws IOException {
        Map<String, Object> reply = new HashMap<>();
        switch (cmd) {
            case 1:
                client.cid = UUID.randomUUID().toString();
                client.login = json;
                reply.put("_cid", client.cid);
                reply.put("_serverTime", System.currentTimeMillis());
                send(client, 17, ids.incrementAndGet(), reply);
                break;
            case 2:
                reply.put("_serverTime", System.currentTimeMillis());
                send(client, 18, ids.incrementAndGet(), reply);
                break;
            case 4:
            case 5:
                reply.put("_state", 1);
                send(client, cmd + 16, ids.incrementAndGet(), reply);
                break;
            case 7:
                send(client, 23, ids.incrementAndGet(), reply);
                break;
            case 6:
            case 22:
                reply.put("_id", json.get("_id"));
                reply.put("_state", 1);
                send(client, 22, ids.incrementAndGet(), reply);
                break;
        }
    }

    private synchronized void send(Client client, int cmd, long msgId, Map<String, Object> body) throws IOException {
        byte[] data = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        client.out.writeInt(1 + 8 + 2 + 4 + data.length);
        client.out.writeByte(cmd);
        client.out.writeLong(msgId);
        client.out.writeShort(0);
        client.out.writeInt(data.length);
        client.out.write(data);
        client.out.flush();
    }

    /** Sends a message to every client logged in as uid; returns its message id (a resend with the same id is a duplicate). */
    public long deliver(String uid, long msgId, String title, String content, String extra) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("_id", String.valueOf(msgId));
        body.put("_title", title);
        body.put("_content", content);
        body.put("_extra", extra);
        body.put("_sendTime", System.currentTimeMillis());
        for (Client client : loggedIn(uid)) send(client, 6, msgId, body);
        return msgId;
    }

    public long deliver(String uid, String title, String content, String extra) throws IOException {
        return deliver(uid, ids.incrementAndGet(), title, content, extra);
    }

    /** Tells every client logged in as uid that it was logged in elsewhere. */
    public void kick(String uid) throws IOException {
        for (Client client : loggedIn(uid)) {
            send(client, 19, ids.incrementAndGet(), new HashMap<>());
            client.cid = null;
        }
    }

    /** Drops every connection, as a server restart would. */
    public void dropAll() throws IOException {
        for (Client client : clients) client.socket.close();
    }

    public List<Client> loggedIn(String uid) {
        List<Client> list = new CopyOnWriteArrayList<>();
        for (Client client : clients) {
            if (client.cid != null && client.login != null && uid.equals(client.login.get("_uid"))) list.add(client);
        }
        return list;
    }

    public void stop() throws IOException {
        serverSocket.close();
        dropAll();
    }

    public static void main(String[] args) throws Exception {
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 7000);
        System.out.println("push server on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
