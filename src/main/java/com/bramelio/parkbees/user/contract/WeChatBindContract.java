/*
 * Declares the WeChat binding screen's view, host and abstract presenter. The presenter requests a
 * verify code, verifies a phone and code, binds using a WXUserInfo, or updates WeChat info by
 * unionId. The view reports bind success, bind failure and the unbound state, and toggles loading.
 */
package com.bramelio.parkbees.user.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.user.entity.WXUserInfo;

public interface WeChatBindContract {

    interface WeChatBindView extends ListPageView {
        void onBindSuccess();

        void onBindFailed();

        void onWeChatUnbound();

        void setLoading(boolean loading);
    }
    abstract class WeChatBindPresenter extends BasePresenter<WeChatBindView, WeChatBindHost> {
        public WeChatBindPresenter(Activity activity, WeChatBindView view, WeChatBindHost host) {
            super(activity, view, host);
        }
        public abstract void updateWeChatInfo(String phone, String verifyCode, String unionId);

        public abstract void verifyBinding(String phone, String verifyCode, int requestCode);

        public abstract void requestVerifyCode(String phone, int requestCode);

        /**
         * Binding takes the full WXUserInfo, whereas updateWeChatInfo takes only a unionId string.
         */
        public abstract void bindWeChat(WXUserInfo userInfo, String phone, String verifyCode);
    }
    interface WeChatBindHost extends Marker2 {}
}
