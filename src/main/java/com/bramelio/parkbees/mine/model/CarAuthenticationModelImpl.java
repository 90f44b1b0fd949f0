/*
 * Provides CarAuthenticationContract.CarAuthenticationModel by extending BaseApi; it declares no
 * members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.CarAuthenticationContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class CarAuthenticationModelImpl extends BaseApi implements CarAuthenticationContract.CarAuthenticationModel {

}
