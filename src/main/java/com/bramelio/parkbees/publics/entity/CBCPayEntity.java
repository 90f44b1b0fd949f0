/*
 * Static helpers for paying through the bank's client app. The helpers check that the app is
 * installed by asking PackageManager for a launch intent, open it with an mbspay: URI, and turn
 * its returned parameter string into one of the Y/N/C/D result codes. The public static isShow
 * flag is shared across the whole process and has no synchronization.
 */
package com.bramelio.parkbees.publics.entity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 建行支付entity
 */
public class CBCPayEntity {
    public final static String CCB_SCHEME = "mbspay:";//建行支付调起scheme
    /**
     * This is the key searched for inside the returned parameter string, and its value is the
     * payment result.
     */
    private final static String RESULT_KEY = "SUCCESS";//返回参数key
    /**
     * This is the Intent extra that holds the returned parameter string.
     */
    private static final String PARAM_KEY = "CCBPARAM";//建行返回参数

    //返回结果:成功
    public static final String RESULT_SUCCESS = "Y";
    //返回结果:失败
    public static final String RESULT_FAILURE = "N";
    //返回结果:取消
    public static final String RESULT_CANCEL = "C";
    //返回结果:处理中
    public static final String RESULT_DEALING = "D";

    //悬浮处理标识
    public static boolean isShow = true;

    /**
     * 是否安装的建行APP
     *
     * @param context
     * @return
     */
    public static boolean hasClient(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("com.chinamworld.main");
        // A null launch intent means no launchable app with that package name is installed.
        return intent != null;
    }

    /**
     * 跳转建行App
     *
     * @param context
     * @param tiplink
     * @return
     */
    public static boolean jumpClient(Context context, String tiplink) {
        boolean isJump = false;
        // Both conditions must hold; otherwise nothing is started and false is returned, leaving
        // the caller to handle the link another way.
        if (tiplink.startsWith(CCB_SCHEME) && CBCPayEntity.hasClient(context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tiplink));
            context.startActivity(intent);
            isJump = true;
        }
        return isJump;
    }

    /**
     * 解析建行支付返回参数
     *
     * @param data
     * @return
     */
    public static String analyzeResult(Intent data) {
        // A null Intent counts as failure, just like a missing or empty string.
        if (data == null) return RESULT_FAILURE;
        return analyzeResult(data.getStringExtra(PARAM_KEY));
    }

    /**
     * 解析建行支付返回参数
     *
     * @param resultStr
     * @return
     */
    public static String analyzeResult(String resultStr) {
        // An empty or null string gives RESULT_FAILURE.
        if (TextUtils.isEmpty(resultStr)) return RESULT_FAILURE;
        // For example, "POSID=1&SUCCESS=Y&TYPE=2" splits on '&' and returns "Y" from the SUCCESS
        // pair. If no SUCCESS key is found, the result is "N".
        String[] splits = resultStr.split("&");
        for (String split : splits) {
            // The -1 limit keeps a trailing empty value, so "SUCCESS=" yields "" instead of
            // dropping it.
            String[] splitChild = split.split("=", -1);
            if (RESULT_KEY.equals(splitChild[0])) {
                // The value is returned as sent, without checking it against the four result
                // constants.
                return splitChild[1]; //SUCCESS的返回值
            }
        }
        return RESULT_FAILURE;
    }

}
