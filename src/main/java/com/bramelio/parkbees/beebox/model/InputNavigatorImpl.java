/*
 * An input navigator built on BaseApi with no members of its own.
 */
package com.bramelio.parkbees.beebox.model;

import com.bramelio.parkbees.beebox.contract.InputContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class InputNavigatorImpl extends BaseApi implements InputContract.InputNavigator {
}
