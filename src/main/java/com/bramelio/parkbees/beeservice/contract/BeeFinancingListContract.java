/*
 * Declares a paged-list presenter base for financing lists, with a view and model that add nothing
 * to ListPageView and Marker2. Subclasses implement loadPage for a given finance type.
 */
package com.bramelio.parkbees.beeservice.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

import java.util.ArrayList;
import java.util.List;

public interface BeeFinancingListContract {
    abstract class PagedListPresenter<T> extends BasePresenter<BeeFinancingListView, BeeFinancingListModel> {
        /**
         * Subclasses share and update this paging state. pageSize starts at 10, and items starts
         * as an empty list, not null.
         */
        protected int pageIndex;
        protected int pageSize = 10;
        protected List<T> items = new ArrayList<>();

        public PagedListPresenter(Activity activity, BeeFinancingListView view, BeeFinancingListModel model) {
            super(activity, view, model);
        }

        public abstract void loadPage(int financeType);
    }

    interface BeeFinancingListView extends ListPageView {
    }

    interface BeeFinancingListModel extends Marker2 {
    }
}
