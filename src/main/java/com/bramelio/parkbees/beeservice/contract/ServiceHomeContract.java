/*
 * Declares the presenter, view and model for the service home screen. The abstract presenter has
 * separate loads for banners, services and recommendations. The view has a show method for each of
 * those lists and one more for financing entries, which no load method here names. The model
 * interface adds no methods.
 */
package com.bramelio.parkbees.beeservice.contract;

import android.app.Activity;

import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.entity.RecommendFinancingInfoEntity;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.entity.AdvEntity;

import java.util.List;

public interface ServiceHomeContract {
    abstract class ServiceHomePresenter extends BasePresenter<ServiceHomeView, ServiceHomeModel> {
        public ServiceHomePresenter(Activity activity, ServiceHomeView view, ServiceHomeModel model) {
            super(activity, view, model);
        }

        public abstract void loadBanners();

        public abstract void loadServices();

        public abstract void loadRecommendations();
    }

    interface ServiceHomeView extends ListPageView {
        void showBanners(List<AdvEntity> list);

        void showServices(List<ServiceInfoEntity> list);

        void showRecommendations(List<RecommendFinancingInfoEntity> list);

        void showFinancings(List<BeeFinancingEntity> list);
    }

    interface ServiceHomeModel extends Marker2 {
    }
}
