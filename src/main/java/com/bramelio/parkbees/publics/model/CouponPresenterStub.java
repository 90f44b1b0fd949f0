/*
 * Provides a ResultContract navigator whose behaviour all comes from BaseApi, adding no members.
 */
package com.bramelio.parkbees.publics.model;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.publics.contract.ResultContract;

public class CouponPresenterStub extends BaseApi implements ResultContract.ResultNavigator {
}
