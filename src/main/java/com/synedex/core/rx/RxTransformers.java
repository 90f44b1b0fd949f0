/*
 * Transformers that run an Observable's work on the io scheduler and deliver results on the
 * Android main thread, optionally driving a view's loading dialog. Each named variant below
 * delegates to applySchedulers with the same arguments.
 */
package com.synedex.core.rx;

import com.synedex.lib.mvp.view.BaseView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请求在 io 线程执行、结果回到主线程；需要时显示/隐藏加载框。
 */
public class RxTransformers {

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return applySchedulers(false, null);
    }

    public static <T> Observable.Transformer<T, T> applySchedulers(final boolean showLoading, final BaseView view) {
        return observable -> {
            Observable<T> o = observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread());
            // Loading needs both the flag and a non-null view; otherwise only the scheduling is
            // applied.
            if (showLoading && view != null) {
                // The second subscribeOn comes after doOnSubscribe, so the dialog is shown on the
                // main thread while the source still runs on io. The dialog is hidden on
                // completion, on error and on unsubscribe, so hideLoadingDialog can be called
                // twice and must tolerate that.
                o = o.doOnSubscribe(view::showLoadingDialog)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(view::hideLoadingDialog)
                        .doOnUnsubscribe(view::hideLoadingDialog);
            }
            return o;
        };
    }

    public static <T> Observable.Transformer<T, T> applyScheduler(boolean showLoading, BaseView view) {
        return applySchedulers(showLoading, view);
    }

    public static <T> Observable.Transformer<T, T> bindLoading(boolean showLoading, BaseView view) {
        return applySchedulers(showLoading, view);
    }

    public static <T> Observable.Transformer<T, T> transformer(boolean showLoading, BaseView view) {
        return applySchedulers(showLoading, view);
    }

    public static <T> Observable.Transformer<T, T> applyLoading(boolean showLoading, BaseView view) {
        return applySchedulers(showLoading, view);
    }

    public static <T> Observable.Transformer<T, T> loadingTransformer(boolean showLoading, BaseView view) {
        return applySchedulers(showLoading, view);
    }

    public static <T> Observable.Transformer<T, T> create(boolean showLoading, BaseView view) {
        return applySchedulers(showLoading, view);
    }
}
