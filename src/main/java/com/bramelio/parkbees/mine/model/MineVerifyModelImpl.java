/*
 * Provides MineVerifyContract.MineVerifyModel by extending BaseApi and declares no members of its
 * own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MineVerifyContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MineVerifyModelImpl extends BaseApi implements MineVerifyContract.MineVerifyModel {

}
