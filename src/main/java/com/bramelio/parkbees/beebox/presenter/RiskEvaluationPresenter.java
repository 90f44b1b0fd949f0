/*
 * Runs the risk questionnaire through two requests to FinanceRepository. cancel() fetches the
 * questions and passes the data list to the view's showQuestions, showing the error view on either
 * failure hook. confirm() submits the answers; on success it opens FTResultActivity with the
 * returned rank and closes the current screen, and its failures only toast the message. Both
 * subscriptions are added to networkHelper.
 */
package com.bramelio.parkbees.beebox.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.beebox.contract.ConfirmContract;
import com.bramelio.parkbees.beebox.entity.FTRiskEvaluationEntity;
import com.bramelio.parkbees.beebox.network.FinanceRepository;
import com.bramelio.parkbees.beebox.ui.activity.FTResultActivity;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 风险评测试
 */
public class RiskEvaluationPresenter extends ConfirmContract.ConfirmBasePresenter {

    public RiskEvaluationPresenter(Activity activity, ConfirmContract.ConfirmView view, ConfirmContract.ConfirmNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void cancel() {
        // This contract method is what loads the questions; nothing is cancelled here.
        loadRiskEvaluation();
    }

    /**
     * 加载风险评测试
     */
    private void loadRiskEvaluation() {
        // Both error hooks show the error view without a toast, unlike the submit callback below.
        SimpleCallback<FTRiskEvaluationEntity> callback = new SimpleCallback<FTRiskEvaluationEntity>(activity, view) {

            @Override
            public void onSuccess(FTRiskEvaluationEntity info) {
                ((ConfirmContract.ConfirmView) view).showQuestions(info.data);
            }

            @Override
            protected void onStart(ApiException e) {
                ((ConfirmContract.ConfirmView) view).showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                ((ConfirmContract.ConfirmView) view).showNetworkError();
            }
        };

        // Loading is wrapped with applyLoading(true, view) before subscribing, the same way as the
        // submit request.
        Subscription subscription = FinanceRepository.getInstance().fetchRiskEvaluation().compose(RxTransformers.applyLoading(true, view)).subscribe(callback);
        networkHelper.addSubscription(subscription);
    }

    /**
     * 确认
     */
    @Override
    public void confirm(String evaluationResult, String ordinal) {
        // evaluationResult and ordinal go unchanged to submitRiskEvaluation, with no check here.
        submitEvaluation(evaluationResult, ordinal);
    }

    private void submitEvaluation(String evaluationResult, String ordinal) {
        SimpleCallback<FTRiskEvaluationEntity> callback = new SimpleCallback<FTRiskEvaluationEntity>(activity, view) {

            @Override
            public void onSuccess(FTRiskEvaluationEntity info) {
                // info.result comes from the rank key and is passed as is, even when null.
                FTResultActivity.startRiskResult(activity, info.result);
                // Finishing after the result screen starts removes the questionnaire from the back
                // stack.
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                // Both failure hooks skip empty messages, so such a failure shows nothing and the
                // screen stays open.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.show(activity, e.getMessage());
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.show(activity, e.getMessage());
                }
            }
        };

        // The request is subscribed like the load request: the same loading transformer, then
        // registration with networkHelper.
        Subscription subscription = FinanceRepository.getInstance().submitRiskEvaluation(evaluationResult, ordinal).compose(RxTransformers.applyLoading(true, view)).subscribe(callback);
        networkHelper.addSubscription(subscription);
    }
}
