/*
 * Provides RechargeContract.RechargeModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.RechargeContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class RechargeModelImpl  extends BaseApi implements RechargeContract.RechargeModel {

}
