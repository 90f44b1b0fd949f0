/*
 * Base presenter holding an activity, a view and a model, plus a Subscriptions set that subclasses
 * add their Rx subscriptions to. release unsubscribes everything added and drops the activity
 * reference; BaseFragment calls it in onDestroyView.
 */
package com.bramelio.parkbees.publics.base;

import android.app.Activity;

import com.synedex.core.subscriber.manager.SubscriptionManager;

import rx.Subscription;

public abstract class BasePresenter<T,E> {
    protected Subscriptions networkHelper = new Subscriptions();

    protected Activity activity;
    protected T view;
    protected E model;

    public BasePresenter() {
    }

    public BasePresenter(Activity activity, T view, E model) {
        this.activity = activity;
        this.view = view;
        this.model = model;

    }

    protected void setView(T view) {
        this.view = view;
    }

    /**
     * The view and model stay referenced; only subscriptions and the activity are dropped.
     */
    protected void release() {
        networkHelper.clear();
        activity = null;
    }

    protected void onStart() {

    }

    protected void onStop() {

    }



    /**
     * Exposes the manager's add and unsubscribe-all operations under public names.
     */
    public static class Subscriptions extends SubscriptionManager {
        public void add(Subscription subscription) {
            addSubscription(subscription);
        }

        public void clear() {
            unsubscribeAll();
        }
    }
}
