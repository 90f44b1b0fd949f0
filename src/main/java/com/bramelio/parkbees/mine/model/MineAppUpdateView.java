/*
 * Provides MineHomeContract.MineHomeModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MineHomeContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MineAppUpdateView extends BaseApi implements MineHomeContract.MineHomeModel {

}
