/*
 * Declares the nickname edit screen's view, host and abstract presenter, whose only operation is
 * modifyName.
 */
package com.bramelio.parkbees.user.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

/**
 * ModifyNameContract
 * 修改昵称
 */
public interface ModifyNameContract {

    interface ModifyNameView extends ListPageView {}
    abstract class ModifyNamePresenter extends BasePresenter<ModifyNameView, ModifyNameHost> {
        public ModifyNamePresenter(Activity activity, ModifyNameView view, ModifyNameHost host) {
            super(activity, view, host);
        }
        /**
         * In ModifyNamePresenterImpl the name must pass a validity check and be at most 10
         * characters before any request is sent.
         */
        public abstract void modifyName(String name);
    }
    interface ModifyNameHost extends Marker2 {}
}
