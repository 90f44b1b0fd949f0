/*
 * Provides an ActionContract navigator whose behaviour all comes from BaseApi, adding nothing.
 */
package com.bramelio.parkbees.publics.model;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.publics.contract.ActionContract;

public class AdPresenterStub extends BaseApi implements ActionContract.ActionNavigator {
}
