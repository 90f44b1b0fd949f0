/*
 * Adds no members of its own; its behavior comes from BaseApi and NearbyContract.NearbyView.
 */
package com.bramelio.parkbees.park.model;

import com.bramelio.parkbees.park.contract.NearbyContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ParkAreaPresenter extends BaseApi implements NearbyContract.NearbyView {
}
