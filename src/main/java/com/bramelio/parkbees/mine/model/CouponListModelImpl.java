/*
 * Provides CouponListContract.CouponListModel by extending BaseApi and declares no members of its
 * own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.CouponListContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class CouponListModelImpl extends BaseApi  implements CouponListContract.CouponListModel{

}
