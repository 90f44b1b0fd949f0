/*
 * Extends BaseApi and acts as the host type for CarListContract presenters.
 */
package com.bramelio.parkbees.user.ui;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.user.contract.CarListContract;

public class CarListActivity extends BaseApi implements CarListContract.CarListHost {
}
