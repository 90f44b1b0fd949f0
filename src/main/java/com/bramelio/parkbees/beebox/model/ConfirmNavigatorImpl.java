/*
 * A confirm navigator built on BaseApi that adds no members of its own.
 */
package com.bramelio.parkbees.beebox.model;

import com.bramelio.parkbees.beebox.contract.ConfirmContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ConfirmNavigatorImpl extends BaseApi implements ConfirmContract.ConfirmNavigator {
}
