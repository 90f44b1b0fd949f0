/*
 * Model with no members of its own, joining BaseApi to the PlaceholderModel interface.
 */
package com.bramelio.parkbees.beeservice.model;

import com.bramelio.parkbees.beeservice.contract.PlaceholderContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class PlaceholderModelImpl extends BaseApi implements PlaceholderContract.PlaceholderModel {
}
