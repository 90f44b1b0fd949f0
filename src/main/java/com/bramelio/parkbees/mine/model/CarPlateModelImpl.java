/*
 * Provides CarPlateContract.CarPlateModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.CarPlateContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class CarPlateModelImpl extends BaseApi implements CarPlateContract.CarPlateModel {

}
