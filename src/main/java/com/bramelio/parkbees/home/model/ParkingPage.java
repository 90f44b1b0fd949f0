/*
 * Declares no members; inherited code alone fulfils the HomeContract.HomeCallback contract.
 */
package com.bramelio.parkbees.home.model;

import com.bramelio.parkbees.home.contract.HomeContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ParkingPage extends BaseApi implements HomeContract.HomeCallback {
}
