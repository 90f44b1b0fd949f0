/*
 * Provides MonthCardSaveHistoryContract.MonthCardSaveHistoryModel by extending BaseApi; it
 * declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MonthCardSaveHistoryContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MonthCardSaveHistoryModelImpl extends BaseApi implements MonthCardSaveHistoryContract.MonthCardSaveHistoryModel {

}
