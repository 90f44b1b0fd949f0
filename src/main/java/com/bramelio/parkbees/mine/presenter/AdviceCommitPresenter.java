/*
 * Sends the user's feedback text to the server. loadQrCode checks connectivity and empty input,
 * strips punctuation from the text, and passes the result to commitAdvice, which posts it through
 * MineApiManager.addComplain. The anonymous SimpleCallback closes the activity on success, and its
 * two ApiException hooks show a failure toast or a no-network toast.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineQrCodeContract;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.ErrorCodeHandler;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class AdviceCommitPresenter extends MineQrCodeContract.MineQrCodePresenter {
    /**
     * 标点符号正则表达式
     */
    private static final String PUNCTUATION_PATTERN = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\"]";

    public AdviceCommitPresenter(Activity activity, MineQrCodeContract.MineQrCodeView view, MineQrCodeContract.MineQrCodeModel model) {
        super(activity, view, model);
    }

    @Override
    public void loadQrCode() {
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
        } else {
            // The emptiness check runs on the raw view text, before trimming and stripping. Text
            // made only of spaces or punctuation passes it and is committed as an empty string.
            if (TextUtils.isEmpty(view.getQrContent())) {
                ToastUtils.showToast(activity, R.string.my_advice_content_empty);
            } else {
                String queryContent = view.getQrContent().trim();
                Pattern p = Pattern.compile(PUNCTUATION_PATTERN);
                Matcher m = p.matcher(queryContent);
                // Trims again after the replace, because removing punctuation can leave new edge
                // spaces: "! hi" becomes " hi" and then "hi".
                queryContent = m.replaceAll("").trim();
                commitAdvice(queryContent);
            }
        }

    }

    private void commitAdvice(String adviceContent) {
        @SuppressWarnings("unchecked")
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // On success the screen is closed first, and then the response code is passed to
                // ErrorCodeHandler with the same activity.
                activity.finish();
                ErrorCodeHandler.handleErrorCode(baseResponse.code, activity);
            }

            @Override
            protected void onStart(ApiException exception) {
                ToastUtils.showToast(activity, R.string.my_advice_commit_fail);
            }

            @Override
            protected void onFinish(ApiException exception) {
                // Codes "1002" and "10021" get the no-network message, and any other code gets the
                // generic commit-failure message.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.showToast(activity, R.string.my_advice_commit_fail);
                }
            }
        };

        Subscription subscription = MineApiManager.getInstance()
                .addComplain(adviceContent)
                .compose(RxTransformers.<BaseResponse>applyLoading(true, view))
                .subscribe(callback);

        networkHelper.addSubscription(subscription);
    }
}
