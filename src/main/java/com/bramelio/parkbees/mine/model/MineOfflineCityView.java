/*
 * Provides MineOrderListContract.MineOrderListModel by extending BaseApi and declares no members
 * of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MineOrderListContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MineOfflineCityView extends BaseApi implements MineOrderListContract.MineOrderListModel {

}
