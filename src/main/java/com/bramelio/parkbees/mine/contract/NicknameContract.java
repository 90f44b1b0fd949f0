/*
 * Declares the nickname model, view and presenter. saveNickname takes the new nickname, and the
 * view's showNickname displays the resulting string.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface NicknameContract {
    interface NicknameModel extends Marker2 {
    }

    interface NicknameView extends ListPageView {
        /** 显示昵称结果 */
        void showNickname(String nickname);
    }

    abstract class NicknamePresenter extends BasePresenter<NicknameView, NicknameModel> {
        public NicknamePresenter(Activity context, NicknameView view, NicknameModel model) {
            // Forwards the activity, view and model to BasePresenter and does nothing else.
            super(context, view, model);
        }

        /** 保存昵称 */
        public abstract void saveNickname(String nickname);
    }
}
