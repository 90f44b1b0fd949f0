/*
 * Declares the presenter, view and model for a single financing item. The abstract presenter loads
 * detail, binds a property and handles purchase and payment. The view gets matching callbacks for
 * the detail, its image list, a property with its id, and the purchase result. The model interface
 * adds no methods.
 */
package com.bramelio.parkbees.beeservice.contract;

import android.app.Activity;

import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.entity.PayBeeFinanceEntity;
import com.bramelio.parkbees.beeservice.entity.PropertyEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

import java.util.ArrayList;

public interface BeeFinancingContract {
    abstract class BeeFinancingPresenter extends BasePresenter<BeeFinancingView, BeeFinancingModel> {
        public BeeFinancingPresenter(Activity activity, BeeFinancingView view, BeeFinancingModel model) {
            super(activity, view, model);
        }

        public abstract void loadFinancingDetail(String id);

        public abstract void bindFinancingProperty(String id, BeeFinancingEntity detail);

        /**
         * All four purchase inputs, the amount included, are passed as strings.
         */
        public abstract void purchaseFinancing(String password, String amount, String code, String id);

        public abstract void payFinancing(PayBeeFinanceEntity request);
    }

    interface BeeFinancingView extends ListPageView {
        void showFinancingDetail(BeeFinancingEntity detail);

        void showImages(ArrayList<String> photos);

        void showProperty(String propertyId, PropertyEntity property);

        void showPurchaseResult(BeeFinancingEntity result);
    }

    interface BeeFinancingModel extends Marker2 {
    }
}
