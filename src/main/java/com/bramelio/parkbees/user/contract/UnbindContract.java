/*
 * Declares the WeChat unbinding screen's view, host and abstract presenter. The presenter unbinds
 * by unionId, and the view has a single success callback.
 */
package com.bramelio.parkbees.user.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface UnbindContract {

    interface UnbindView extends ListPageView {
        void onUnbindSuccess();
    }
    abstract class UnbindPresenter extends BasePresenter<UnbindView, UnbindHost> {
        public UnbindPresenter(Activity activity, UnbindView view, UnbindHost host) {
            super(activity, view, host);
        }
        /**
         * Takes only the unionId; no phone number is passed.
         */
        public abstract void unbindWeChat(String unionId);
    }
    interface UnbindHost extends Marker2 {}
}
