/*
 * RxJava Subscriber base that ignores completion and prints errors, leaving subclasses to
 * implement onNext only.
 */
package com.bramelio.parkbees.publics.network;

import rx.Subscriber;

public abstract class ApiObserver<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
