/*
 * Declares an MVP contract for loading an advert by tag, either alone or with an extra parameter
 * string, and showing the resulting AdvEntity on a list-page view. The presenter binds the
 * activity, view and marker-only navigator through BasePresenter.
 */
package com.bramelio.parkbees.publics.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.entity.AdvEntity;

public interface AdvertContract {
    interface AdvertView extends ListPageView {
        void showAdvert(AdvEntity advEntity);
    }

    interface AdvertNavigator extends Marker2 {

    }

    abstract class AdvertPresenter extends BasePresenter<AdvertView,AdvertNavigator> {
        public AdvertPresenter(Activity activity, AdvertView advertView, AdvertNavigator advertNavigator) {
            super(activity, advertView, advertNavigator);
        }

        public abstract void loadAdvert(String advTag);

        public abstract void loadAdvertWithParams(String advTag, String withParams);
    }
}
