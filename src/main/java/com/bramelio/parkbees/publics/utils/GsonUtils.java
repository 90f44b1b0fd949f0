/*
 * Turns JSON text into objects with Gson, falling back to a freshly constructed default instance
 * when parsing throws. It works either synchronously or as an Rx Observable that parses on the io
 * scheduler and delivers on the Android main thread.
 */
package com.bramelio.parkbees.publics.utils;

import com.google.gson.Gson;

import com.synedex.core.model.BaseResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GsonUtils {

    /**
     * Returns the parsed object, or a no-arg instance of clazz on a parse exception. It returns
     * null if that constructor also fails.
     */
    public static <T> T fromJson2(String result, Class<T> clazz) {
        T t = null;
        //json转换
        try {
            t = new Gson().fromJson(result, clazz);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                t = clazz.newInstance();
            } catch (InstantiationException e1) {
                ThrowableExtension.printStackTrace(e1);
            } catch (IllegalAccessException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
        return t;
    }
    @SuppressWarnings("unchecked")
    public static <T extends BaseResponse> Observable<T> fromJsonObservable(final String result, final Class<T> clazz) {
        return (Observable<T>)rx.Observable.create(new rx.Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> sub) {
                // Each subscription parses again and emits one value; no onCompleted or onError is
                // sent here. Nothing is emitted when both parsing and construction fail.
                try {
                    sub.onNext(new Gson().fromJson(result, clazz));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    try {
                        sub.onNext(clazz.newInstance());
                    } catch (InstantiationException e1) {
                        ThrowableExtension.printStackTrace(e1);
                    } catch (IllegalAccessException e1) {
                        ThrowableExtension.printStackTrace(e1);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
