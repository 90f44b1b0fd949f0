/*
 * Declares the model, view and presenter types for account binding. The presenter takes the new
 * and the confirmed password in changePassword, and the view receives a single success flag
 * through showResult.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface AccountBindingContract {
    interface AccountBindingModel extends Marker2 {
    }

    interface AccountBindingView extends ListPageView {
        /** 显示操作结果 */
        void showResult(boolean success);
    }

    abstract class AccountBindingPresenter extends BasePresenter<AccountBindingView, AccountBindingModel> {
        public AccountBindingPresenter(Activity context, AccountBindingView view, AccountBindingModel model) {
            // Hands the activity, view and model to BasePresenter and does nothing else.
            super(context, view, model);
        }

        /** 修改密码 */
        public abstract void changePassword(String newPwd, String confirmPwd);
    }
}
