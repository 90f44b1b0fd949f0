/*
 * Adds no members of its own; its behavior comes from BaseApi and SearchContract.SearchModel.
 */
package com.bramelio.parkbees.park.model;

import com.bramelio.parkbees.park.contract.SearchContract.SearchModel;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ParkNavPresenter extends BaseApi implements SearchModel {
}
