/*
 * Groups the model, view and presenter types of the WeChat authorization flow. The model adds
 * nothing to Marker2, the view adds two result callbacks to ListPageView, and the presenter is
 * built from an activity, a view and a model.
 */
package com.bramelio.parkbees.wxapi.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

/**
 * 微信授权契约类（Model层接口，View层接口，Presenter层接口）
 */

public interface WxAuthContract {
    interface AuthModel extends Marker2 {

    }

    interface AuthView extends ListPageView {
        void showAccountBoundDialog(String nickName);
        void onWxAuthFailed();
    }

    abstract class AuthPresenter extends BasePresenter<AuthView, AuthModel> {
        public AuthPresenter(Activity mActivity, AuthView view, AuthModel model) {
            super(mActivity, view, model);
        }

        public abstract void showAccountBoundDialog(String code);
    }
}
