/*
 * A bank card navigator built on BaseApi that adds no members of its own.
 */
package com.bramelio.parkbees.beebox.model;

import com.bramelio.parkbees.beebox.contract.BankCardContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class BankCardNavigatorImpl extends BaseApi implements BankCardContract.BankCardNavigator {
}
