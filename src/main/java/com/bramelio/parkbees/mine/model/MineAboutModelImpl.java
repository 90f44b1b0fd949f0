/*
 * Provides MineAboutContract.MineAboutModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MineAboutContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MineAboutModelImpl extends BaseApi implements MineAboutContract.MineAboutModel {

}
