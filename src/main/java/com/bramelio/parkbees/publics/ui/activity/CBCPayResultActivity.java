/*
 * Receives the result of a third-party payment, shows a toast for it, and on success broadcasts an
 * app-wide event chosen by the pending payment type in GlobalState, then closes at once.
 */
package com.bramelio.parkbees.publics.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.entity.CBCPayEntity;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 建行支付回调
 */

public class CBCPayResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_pay_result);
        // The code branches on Y for success, N for failure and C for cancellation; any other
        // value, including null, falls to the final failure branch.
        String result = CBCPayEntity.analyzeResult(getIntent());
        LogUtils.log("CBCPay", "建行回调");
        LogUtils.log("CBCPay", result);

        if ("Y".equals(result)) {
            ToastUtils.show(this, R.string.mon_card_recharge_success);
            // The broadcast action strings come from resources; if payType matches none of the
            // three types, no broadcast is sent.
            if (GlobalState.payType == GlobalState.PAY_TYPE_MON_CARD) {
                Intent intent = new Intent(getString(R.string.recharge_mon_card_success_broadcast_action));
                getApplicationContext().sendBroadcast(intent);
            } else  if (GlobalState.payType == GlobalState.PAY_TYPE_WALLET) {
                Intent intent = new Intent(getString(R.string.recharge_wallet_success_broadcast_action));
                getApplicationContext().sendBroadcast(intent);
            } else if (GlobalState.payType == GlobalState.PAY_TYPE_PARKING) {
                Intent intent = new Intent(getString(R.string.parking_pay_success_broadcast_action));
                getApplicationContext().sendBroadcast(intent);
            }
            // payType is cleared only on success; after N, C or an unknown code it keeps its
            // value.
            GlobalState.payType = GlobalState.PAY_TYPE_NONE;
        } else if ("N".equals(result)) {
            ToastUtils.show(this, R.string.mon_card_recharge_fail);
        } else if ("C".equals(result)) {
            ToastUtils.show(this, R.string.mon_card_recharge_cancel_success);
        } else {
            ToastUtils.show(this, R.string.mon_card_recharge_fail);
        }
        // Finishes in every case, right after handling the result.
        finish();
    }

}
