/*
 * Declares the phone binding screen's view, host and abstract presenter. The presenter checks a
 * phone's status or its WeChat binding, and the view receives one of four outcome callbacks.
 */
package com.bramelio.parkbees.user.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface PhoneBindContract {

    interface PhoneBindView extends ListPageView {
        void onPhoneRegistered();

        void onPhoneUnregistered();

        void showWxNickname(String nickname);

        void onPhoneBindable();
    }
    abstract class PhoneBindPresenter extends BasePresenter<PhoneBindView, PhoneBindHost> {
        public PhoneBindPresenter(Activity activity, PhoneBindView view, PhoneBindHost host) {
            super(activity, view, host);
        }
        /**
         * In PhoneBindPresenterImpl this int acts as a request code (0, 1 or 4) that picks how the
         * server's status maps to view callbacks.
         */
        public abstract void checkPhoneStatus(String phone, int status);

        public abstract void checkWxBinding(String phone, String unionId);
    }
    interface PhoneBindHost extends Marker2 {}
}
