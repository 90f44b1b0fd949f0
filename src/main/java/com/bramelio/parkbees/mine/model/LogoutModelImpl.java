/*
 * Provides LogoutContract.LogoutModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.LogoutContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class LogoutModelImpl extends BaseApi implements LogoutContract.LogoutModel {

}
