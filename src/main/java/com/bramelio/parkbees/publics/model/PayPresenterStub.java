/*
 * Provides a PayResultContract navigator whose behaviour all comes from BaseApi, adding no
 * members.
 */
package com.bramelio.parkbees.publics.model;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.publics.contract.PayResultContract;

public class PayPresenterStub extends BaseApi implements PayResultContract.PayResultNavigator {
}
