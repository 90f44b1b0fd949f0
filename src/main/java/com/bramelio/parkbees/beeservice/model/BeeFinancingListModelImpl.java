/*
 * Financing list model with no members of its own, joining BaseApi to the BeeFinancingListModel
 * interface.
 */
package com.bramelio.parkbees.beeservice.model;

import com.bramelio.parkbees.beeservice.contract.BeeFinancingListContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class BeeFinancingListModelImpl extends BaseApi implements BeeFinancingListContract.BeeFinancingListModel {
}
