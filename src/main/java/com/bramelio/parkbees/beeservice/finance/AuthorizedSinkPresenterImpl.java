/*
 * Runs the two authorization requests against BeeFinanceNetwork and then routes the user.
 * submitAuthorization calls checkAuthorizedSinkToo, copies the returned userId onto the original
 * request, navigates and finishes the activity. authorizeFromPage and authorizeWithCredentials
 * both go to queryAuthorization, which navigates or opens AuthorizedSinkTooActivity and then calls
 * view.onAuthorized. Both requests show loading through bindLoading and keep their subscription in
 * networkHelper, and navigateAfterAuthorization stores the userId and picks the next screen from
 * fromPage.
 */
package com.bramelio.parkbees.beeservice.finance;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.ui.activity.BeeMoneyBoxActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTaskListActivity;
import com.bramelio.parkbees.beeservice.contract.AuthorizedSinkContract;
import com.bramelio.parkbees.beeservice.entity.AuthorizedSinkTooEntity;
import com.bramelio.parkbees.beeservice.network.BeeFinanceNetwork;
import com.bramelio.parkbees.beeservice.ui.activity.AuthorizedSinkTooActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

public class AuthorizedSinkPresenterImpl extends AuthorizedSinkContract.AuthorizedSinkPresenter {

    public AuthorizedSinkPresenterImpl(Activity activity, AuthorizedSinkContract.AuthorizedSinkView view, AuthorizedSinkContract.AuthorizedSinkModel model) {
        super(activity, view, model);
    }

    @Override
    public void submitAuthorization(AuthorizedSinkTooEntity request) {
        postAuthorizedSink(request);
    }

    private void postAuthorizedSink(final AuthorizedSinkTooEntity request) {
        SimpleCallback<AuthorizedSinkTooEntity> simpleCallback = new SimpleCallback<AuthorizedSinkTooEntity>(activity, view) {
            @Override
            public void onSuccess(AuthorizedSinkTooEntity result) {
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(activity, result.msg);
                }
                // The request keeps the caller's fromPage and takes the server's userId. With
                // fromPage 1, for example, navigation stores that userId and opens
                // FTaskListActivity.
                request.userId = result.userId;
                navigateAfterAuthorization(request);
                // The activity is finished after navigation, behind any screen that was just
                // started.
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // Codes 1002 and 10021 get the common no-network message instead of the server
                // text. Other codes show their message only when it is nonempty.
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getErrorMessage())) {
                        ToastUtils.show(activity, e.getErrorMessage());
                    }
                }
            }
        };
        Subscription subscription = BeeFinanceNetwork.getInstance().checkAuthorizedSinkToo()
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(simpleCallback);
        // Kept in networkHelper along with the presenter's other subscriptions.
        networkHelper.addSubscription(subscription);
    }

    @Override
    public void authorizeFromPage(int fromPage) {
        queryAuthorization(fromPage, null, null);
    }

    @Override
    public void authorizeWithCredentials(int fromPage, String userName, String password) {
        queryAuthorization(fromPage, userName, password);
    }

    private void queryAuthorization(final int fromPage, String userName, String password) {
        SimpleCallback<AuthorizedSinkTooEntity> simpleCallback = new SimpleCallback<AuthorizedSinkTooEntity>(activity, view) {
            @Override
            public void onSuccess(AuthorizedSinkTooEntity result) {
                // The caller's fromPage is copied onto the result before
                // navigateAfterAuthorization reads it.
                result.fromPage = fromPage;
                if (result.isAuthorize) {
                    navigateAfterAuthorization(result);
                } else {
                    ToastUtils.show(activity, R.string.authorized_st_tip_6);
                    AuthorizedSinkTooActivity.start(activity, result);
                }
                // onAuthorized runs in both branches, after navigating or after opening
                // AuthorizedSinkTooActivity.
                view.onAuthorized(result);
            }

            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    // This branch shows the error message without checking whether it is empty.
                    ToastUtils.show(activity, e.getErrorMessage());
                }
            }
        };
        Subscription subscription = BeeFinanceNetwork.getInstance().getRegisteredUsers(userName, password)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }

    private void navigateAfterAuthorization(AuthorizedSinkTooEntity result) {
        // The userId is saved before any branch, so it is stored even when fromPage is not 0, 1 or
        // 2 and no screen opens.
        DBPreferences.getDefault(activity).setSinkTooUserId(result.userId);
        if (result.fromPage == 0) {
            activity.startActivity(new Intent(activity, BeeMoneyBoxActivity.class));
        } else if (result.fromPage == 1) {
            activity.startActivity(new Intent(activity, FTaskListActivity.class));
        } else if (result.fromPage == 2) {
            // For page 2, an incomplete result opens the task list with a tip. A complete but
            // non-standard result only shows a nonempty server msg, and a complete, standard
            // result opens nothing.
            if (!result.isComplete) {
                ToastUtils.show(activity, R.string.authorized_st_tip_7);
                activity.startActivity(new Intent(activity, FTaskListActivity.class));
            } else  if( !result.isStandard){
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(activity, result.msg);
                }
            }
        }
    }
}
