/*
 * Provides PaymentContract.PaymentModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.PaymentContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class PaymentModelImpl extends BaseApi implements PaymentContract.PaymentModel {

}
