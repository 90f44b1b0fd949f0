/*
 * Provides NicknameContract.NicknameModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.NicknameContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class NicknameModelImpl extends BaseApi implements NicknameContract.NicknameModel {

}
