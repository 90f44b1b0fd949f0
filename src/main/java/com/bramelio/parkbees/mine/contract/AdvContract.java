/*
 * Defines the advert screen's MVP contract. The view receives a list of AdvEntity items and is
 * told when a refresh ends, and the router adds nothing to Marker2. The abstract presenter passes
 * the activity, view and router to BasePresenter and leaves loadAdvs to subclasses.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.entity.AdvEntity;

import java.util.List;

public interface AdvContract {

    interface AdvView extends ListPageView{

        void showAdvs(List<AdvEntity> advs);

        void finishRefresh();
    }

    interface AdvRouter extends Marker2{

    }
     abstract class AdvPresenter extends BasePresenter<AdvView,AdvRouter>{

        public AdvPresenter(Activity activity, AdvView listView, AdvRouter listNavigator) {
            super(activity, listView, listNavigator);
        }

          public abstract void loadAdvs();
    }
}
