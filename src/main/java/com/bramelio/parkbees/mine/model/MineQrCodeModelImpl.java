/*
 * Provides MineQrCodeContract.MineQrCodeModel by extending BaseApi and declares no members of its
 * own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MineQrCodeContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MineQrCodeModelImpl extends BaseApi implements MineQrCodeContract.MineQrCodeModel {

}
