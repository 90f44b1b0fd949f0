/*
 * Adds no members of its own; its behavior comes from BaseApi and ParkingListContract.NearbyModel.
 */
package com.bramelio.parkbees.park.model;

import com.bramelio.parkbees.park.contract.ParkingListContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ParkSearchPresenter extends BaseApi implements ParkingListContract.NearbyModel {
}
