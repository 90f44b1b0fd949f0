/*
 * A reset navigator built on BaseApi with no members of its own.
 */
package com.bramelio.parkbees.beebox.model;

import com.bramelio.parkbees.beebox.contract.ResetContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ResetNavigatorImpl extends BaseApi implements ResetContract.ResetNavigator {
}
