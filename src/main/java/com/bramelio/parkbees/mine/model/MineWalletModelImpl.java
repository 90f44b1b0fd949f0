/*
 * Provides MineWalletContract.MineWalletModel by extending BaseApi and declares no members of its
 * own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MineWalletContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MineWalletModelImpl extends BaseApi implements MineWalletContract.MineWalletModel  {

}
