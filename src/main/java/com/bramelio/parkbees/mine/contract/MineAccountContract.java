/*
 * Declares the account model, view and presenter. The view and model add nothing, and the
 * presenter declares the no-argument loadAccount and unbind.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface MineAccountContract {
    interface MineAccountModel extends Marker2 {

    }

    interface MineAccountView extends ListPageView {

    }

    abstract class MineAccountPresenter extends BasePresenter<MineAccountView, MineAccountModel> {
        public MineAccountPresenter(Activity context, MineAccountView view, MineAccountModel model) {
            // Forwards its arguments to BasePresenter unchanged.
            super(context, view, model);
        }

        /** 加载绑定账户信息 */
        public abstract void loadAccount();

        /** 解绑 */
        public abstract void unbind();
    }
}
