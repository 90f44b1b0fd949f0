/*
 * Provides a StringTripleContract navigator whose behaviour all comes from BaseApi, adding no
 * members.
 */
package com.bramelio.parkbees.publics.model;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.publics.contract.StringTripleContract;

public class OrderPresenterStub extends BaseApi implements StringTripleContract.StringTripleNavigator {
}
