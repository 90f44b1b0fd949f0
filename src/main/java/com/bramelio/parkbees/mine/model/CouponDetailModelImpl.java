/*
 * Provides CouponDetailContract.CouponDetailModel by extending BaseApi and declares no members of
 * its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.CouponDetailContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class CouponDetailModelImpl extends BaseApi implements CouponDetailContract.CouponDetailModel {

}
