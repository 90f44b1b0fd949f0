/*
 * Declares empty model, view and presenter types for the avatar feature; none adds members beyond
 * Marker2, ListPageView and BasePresenter.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface MineAvatarContract {
    interface MineAvatarModel extends Marker2 {
    }

    interface MineAvatarView extends ListPageView {
    }

    abstract class MineAvatarPresenter extends BasePresenter<MineAvatarView, MineAvatarModel> {
        public MineAvatarPresenter(Activity context, MineAvatarView view, MineAvatarModel model) {
            // Forwards the three arguments to BasePresenter.
            super(context, view, model);
        }
    }
}
