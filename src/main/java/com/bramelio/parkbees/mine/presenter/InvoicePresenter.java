/*
 * Drives the invoice application form through the RechargeContract presenter hooks. submitRecharge
 * fetches the amount that can be invoiced, cancelRecharge validates the form and posts the
 * invoice, loadBalance stores the current form values through InvoiceService, and recharge records
 * a chosen address. The shared invoiceEntity carries parkPrice and endTime from the amount request
 * into the create request, so the amount must be fetched successfully before a submission passes
 * its checks. After a successful submission the presenter switches the activity's pager to page 1,
 * fetches the amount again and saves the form.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.RechargeContract;
import com.bramelio.parkbees.mine.db.InvoiceService;
import com.bramelio.parkbees.mine.entity.InvoiceCreateEntity;
import com.bramelio.parkbees.mine.entity.InvoiceMoneyEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.mine.ui.activity.InvoiceActivity;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.StringConcatUtils;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * Describe: 发票相关
 */

public class InvoicePresenter extends RechargeContract.RechargePresenter {
    /**
     * Reused across requests: parkPrice and endTime come from the amount request, while name,
     * phone and address come from the form at submit time.
     */
    private InvoiceCreateEntity invoiceEntity = new InvoiceCreateEntity();

    public InvoicePresenter(Activity activity, RechargeContract.RechargeView view, RechargeContract.RechargeModel model) {
        super(activity, view, model);
    }

    /**
     * 保存当前填写的表单数据
     */
    @Override
    public void loadBalance() {
        // Uses a fresh entity rather than invoiceEntity, filling name, phone, beforeAddress and
        // afterAddress from the four view getters in that order.
        InvoiceCreateEntity invoiceCreateEntity=new InvoiceCreateEntity();
        invoiceCreateEntity.name=view.getMoney();
        invoiceCreateEntity.phone=view.getCardNo();
        invoiceCreateEntity.beforeAddress=view.getNote();
        invoiceCreateEntity.afterAddress=view.getPhone();
        InvoiceService.saveInvoice(invoiceCreateEntity);
    }

    @Override
    public void submitRecharge() {
        requestParkPrice();
    }

    private void requestParkPrice() {
        SimpleCallback<InvoiceMoneyEntity> callback = new SimpleCallback<InvoiceMoneyEntity>(activity, view) {
            @Override
            public void onSuccess(InvoiceMoneyEntity invoiceMoneyEntity) {
                invoiceEntity.parkPrice = invoiceMoneyEntity.parkprice;
                view.showBalance(invoiceMoneyEntity.parkprice);
                // endTime is only assigned here, so a non-null endTime later means an amount
                // request has succeeded at least once.
                invoiceEntity.endTime = String.valueOf(invoiceMoneyEntity.endtime);
            }

            @Override
            protected void onStart(ApiException e) {
                LogUtils.print("抱歉,发票金额获取失败!");
                // A zero price makes cancelRecharge refuse to submit until a later fetch succeeds.
                invoiceEntity.parkPrice = 0;
            }

            @Override
            protected void onFinish(ApiException e) {
                LogUtils.print("抱歉,发票金额获取失败!");
                invoiceEntity.parkPrice = 0;
                if (e.getErrorCode().equals("1002") || e.getErrorCode().equals("10021")) {
                    view.showNetworkError();
                }
            }

        };
        Subscription subscription = MineApiManager.getInstance().getInvoiceMoney()
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void cancelRecharge() {
        // Each check stops at its own toast, in this order: network type 0, no amount fetched yet,
        // zero amount, then the form fields.
        if (0 == NetworkUtils.getNetworkType(activity)) {
            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
            return;
        }
        if (invoiceEntity.endTime == null) {
            ToastUtils.show(activity, R.string.invoice_get_money_fail);
            return;
        }
        if (invoiceEntity.parkPrice == 0) {
            ToastUtils.show(activity, R.string.invoice_current_money_zero);
            return;
        }
        if (checkInputs()) {
            invoiceEntity.name = view.getMoney();
            invoiceEntity.phone = view.getCardNo();
            // The address sent overwrites any value stored by recharge(); it is built from the
            // note and phone fields with a three-space separator argument.
            invoiceEntity.address = StringConcatUtils.concat(new StringBuilder(), view.getNote(), "   ", view.getPhone());
            submitInvoiceRequest();
        }
    }

    private void submitInvoiceRequest() {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastUtils.show(activity, R.string.invoice_apply_success);
                // viewPager is read as a static field of InvoiceActivity, so that activity must
                // have set it before a success arrives.
                InvoiceActivity.viewPager.setCurrentItem(1);
                // Refetches the amount so parkPrice and the shown balance reflect the state after
                // the new invoice.
                submitRecharge();
                loadBalance();
            }

            @Override
            protected void onStart(ApiException e) {
                ToastUtils.show(activity, R.string.invoice_apply_fail);
            }

            @Override
            protected void onFinish(ApiException e) {
                if (e.getErrorCode().equals("1002") || e.getErrorCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.show(activity, R.string.invoice_apply_fail);
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance().createInvoice(invoiceEntity)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void recharge(String address) {
        invoiceEntity.address = address;
        view.showRechargeTip(address);
    }

    /**
     * Only the name, card number and note fields are checked. The name must be non-empty and pass
     * TextSpanUtils.isChinese, and the phone field is never checked, so it may be empty.
     */
    private boolean checkInputs() {
        if (TextUtils.isEmpty(view.getMoney())) {
            ToastUtils.show(activity, R.string.invoice_set_name_empty);
            return false;
        }
        if (!TextSpanUtils.isChinese(view.getMoney())) {
            ToastUtils.show(activity, R.string.invoice_set_name_not_chinese);
            return false;
        }
        if (TextUtils.isEmpty(view.getCardNo())) {
            ToastUtils.show(activity, R.string.invoice_set_number_empty);
            return false;
        }
        if (TextUtils.isEmpty(view.getNote())) {
            ToastUtils.show(activity, R.string.invoice_set_address_empty);
            return false;
        }
        return true;
    }
}
