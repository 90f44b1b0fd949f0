/*
 * Drives three card flows: asking for a binding code, confirming a binding with that code, and
 * uploading a card photo that is then recognised. Each public contract method hands off to a
 * private request method. That method builds a SimpleCallback, wraps the call with
 * RxTransformers.bindLoading(true, view) and adds the Subscription to the shared networkHelper.
 * Upload and recognition must run in order: recognition is started only from the upload's success
 * callback, and it reuses the same image name. Results reach the UI through BankCardView casts and
 * toasts, and a successful binding finishes the activity.
 */
package com.bramelio.parkbees.beebox.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.contract.BankCardContract;
import com.bramelio.parkbees.beebox.entity.FTBankCardDetailEntity;
import com.bramelio.parkbees.beebox.network.FinanceRepository;
import com.bramelio.parkbees.mine.ui.fragment.MineFragment;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.ErrorCodeHandler;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.storage.StorageConfig;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.io.File;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class BankCardPresenter extends BankCardContract.BankCardBasePresenter {
    public BankCardPresenter(Activity activity, BankCardContract.BankCardView view, BankCardContract.BankCardNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void addBankCard(String bankCard, String bankMobile, String idNo, String custName) {
        // Only the four card fields are sent here, through fetchBindCardCode. The verify code is
        // sent later by addBankCardWithBank.
        requestBindCard(bankCard, bankMobile, idNo, custName);
    }

    private void requestBindCard(String bankCard, String bankMobile, String idNo, String custName) {
        SimpleCallback<FTBankCardDetailEntity.BankCardDetail> callback = new SimpleCallback<FTBankCardDetailEntity.BankCardDetail>(activity, view) {
            @Override
            public void onSuccess(FTBankCardDetailEntity.BankCardDetail dataResponse) {
                ((BankCardContract.BankCardView) view).showBankCardDetail(dataResponse);
                // The server message is toasted only when it is non-empty. hideLoading is called
                // explicitly after the view has shown the card detail.
                if (!TextUtils.isEmpty(dataResponse.msg)) ToastUtils.showToast(activity, dataResponse.msg);
                ((BankCardContract.BankCardView) view).hideLoading();
            }

            @Override
            protected void onStart(ApiException e) {
                // When the exception has no message, the R.string.response_get_code_fail text is
                // shown instead, so this path always shows a toast.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.showToast(activity, e.getMessage());
                } else {
                    ToastUtils.showToast(activity, R.string.response_get_code_fail);
                }

            }

            @Override
            protected void onFinish(ApiException e) {
                // Code "1002" shows the no-network text whatever the message says. Every other
                // code uses the same message-or-default choice as onStart. getCode() is called
                // with equals, so it must be non-null here.
                if (e.getCode().equals("1002")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        ToastUtils.showToast(activity, e.getMessage());
                    } else {
                        ToastUtils.showToast(activity, R.string.response_get_code_fail);
                    }
                }

            }
        };

        Subscription subscription = FinanceRepository.getInstance().fetchBindCardCode(bankCard, bankMobile, idNo, custName)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(callback);

        // Registering with networkHelper keeps this request with the presenter's other
        // subscriptions. The callback runs later, when the network result arrives.
        networkHelper.add(subscription);
    }

    @Override
    public void addBankCardWithBank(String bankCard, String bankMobile, String idNo, String custName, String verifyCode) {
        requestBindCardWithCode(bankCard, bankMobile, idNo, custName, verifyCode);
    }

    private void requestBindCardWithCode(String bankCard, String bankMobile, String idNo, String custName, String verifyCode) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse dataResponse) {
                if (!TextUtils.isEmpty(dataResponse.msg)) ToastUtils.showToast(activity, dataResponse.msg);
                // After a successful binding the screen closes straight after the optional message
                // toast, and nothing is passed to the view.
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.showToast(activity, e.getMessage());
                } else {
                    ToastUtils.showToast(activity, R.string.bind_card_fail);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // This uses the same split as the code request: "1002" shows the no-network text,
                // and other codes show the message or R.string.bind_card_fail.
                if (e.getCode().equals("1002")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        ToastUtils.showToast(activity, e.getMessage());
                    } else {
                        ToastUtils.showToast(activity, R.string.bind_card_fail);
                    }

                }
            }
        };

        Subscription subscription = FinanceRepository.getInstance().bindCard(bankCard, bankMobile, idNo, custName, verifyCode)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }

    @Override
    public void queryBankCard(String imagePath) {
        requestUploadCardImage(imagePath);
    }

    private void requestUploadCardImage(String imagePath) {
        // The name is the stored member id plus a fixed suffix, so id 42 gives "42-orignal.png".
        // This one string is both the upload's file name and the key later sent to
        // identifyBankCard, so the two calls must share it.
        String imageName = StorageConfig.getInstance(App.getInstance()).getMebId() + "-orignal" + ".png";

        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse dataResponse) {
                // Sets the static MineFragment.lastRefreshTime to the current time before
                // recognition is requested.
                MineFragment.lastRefreshTime = System.currentTimeMillis();
                // the uploaded image is recognised by its file name
                requestRecognizeCard(imageName);
            }

            @Override
            protected void onStart(ApiException e) {
                // Upload errors are passed to ErrorCodeHandler by code alone, and the exception
                // message is ignored.
                ErrorCodeHandler.handleError(e.getCode(), activity);
            }

            @Override
            protected void onFinish(ApiException e) {
                // Here both "1002" and "10021" give the no-network toast, while the other
                // callbacks in this class check only "1002". Any other code is handed to
                // ErrorCodeHandler as the fixed code "233".
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    ErrorCodeHandler.handleError("233", activity);
                }

            }
        };
        // The file at imagePath is sent under the field name "bankcardImg". The type argument of
        // bindLoading is given explicitly on this call.
        Subscription subscription = PublicApiManager.getInstance().uploadImage(new File(imagePath), "bankcardImg", imageName)
                .compose(RxTransformers.<BaseResponse>bindLoading(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }

    private void requestRecognizeCard(String imageName) {
        SimpleCallback<FTBankCardDetailEntity> callback = new SimpleCallback<FTBankCardDetailEntity>(activity, view) {
            @Override
            public void onSuccess(FTBankCardDetailEntity dataResponse) {
                ((BankCardContract.BankCardView) view).showBankCardDetail(dataResponse.bankCard);
            }

            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.showToast(activity, e.getMessage());
                } else {
                    // A recognition failure with no message falls back to
                    // R.string.f_task_b_image_recognition_failure.
                    ToastUtils.showToast(activity, R.string.f_task_b_image_recognition_failure);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                if (e.getCode().equals("1002")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        ToastUtils.showToast(activity, e.getMessage());
                    } else {
                        ToastUtils.showToast(activity, R.string.f_task_b_image_recognition_failure);
                    }
                }

            }
        };

        Subscription subscription = FinanceRepository.getInstance().identifyBankCard(imageName)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }
}
