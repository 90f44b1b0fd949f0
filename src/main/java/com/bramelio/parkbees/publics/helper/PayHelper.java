/*
 * Runs an Alipay payment through the SDK's PayTask on a background thread and reports the outcome
 * on the thread that owns the handler. One shared instance holds the latest context. pay posts the
 * SDK's result map and the caller's pay code to the handler. The handler shows a toast for the
 * status and, on the success status, sends the broadcast chosen by the pay code and records pay
 * method 1 in preferences.
 */
package com.bramelio.parkbees.publics.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.PayResultEntity;

import java.util.Map;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class PayHelper {

    private Context context;
    private static final int MSG_PAY_RESULT = 1;
    public final static int RECHARGE_MON_CARD_CODE = 0x100010;
    public final static int RECHARGE_WALLET_CODE = 0x100011;
    public final static int PARKING_PAY_CODE = 0x100022;

    public static final String CARD_SAVE_KEY = "cardsave";
    public static final String PAY_STATE_KEY = "payState";

    private static PayHelper instance;


    private PayHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the stored context, so toasts and broadcasts for a pending payment use
     * the context of whichever caller came last.
     */
    public static PayHelper getInstance(Context context) {
        if (instance == null) instance = new PayHelper(context);
        instance.context = context;
        return instance;
    }

    /**
     * Nothing is posted when the stored context is null or not an Activity, so the caller then
     * gets no toast and no broadcast. payCode travels in arg1 and picks the broadcast on success.
     */
    public void pay(final String payInfo,int payCode) {
        Runnable payRunnable = () -> {

            if (context != null && context instanceof Activity) {

                Activity activity = (Activity) context;
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment UI returns, which is why it runs on its own
                // thread.
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                msg.arg1 = payCode;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**
     * The no-argument Handler binds to the Looper of the thread that creates this PayHelper,
     * meaning the first getInstance call, so that thread must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {

                    PayResultEntity payResult = new PayResultEntity((Map<String, String>) msg.obj);

                    // Only "9000" broadcasts and saves the pay method. A pay code other than the
                    // three constants still gets the toast and the saved method, but no broadcast.
                    if (TextUtils.equals(payResult.resultStatus, "9000")) {
                        ToastUtils.showToast(context,R.string.mon_card_recharge_success);
                        if (msg.arg1 == RECHARGE_MON_CARD_CODE) {
                            Intent broadcastIntent = new Intent(
                                    context.getString(R.string.recharge_mon_card_success_broadcast_action));
                            context.sendBroadcast(broadcastIntent);
                        } else if (msg.arg1 == RECHARGE_WALLET_CODE) {
                            Intent broadcastIntent = new Intent(
                                    context.getString(R.string.recharge_wallet_success_broadcast_action));
                            context.sendBroadcast(broadcastIntent);
                        } else if(msg.arg1 == PARKING_PAY_CODE) {
                            Intent broadcastIntent = new Intent(
                                    context.getString(R.string.parking_pay_success_broadcast_action));
                            context.sendBroadcast(broadcastIntent);
                        }
                        DBPreferences.getDefault(context).setPayMethod(1);
                    } else if (TextUtils.equals(payResult.resultStatus, "8000")
                            || TextUtils.equals(payResult.resultStatus, "6004")) {
                        ToastUtils.showToast(context,R.string.mon_card_recharge_affirm_complete);
                    } else if (TextUtils.equals(payResult.resultStatus, "6001")) {
                        ToastUtils.showToast(context,R.string.mon_card_recharge_cancel_success);
                    } else {
                        // Any status not matched above lands here.
                        ToastUtils.showToast(context,R.string.mon_card_recharge_fail);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
