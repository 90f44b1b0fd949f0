/*
 * Receives WeChat Pay results from the SDK and shows a toast for the outcome. On success it also
 * records pay method 2 and broadcasts a success action chosen by GlobalState.payType. onCreate
 * creates and registers the IWXAPI and passes the launching intent to it, and onNewIntent does the
 * same for later intents. After any pay result the shared payType is reset and the page closes, so
 * the code that starts a payment must set payType beforehand.
 */
package com.bramelio.parkbees.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 微信支付返回支付结果
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {

        // Responses of any other type are ignored and leave this page open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (resp.errCode == -2) {
                ToastUtils.showToast(this, R.string.mon_card_recharge_cancel_success);
            } else if (resp.errCode == 0) {
                ToastUtils.showToast(this, R.string.mon_card_recharge_success);
                DBPreferences.getDefault(this).setPayMethod(2);
                // When payType matches none of the three kinds, success still shows the toast and
                // records the pay method but sends no broadcast.
                if(GlobalState.payType==GlobalState.PAY_TYPE_MON_CARD){
                    Intent intent = new Intent(getString(R.string.recharge_mon_card_success_broadcast_action));
                    getApplicationContext().sendBroadcast(intent);
                }else if(GlobalState.payType==GlobalState.PAY_TYPE_WALLET){
                    Intent intent = new Intent(getString(R.string.recharge_wallet_success_broadcast_action));
                    getApplicationContext().sendBroadcast(intent);
                }else if (GlobalState.payType == GlobalState.PAY_TYPE_PARKING) {
                    Intent intent = new Intent(getString(R.string.parking_pay_success_broadcast_action));
                    getApplicationContext().sendBroadcast(intent);
                }

            } else {
                ToastUtils.showToast(this, R.string.mon_card_recharge_fail);
            }
            // Reset after every pay result, including cancel and failure, so the next payment
            // starts from PAY_TYPE_NONE.
            GlobalState.payType = GlobalState.PAY_TYPE_NONE;
            finish();
        }
    }
}
