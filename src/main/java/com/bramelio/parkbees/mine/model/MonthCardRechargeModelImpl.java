/*
 * Provides MonthCardRechargeContract.MonthCardRechargeModel by extending BaseApi; it declares no
 * members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MonthCardRechargeContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MonthCardRechargeModelImpl extends BaseApi implements MonthCardRechargeContract.MonthCardRechargeModel{

}
