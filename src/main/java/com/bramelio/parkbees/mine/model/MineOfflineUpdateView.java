/*
 * Provides MineAccountContract.MineAccountModel by extending BaseApi and declares no members of
 * its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MineAccountContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MineOfflineUpdateView extends BaseApi implements MineAccountContract.MineAccountModel {

}
