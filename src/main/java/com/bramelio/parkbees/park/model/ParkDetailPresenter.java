/*
 * Adds no members of its own; its behavior comes from BaseApi and
 * ParkingLotContract.ParkDetailModel.
 */
package com.bramelio.parkbees.park.model;

import com.bramelio.parkbees.park.contract.ParkingLotContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ParkDetailPresenter extends BaseApi implements ParkingLotContract.ParkDetailModel {
}
