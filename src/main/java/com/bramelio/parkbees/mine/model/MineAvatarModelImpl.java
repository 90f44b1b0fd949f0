/*
 * Provides MineAvatarContract.MineAvatarModel by extending BaseApi and declares no members of its
 * own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MineAvatarContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MineAvatarModelImpl extends BaseApi implements MineAvatarContract.MineAvatarModel {

}
