/*
 * Provides BeeCardContract.BeeCardModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.BeeCardContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class BeeCardModelImpl extends BaseApi implements BeeCardContract.BeeCardModel {

}
