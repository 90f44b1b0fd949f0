/*
 * Financing model with no members of its own, joining BaseApi to the BeeFinancingModel interface.
 */
package com.bramelio.parkbees.beeservice.model;

import com.bramelio.parkbees.beeservice.contract.BeeFinancingContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class BeeFinancingModelImpl extends BaseApi implements BeeFinancingContract.BeeFinancingModel {
}
