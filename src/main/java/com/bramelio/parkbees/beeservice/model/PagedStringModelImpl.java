/*
 * Paged model with no members of its own, joining BaseApi to the PagedStringModel interface.
 */
package com.bramelio.parkbees.beeservice.model;

import com.bramelio.parkbees.beeservice.contract.PagedStringContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class PagedStringModelImpl extends BaseApi implements PagedStringContract.PagedStringModel {
}
