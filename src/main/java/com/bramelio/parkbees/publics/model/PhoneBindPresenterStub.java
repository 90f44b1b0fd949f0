/*
 * Provides a ListContract navigator whose behaviour all comes from BaseApi, adding nothing.
 */
package com.bramelio.parkbees.publics.model;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.publics.contract.ListContract;

public class PhoneBindPresenterStub extends BaseApi implements ListContract.ListNavigator {
}
