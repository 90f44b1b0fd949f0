/*
 * Contract for MVP views, covering loading dialogs, toasts, status and error states, and data
 * delivery. It extends ErrorListener, and RxTransformers calls its show and hide loading methods.
 */
package com.synedex.lib.mvp.view;

import android.view.View;

import com.synedex.core.listener.ErrorListener;

import java.util.List;

public interface BaseView extends ErrorListener {

    void showLoadingDialog();

    void hideLoadingDialog();

    void showLoadingMessage(String message);

    void hideLoadingView();

    void showToast(String message);

    void onStatusChanged(int status);

    void onDataLoaded(List data);

    void setActionEnabled(boolean enabled);

    void showNetworkError();

    void showRetryError(View.OnClickListener listener);

    void showStatusMessage(int status, String message);

    void showCustomView(View view);
}
