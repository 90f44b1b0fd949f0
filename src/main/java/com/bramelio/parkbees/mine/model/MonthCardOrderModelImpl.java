/*
 * Provides MonthCardOrderContract.MonthCardOrderModel by extending BaseApi and declares no members
 * of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MonthCardOrderContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MonthCardOrderModelImpl extends BaseApi  implements MonthCardOrderContract.MonthCardOrderModel {

}
