/*
 * Response model holding the wallet balance as a string and exposing it as a number.
 */
package com.bramelio.parkbees.mine.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.synedex.core.model.BaseResponse;

public class WalletAmountEntity extends BaseResponse {

    public String walletamount;

    /**
     * Returns a boxed 0.0 when walletamount is null or empty. Otherwise it parses the value and
     * passes it through DensityUtils.roundMoney, and non-numeric text throws
     * NumberFormatException.
     */
    public Double getWalletAmount() {
        return !TextUtils.isEmpty(walletamount) ? DensityUtils.roundMoney(Double.parseDouble(walletamount)) : Double.valueOf(0d);
    }

    @Override
    public String toString() {
        return "WalletAmountEntity{" +
                "walletamount='" + walletamount + '\'' +
                '}';
    }
}
