/*
 * Receives the bank app's payment result as an intent extra and parses the &-separated key=value
 * string for its status code and message. It shows a toast for success, cancel or failure, and on
 * success it also sends a broadcast chosen by the global pay type. The activity finishes in
 * onCreate whether or not a result arrived, so its layout is only shown briefly.
 */
package com.bramelio.parkbees.publics.bank.abc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.GlobalState;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class ABCPayResultActivity extends Activity {
    public static final String SUCCESS_CODE = "0000";
    public static final String CANCEL_CODE = "9999";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_pay_result);

        String response = getIntent().getStringExtra("from_bankabc_param");

        // With no extra, or an empty one, nothing is shown, and the activity still finishes below.
        if (response != null && !response.isEmpty()){
            String returnCode = getParam(response,"STT");
            String returnMsg = getParam(response,"Msg");
            handleResult(response,returnCode,returnMsg);
        }
        finish();
    }

    private void handleResult(String response, String returnCode, String returnMsg) {
        // returnCode comes from getParam, so it is never null; a missing STT gives an empty
        // string, which falls into the default error branch.
        switch (returnCode){
            case SUCCESS_CODE://支付成功
                ToastUtils.show(this,R.string.mon_card_recharge_success);
                if(GlobalState.payType == GlobalState.PAY_TYPE_MON_CARD){
                    Intent intent = new Intent(getString(R.string.recharge_mon_card_success_broadcast_action));
                    getApplicationContext().sendBroadcast(intent);
                }else if(GlobalState.payType == GlobalState.PAY_TYPE_WALLET){
                    Intent intent = new Intent(getString(R.string.recharge_wallet_success_broadcast_action));
                    getApplicationContext().sendBroadcast(intent);
                }else if(GlobalState.payType == GlobalState.PAY_TYPE_PARKING){
                    Intent intent = new Intent(getString(R.string.parking_pay_success_broadcast_action));
                    getApplicationContext().sendBroadcast(intent);
                }
                // The pay type is reset only after a success, so a cancelled or failed payment
                // leaves it set.
                GlobalState.payType = GlobalState.PAY_TYPE_NONE;
                break;
            case CANCEL_CODE://支付取消
                ToastUtils.show(this,R.string.mon_card_recharge_cancel_success);
                break;
            default://支付错误
                ToastUtils.show(this,R.string.mon_card_recharge_fail);
                break;
        }
    }

    /**
     * 从data字符串中取某个关键字的值
     *
     * @return 没取到时返回空字符串
     */
    public String getParam(String data,String key) {
        if (data==null||data.isEmpty()) {
            return "";
        }
        // Example: for "STT=0000&Msg=ok" and key "STT", the pair "STT=0000" splits into
        // ["STT","0000"] and "0000" is returned. The limit of -1 keeps a trailing empty value, so
        // "Msg=" yields "". The first matching key wins.
        String[] dataArray = data.split("&");
        for(String str:dataArray) {
            String[] valuesArraay = str.split("=",-1);
            if(key.equals(valuesArraay[0].trim())) {
                return valuesArraay[1].trim();
            }
        }
        return "";
    }
}
