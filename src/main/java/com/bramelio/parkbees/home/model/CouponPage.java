/*
 * Declares no members; inherited code alone fulfils the PaymentContract.PaymentListener contract.
 */
package com.bramelio.parkbees.home.model;

import com.bramelio.parkbees.home.contract.PaymentContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class CouponPage extends BaseApi implements PaymentContract.PaymentListener {
}
