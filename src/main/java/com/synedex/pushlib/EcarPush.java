/*
 * Builds and parses length-prefixed push frames and filters out repeated message ids. WrapPackage
 * encodes a token and a JSON body into one big-endian frame. UnwrapPackageAll adds incoming bytes
 * to the leftover kept for each address, hands each complete frame to the client with a first-seen
 * flag from markSeen, and stores the unparsed tail for the next call. Seen ids live in a bounded,
 * insertion-ordered set that InitBloom resets and that SaveBloomFile and ReadBloomFile persist.
 * markSeen is called only from synchronized methods, so all access to the set holds the class
 * lock.
 */
package com.synedex.pushlib;

import com.synedex.pushlib.pushcore.EcarPushClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * 推送包的封包与拆包。包格式（大端）：
 * u32 后续字节数 | u8 命令 | u64 消息id | u16 头长度 | 头（token，UTF-8） | u32 体长度 | 体（JSON，UTF-8）
 * 拆包时按地址保留未读完的尾部数据；消息id用于过滤重复消息。
 */
public class EcarPush {

    /**
     * Upper bound on the length prefix (1 MiB); a larger value is treated as corrupt input and
     * drops the buffer kept for that address.
     */
    private static final int MAX_PACKAGE = 1 << 20;
    /**
     * Unconsumed tail bytes for each address, so a frame split across reads is completed on the
     * next call.
     */
    private static final Map<String, byte[]> pending = new HashMap<>();
    /**
     * Insertion order lets markSeen evict the oldest id first; capacity is the size limit, set to
     * 100000 by the static initializer.
     */
    private static LinkedHashSet<Long> seenIds = new LinkedHashSet<>();
    private static long capacity;

    static {
        // 初始化布隆过滤器容量
        InitBloom(100000L);
    }

    /**
     * The length prefix counts everything after itself: with a 2-byte token and a 2-byte body it
     * is 1+8+2+2+4+2 = 19, and the array is 23 bytes. Only msgtype, msgid, addr and buffer go into
     * the frame.
     */
    public static byte[] WrapPackage(byte msgtype, long msgid, String addr, int len,
                                     String buffer, int crc) {
        byte[] head = addr.getBytes(StandardCharsets.UTF_8);
        byte[] body = buffer.getBytes(StandardCharsets.UTF_8);
        ByteBuffer out = ByteBuffer.allocate(4 + 1 + 8 + 2 + head.length + 4 + body.length);
        out.putInt(1 + 8 + 2 + head.length + 4 + body.length).put(msgtype).putLong(msgid)
                .putShort((short) head.length).put(head).putInt(body.length).put(body);
        return out.array();
    }

    public static synchronized boolean UnwrapPackageAll(byte[] buffer, EcarPushClient client, String addr) {
        byte[] old = pending.get(addr);
        // Leftover bytes go ahead of the new ones, so parsing restarts at a frame boundary.
        ByteBuffer in = ByteBuffer.allocate((old == null ? 0 : old.length) + buffer.length);
        if (old != null) in.put(old);
        in.put(buffer).flip();
        while (in.remaining() >= 4) {
            // Peeks at the prefix without advancing, so an incomplete frame stays whole in the
            // remainder.
            int len = in.getInt(in.position());
            // 15 is the size of a frame with an empty token and body (1+8+2+4). On a bad prefix
            // the address's leftover is discarded and false is returned, but frames already
            // delivered in this call stay delivered.
            if (len < 15 || len > MAX_PACKAGE) {
                pending.remove(addr);
                return false;
            }
            if (in.remaining() < 4 + len) break;
            in.getInt();
            byte cmd = in.get();
            long msgId = in.getLong();
            // Masking the short makes token lengths up to 65535 read as positive.
            byte[] head = new byte[in.getShort() & 0xffff];
            // The token must fit in the bytes left after the fixed fields.
            if (head.length > len - 15) {
                pending.remove(addr);
                return false;
            }
            in.get(head);
            int bodyLen = in.getInt();
            // The body length must exactly fill the rest of the frame: for len 19 and a 2-byte
            // token it must be 2.
            if (bodyLen != len - 15 - head.length) {
                pending.remove(addr);
                return false;
            }
            byte[] body = new byte[bodyLen];
            in.get(body);
            // The last argument is true only the first time this message id is seen within the
            // kept window of ids.
            client.jniUnwrapPackageFinsih(cmd, head, head.length, body, body.length, markSeen(msgId));
        }
        // Whatever is left, fewer than 4 bytes or a partial frame, is saved and replaces the
        // previous leftover; an empty array is stored when the input ended on a frame boundary.
        byte[] rest = new byte[in.remaining()];
        in.get(rest);
        pending.put(addr, rest);
        return true;
    }

    /**
     * Returns false for an id already in the set. Otherwise it adds the id and, once the size
     * passes capacity, removes the oldest one, so with capacity 100000 the 100001st new id evicts
     * the first.
     */
    private static boolean markSeen(long msgId) {
        if (!seenIds.add(msgId)) return false;
        if (seenIds.size() > capacity) {
            Iterator<Long> it = seenIds.iterator();
            it.next();
            it.remove();
        }
        return true;
    }

    /**
     * Replaces the set, which loses all remembered ids, and sets the new limit.
     */
    public static synchronized void InitBloom(long n) {//初始化布隆过滤器
        capacity = n;
        seenIds = new LinkedHashSet<>();
    }

    /**
     * Writes the count, then each id in insertion order with the oldest first; the path is the
     * UTF-8 decoding of addr.
     */
    public static synchronized boolean SaveBloomFile(byte[] addr) {//存储布隆过滤器文件到本地
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new String(addr, StandardCharsets.UTF_8)))) {
            out.writeInt(seenIds.size());
            for (long id : seenIds) out.writeLong(id);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Merges the file's ids into the current set through markSeen, so capacity eviction applies.
     * On a read error, the ids read so far stay and false is returned.
     */
    public static synchronized boolean ReadBloomFile(byte[] addr) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(new String(addr, StandardCharsets.UTF_8)))) {
            for (int i = in.readInt(); i > 0; i--) markSeen(in.readLong());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
