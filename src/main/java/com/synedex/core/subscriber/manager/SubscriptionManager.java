/*
 * Collects RxJava 1 subscriptions in a CompositeSubscription so they can be cancelled together.
 * subscribeTo applies the shared scheduler transformer, subscribes, and registers the result.
 * unsubscribeAll cancels every registered subscription and drops the composite; the next add
 * creates a fresh one, so the manager stays usable after clear.
 */
package com.synedex.core.subscriber.manager;

import com.synedex.core.rx.RxTransformers;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SubscriptionManager {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public SubscriptionManager() {

    }

    public void addSubscription(Subscription subscription) {
        // Recreates the composite after unsubscribeAll has nulled it.
        if (subscriptions == null){
            subscriptions = new CompositeSubscription();
        }
        // Adding to an unsubscribed composite would cancel the subscription at once, so it is
        // skipped instead.
        if (subscription != null && !subscriptions.isUnsubscribed()){
            subscriptions.add(subscription);
        }
    }

    public void add(Subscription subscription) {
        addSubscription(subscription);
    }

    public void clear() {
        unsubscribeAll();
    }

    public void unsubscribeAll() {
        if (subscriptions != null){
            subscriptions.unsubscribe();
            // Nulling rather than reusing makes the next add start a new, live composite.
            subscriptions = null;
        }
    }

    public void subscribeTo(Observable observable, Subscriber subscriber) {
        // A subscriber that has already been unsubscribed is not subscribed again.
        if (observable != null && subscriber != null && !subscriber.isUnsubscribed()){
            addSubscription(observable.compose(RxTransformers.applySchedulers()).subscribe(subscriber));
        }
    }
}
