/*
 * Provides a PaymentListContract navigator whose behaviour all comes from BaseApi, adding no
 * members.
 */
package com.bramelio.parkbees.publics.model;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.publics.contract.PaymentListContract;

public class ActivityPresenterStub extends BaseApi implements PaymentListContract.PaymentListNavigator {
}
