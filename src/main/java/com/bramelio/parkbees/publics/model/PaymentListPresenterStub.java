/*
 * Provides an AdvertContract navigator whose behaviour all comes from BaseApi, adding no members.
 */
package com.bramelio.parkbees.publics.model;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.publics.contract.AdvertContract;

public class PaymentListPresenterStub extends BaseApi implements AdvertContract.AdvertNavigator {
}
