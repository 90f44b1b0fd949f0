/*
 * Implements the meter presenter contract for coupons through two independent server calls.
 * setCount fetches all activity info, and when the requested type matches sharedActType and the
 * shared activity offers gift coupons, it latches hasCoupon, which isValid then reports. setAmount
 * asks the server to share a coupon of that size. On success it opens the coupon screen and closes
 * the current one. Both subscriptions are added to the inherited networkHelper.
 */
package com.bramelio.parkbees.publics.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.entity.ActAllEntity;
import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.mine.ui.activity.CouponActivity;
import com.bramelio.parkbees.publics.contract.MeterContract;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class CouponPresenter extends MeterContract.MeterPresenter {
    /**
     * Activity type whose shared-activity gift counts. It is read inside onSuccess when the
     * response arrives, so changing it also affects requests still in flight.
     */
    public static int sharedActType = 1;
    /**
     * Only ever set to true, so once a response shows gift coupons, isValid stays true for this
     * presenter. It is false until then, including while the request is pending.
     */
    private boolean hasCoupon = false;

    public CouponPresenter(Activity activity, MeterContract.MeterView view, MeterContract.MeterNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void setCount(int count) {
        checkSharedAct(count);
    }

    private void checkSharedAct(final int actType) {
        SimpleCallback callback = new SimpleCallback<ActAllEntity>(activity, view) {
            @Override
            public void onSuccess(ActAllEntity entity) {
                if (CouponPresenter.sharedActType == actType) {
                    if (entity.SharedAct != null) {
                        // giftCoupons counts only when it is non-empty and not exactly "0". For
                        // example, "3" sets the flag, while "" or "0" leaves it as it was.
                        if (!TextUtils.isEmpty(entity.SharedAct.gift.giftCoupons) && !entity.SharedAct.gift.giftCoupons.equals("0")) {
                            hasCoupon = true;
                        }
                    }
                }
            }

            @Override
            protected void onStart(ApiException e) {

            }

            @Override
            protected void onFinish(ApiException e) {
            }
        };
        Subscription subscription = PublicApiManager.getInstance().getActAllInfo()
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void setAmount(double amount) {
        receiveCoupon(amount);
    }

    private void receiveCoupon(double couponSize) {
        SimpleCallback callback = new SimpleCallback<CouponEntity>(activity, view) {
            @Override
            public void onSuccess(CouponEntity couponEntity) {
                NetworkUtils.startActivity(activity, CouponActivity.class);
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                ToastUtils.show(activity, R.string.wallet_get_coupon_fail);
            }

            @Override
            protected void onFinish(ApiException e) {
                // Codes "1002" and "10021" get the no-network message, and every other error code
                // gets the coupon failure message.
                if (!e.getCode().equals("1002") && !e.getCode().equals("10021"))
                    ToastUtils.show(activity, R.string.wallet_get_coupon_fail);
                else
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
            }
        };
        // couponSize goes to the server as String.valueOf of a double, so 5 is sent as "5.0".
        Subscription subscription = MineApiManager.getInstance().shareCoupon(String.valueOf(couponSize))
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public boolean isValid() {
        return hasCoupon;
    }
}
