/*
 * Provides a MeterContract navigator whose behaviour all comes from BaseApi, adding no members.
 */
package com.bramelio.parkbees.publics.model;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.publics.contract.MeterContract;

public class PayResultPresenterStub extends BaseApi implements MeterContract.MeterNavigator {
}
