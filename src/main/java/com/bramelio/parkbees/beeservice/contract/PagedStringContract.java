/*
 * Declares a generic paged presenter base with shared paging state, a view that must also supply a
 * finance id, and a model interface with no methods. No abstract loading method is declared here.
 */
package com.bramelio.parkbees.beeservice.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

import java.util.ArrayList;
import java.util.List;

public interface PagedStringContract {
    abstract class PagedDataPresenter<T> extends BasePresenter<PagedStringView, PagedStringModel> {
        protected int pageIndex;
        protected int pageSize = 10;
        protected List<T> items = new ArrayList<>();

        public PagedDataPresenter(Activity activity, PagedStringView view, PagedStringModel model) {
            super(activity, view, model);
        }
    }

    interface PagedStringView extends ListPageView {
        /**
         * Gives the presenter the finance id it should work with.
         */
        String getFinanceId();
    }

    interface PagedStringModel extends Marker2 {
    }
}
