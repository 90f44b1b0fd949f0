/*
 * Provides AccountBindingContract.AccountBindingModel through BaseApi and declares no members of
 * its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.AccountBindingContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class AccountBindingModelImpl extends BaseApi implements AccountBindingContract.AccountBindingModel  {

}
