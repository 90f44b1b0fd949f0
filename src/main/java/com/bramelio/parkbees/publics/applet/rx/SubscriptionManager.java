/*
 * Groups RxJava subscriptions in a CompositeSubscription created on first use and offers zipped
 * subscriptions over two or three observables. Each source is first made to emit null instead of
 * failing, then all are zipped into a List in argument order. The zip is wrapped with the loading
 * transformer when a view is given, and its entries are cast and handed to a pair or triple
 * consumer. Each subscription made here is added to the composite, and unsubscribeAll cancels them
 * together.
 */
package com.bramelio.parkbees.publics.applet.rx;

import java.util.Arrays;
import java.util.List;

import com.synedex.lib.mvp.view.BaseView;
import com.synedex.core.rx.RxTransformers;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.subscriptions.CompositeSubscription;

public class SubscriptionManager {
    private CompositeSubscription subscriptions;

    public void addSubscription(Subscription subscription) {
        // The composite is created on the first add; null subscriptions are ignored.
        if (subscriptions == null) subscriptions = new CompositeSubscription();
        if (subscription != null && !this.subscriptions.isUnsubscribed()) subscriptions.add(subscription);
    }

    public void unsubscribeAll() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            // Dropping the reference lets the next add build a fresh composite, since an RxJava
            // CompositeSubscription that is itself unsubscribed unsubscribes anything added later.
            subscriptions = null;
        }
    }

    private Observable<List<?>> zipObservables(BaseView loader, Observable<?>... observables) {
        // zip emits one list per full set of items, in the order the observables were passed.
        // Loading display is requested only when loader is non-null.
        return Observable.zip(withErrorFallback(observables), new FuncN<List<?>>() {
            @Override
            public List<?> call(Object... objects) {
                return toList(objects);
            }

            private List<?> toList(Object... objects) {
                return Arrays.asList(objects);
            }
        }).compose(RxTransformers.<List<?>>applyLoading(loader != null, loader));
    }

    private List<Observable<?>> withErrorFallback(Observable<?>... observables) {
        // Arrays.asList writes through to the passed array, so set replaces each entry in place
        // and the returned list is backed by that array.
        List<Observable<?>> collector = Arrays.asList(observables);
        for (int i = 0; i < collector.size(); i++) {
            Observable o = collector.get(i);
            // 将异常消费掉, 返回空结果
            collector.set(i, o.onErrorReturn(new Func1<Throwable, Object>() {
                @Override
                public Object call(Throwable throwable) {
                    return null;
                }
            }));
        }
        return collector;
    }

    public <D, D1 extends D, D2 extends D> Subscription subscribePair(BaseView loader,
                                                                          Observable<D1> d1,
                                                                          Observable<D2> d2,
                                                                          final PairConsumer<D1, D2> consumer) {
        Subscription s = zipObservables(loader, d1, d2).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                dispatchResult((List<?>) o);
            }

            public void dispatchResult(List<?> result) {
                // Positions 0 and 1 match d1 and d2; either may be null when its source failed.
                consumer.accept((D1)result.get(0), (D2)result.get(1));
            }
        });
        // Registered so unsubscribeAll cancels it; the same Subscription is also returned to the
        // caller.
        addSubscription(s);
        return s;
    }

    public <D, D1 extends D, D2 extends D, D3 extends D> Subscription subscribeTriple(BaseView loader,
                                                                              Observable<D1> d1,
                                                                              Observable<D2> d2,
                                                                              Observable<D3> d3,
                                                                              final TripleConsumer<D1, D2, D3> consumer) {
        Subscription s = zipObservables(loader, d1, d2, d3).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                dispatchResult((List<?>) o);
            }

            public void dispatchResult(List<?> result) {
                // Positions 0 to 2 match d1, d2 and d3; null marks a failed source.
                consumer.accept((D1)result.get(0), (D2)result.get(1), (D3)result.get(2));
            }
        });

        addSubscription(s);
        return s;
    }

    public interface PairConsumer<D1, D2> {
        void accept(D1 d1, D2 d2);
    }

    public interface TripleConsumer<D1, D2, D3> {
        void accept(D1 d1, D2 d2, D3 d3);
    }
}
