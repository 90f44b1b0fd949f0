/*
 * Adds no members of its own; its behavior comes from BaseApi and CityContract.CityModel.
 */
package com.bramelio.parkbees.park.model;

import com.bramelio.parkbees.park.contract.CityContract.CityModel;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ParkRecordPresenter extends BaseApi implements CityModel {
}
