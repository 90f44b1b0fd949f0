/*
 * Groups the view, model and abstract presenter for saving a parking lot as a favorite. The
 * presenter checks, adds or removes the favorite by park id. The view receives the resulting state
 * and whether the control may be tapped.
 */
package com.bramelio.parkbees.park.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface CollectContract {
    interface CollectView extends ListPageView {
        void setCollectState(boolean collected);

        void setCollectEnabled(boolean enable);
    }

    interface CollectModel extends Marker2 {
    }

    abstract class CollectBasePresenter extends BasePresenter<CollectView, CollectModel> {
        public CollectBasePresenter(Activity activity, CollectView view, CollectModel model) {
            super(activity, view, model);
        }

        public abstract boolean isCollected();

        public abstract void queryCollected(String parkId);

        public abstract void collect(String parkId);

        public abstract void cancelCollect(String parkId);
    }
}
