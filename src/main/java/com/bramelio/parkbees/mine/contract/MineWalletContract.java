/*
 * Declares empty model, view and presenter types for the wallet feature; none adds members beyond
 * Marker2, ListPageView and BasePresenter.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface MineWalletContract {
    interface MineWalletModel extends Marker2 {
    }

    interface MineWalletView extends ListPageView {
    }

    abstract class MineWalletPresenter extends BasePresenter<MineWalletView, MineWalletModel> {
        public MineWalletPresenter(Activity context, MineWalletView view, MineWalletModel model) {
            // Forwards the three arguments to BasePresenter.
            super(context, view, model);
        }
    }
}
