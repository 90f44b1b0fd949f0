package com.synedex.pushlib;

import com.synedex.pushlib.pushcore.EcarPushClient;

public class EcarPush {

    static {
        System.loadLibrary("ECAR_PUSH");
        // 初始化布隆过滤器容量
        InitBloom(100000L);
    }
    public native static byte[] WrapPackage(byte msgtype, long msgid, String addr, int len,
                                            String buffer, int crc);

    public native static boolean UnwrapPackageAll(byte[] buffer, EcarPushClient client, String addr);

    public native static void InitBloom(long n);//初始化布隆过滤器
    public native static boolean SaveBloomFile(byte[] addr);//存储布隆过滤器文件到本地
    public native static boolean ReadBloomFile(byte[] addr);

}
