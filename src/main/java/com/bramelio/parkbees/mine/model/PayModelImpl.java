/*
 * Provides PayContract.PayModel through BaseApi with no members.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.PayContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class PayModelImpl extends BaseApi implements PayContract.PayModel {

}
