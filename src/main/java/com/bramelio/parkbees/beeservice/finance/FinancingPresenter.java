/*
 * Backs the financing product detail screen. It loads one product and the investment list, creates
 * a purchase order, looks up the product property for the stored user and submits payment. Each
 * public method starts one request through BeeFinanceNetwork and routes the result or error to the
 * view or to a toast. All subscriptions go into networkHelper from the base presenter. A
 * successful payment opens the success screen and finishes the current activity.
 */
package com.bramelio.parkbees.beeservice.finance;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.contract.BeeFinancingContract.BeeFinancingModel;
import com.bramelio.parkbees.beeservice.contract.BeeFinancingContract.BeeFinancingPresenter;
import com.bramelio.parkbees.beeservice.contract.BeeFinancingContract.BeeFinancingView;
import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.entity.InvestListEntity;
import com.bramelio.parkbees.beeservice.entity.PayBeeFinanceEntity;
import com.bramelio.parkbees.beeservice.entity.PropertyEntity;
import com.bramelio.parkbees.beeservice.network.BeeFinanceNetwork;
import com.bramelio.parkbees.beeservice.ui.activity.InvestmentSuccessActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 理财产品详情的展示逻辑处理器
 */
public class FinancingPresenter extends BeeFinancingPresenter {
    public FinancingPresenter(Activity activity, BeeFinancingView view, BeeFinancingModel model) {
        super(activity, view, model);
    }

    @Override
    public void loadFinancingDetail(String id) {
        // The detail and investment list requests run independently; neither waits for the other,
        // so their results can reach the view in either order.
        requestFinancing(id);
        requestInvestList();
    }

    private void requestFinancing(String id) {
        SimpleCallback<BeeFinancingEntity> cb = new SimpleCallback<BeeFinancingEntity>(activity, view) {

            @Override
            public void onSuccess(BeeFinancingEntity data) {
                view.showFinancingDetail(data);
            }

            @Override
            protected void onStart(ApiException e) {
                // This hook shows the error state whatever the code, while onFinish uses only a
                // toast for the no-network codes.
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                // 1002、10021 为无网络错误码
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    // In this case the screen keeps its current content and only a toast is shown.
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };
        Subscription subscription = BeeFinanceNetwork.getInstance().getBeeFinanceById(id).compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

    @Override
    public void purchaseFinancing(String id, String inputAmount, String payAmount,
                                  String couponId) {
        requestOrder(id, inputAmount, payAmount, couponId);
    }

    /**
     * 生成交易订单
     */
    private void requestOrder(final String id, String inputAmount, String payAmount,
                              String couponId) {
        // The order response reuses BeeFinancingEntity and is passed whole to the view.
        SimpleCallback<BeeFinancingEntity> cb = new SimpleCallback<BeeFinancingEntity>(activity, view) {

            @Override
            public void onSuccess(BeeFinancingEntity data) {
                view.showPurchaseResult(data);
            }

            @Override
            protected void onStart(ApiException e) {
                // Order errors never change the view state; a toast appears only if the exception
                // carries a message.
                if (!TextUtils.isEmpty(e.getMsg())) {
                    ToastUtils.show(activity, e.getMsg());
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // 1002、10021 为无网络错误码
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else if (!TextUtils.isEmpty(e.getMsg())) {
                    ToastUtils.show(activity, e.getMsg());
                }

            }
        };
        // The id, amounts and coupon id are forwarded unchanged; this presenter does no validation
        // of them.
        Subscription subscription = BeeFinanceNetwork.getInstance().getBeeGivenById(id, inputAmount, payAmount, couponId).compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

    @Override
    public void bindFinancingProperty(final String financingId, BeeFinancingEntity beeFinancing) {
        requestProperty(financingId, beeFinancing);
    }

    /**
     * 查询理财产权
     */
    private void requestProperty(final String financingId, BeeFinancingEntity beeFinancing) {
        SimpleCallback<PropertyEntity> cb = new SimpleCallback<PropertyEntity>(activity, view) {

            @Override
            public void onSuccess(PropertyEntity data) {
                // financingId is captured from the caller so the view can match the property to
                // the product it asked about.
                view.showProperty(financingId, data);
            }

            // Both hooks do nothing, so a failed lookup leaves the view without property data and
            // shows no message.
            @Override
            protected void onStart(ApiException e) {
                //无所事事
            }

            @Override
            protected void onFinish(ApiException e) {
                //无所事事
            }
        };
        // The user id is read from the default DBPreferences at the moment the request is built.
        Subscription subscription = BeeFinanceNetwork.getInstance().getPropertyByMebId(DBPreferences.getDefault(activity).getSinkTooUserId(), financingId, beeFinancing)
                .compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

    @Override
    public void payFinancing(PayBeeFinanceEntity entity) {
        requestPayment(entity);
    }

    /**
     * 支付理财产品
     */
    private void requestPayment(PayBeeFinanceEntity entity) {
        SimpleCallback<PayBeeFinanceEntity> cb = new SimpleCallback<PayBeeFinanceEntity>(activity, view) {

            @Override
            public void onSuccess(PayBeeFinanceEntity data) {
                // The success screen receives the payment response and this activity is finished,
                // so the detail screen does not remain behind it.
                InvestmentSuccessActivity.start(activity, data);
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                // Payment errors in both hooks always produce a toast: the server message if
                // present, otherwise the fixed payment-failure string.
                if (!TextUtils.isEmpty(e.getMsg())) {
                    ToastUtils.show(activity, e.getMsg());
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.b_f_payment_fail_title_tip));
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                if (!TextUtils.isEmpty(e.getMsg())) {
                    ToastUtils.show(activity, e.getMsg());
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.b_f_payment_fail_title_tip));
                }
            }
        };
        Subscription subscription = BeeFinanceNetwork.getInstance().payBeeFinance(entity).compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

    /**
     * 查询投资记录列表
     */
    private void requestInvestList() {
        SimpleCallback<InvestListEntity> cb = new SimpleCallback<InvestListEntity>(activity, view) {
            @Override
            public void onSuccess(InvestListEntity data) {
                // Investment list entries go to showImages; both error hooks below ignore
                // failures.
                view.showImages(data.getInvestList());
            }

            @Override
            protected void onStart(ApiException e) {
                //无所事事
            }

            @Override
            protected void onFinish(ApiException e) {
                //无所事事
            }
        };
        Subscription subscription = BeeFinanceNetwork.getInstance().getInvestList().compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }
}
