/*
 * Declares the contract for a profile screen. The presenter updates sex and birth, uploads a head
 * image and loads user info, and the view has a matching display method or callback for each
 * operation.
 */
package com.bramelio.parkbees.user.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface VerifyCodeContract {

    interface VerifyCodeView extends ListPageView {
        void showSex(String sex);

        void onAvatarUploaded();

        void showBirth(String birth);

        void showUserInfo();
    }
    abstract class VerifyCodePresenter extends BasePresenter<VerifyCodeView, VerifyCodeHost> {
        public VerifyCodePresenter(Activity activity, VerifyCodeView view, VerifyCodeHost host) {
            super(activity, view, host);
        }
        public abstract void updateSex(String sex);

        /**
         * The image is passed as a file path, not as loaded data.
         */
        public abstract void uploadHeadImage(String filePath);

        public abstract void loadUserInfo();

        public abstract void updateBirth(String birth);
    }
    interface VerifyCodeHost extends Marker2 {}
}
