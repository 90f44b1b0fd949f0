/*
 * Provides CarBrandContract.CarBrandModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.CarBrandContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class CarBrandModelImpl extends BaseApi implements CarBrandContract.CarBrandModel {

}
