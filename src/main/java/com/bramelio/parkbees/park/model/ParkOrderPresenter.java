/*
 * Adds no members of its own; its behavior comes from BaseApi and CollectContract.CollectModel.
 */
package com.bramelio.parkbees.park.model;

import com.bramelio.parkbees.park.contract.CollectContract.CollectModel;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ParkOrderPresenter extends BaseApi implements CollectModel {


}
