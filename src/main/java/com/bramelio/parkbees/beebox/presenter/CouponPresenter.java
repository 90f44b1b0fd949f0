/*
 * Coupon list presenter that behaves exactly like CouponListPresenter, except that its status
 * field is set to "1" once the parent constructor has run.
 */
package com.bramelio.parkbees.beebox.presenter;

import android.app.Activity;

import com.bramelio.parkbees.publics.contract.ListContract;

public class CouponPresenter extends CouponListPresenter {

    public CouponPresenter(Activity activity, ListContract.ListView view, ListContract.ListNavigator navigator) {
        super(activity, view, navigator);
        // Assigned after super(), so it replaces any status value the parent constructor may have
        // set.
        status = "1";
    }
}
