/*
 * Provides PayPasswordContract.PayPasswordModel by extending BaseApi and declares no members of
 * its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.PayPasswordContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class PayPasswordModelImpl extends BaseApi implements PayPasswordContract.PayPasswordModel {

}
