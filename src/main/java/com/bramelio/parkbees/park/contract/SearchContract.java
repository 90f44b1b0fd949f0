/*
 * Groups the view, model and abstract presenter for parking search. The presenter searches by
 * keyword, reloads and loads more; the view adds a loading indicator to the shared list page
 * interface.
 */
package com.bramelio.parkbees.park.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface SearchContract {
    interface SearchView extends ListPageView {
        void showLoading();
    }

    interface SearchModel extends Marker2 {
    }

    abstract class SearchBasePresenter extends BasePresenter<SearchView, SearchModel> {
        public SearchBasePresenter(Activity activity, SearchView view, SearchModel model) {
            super(activity, view, model);
        }

        public abstract void search(String keyword, boolean cleanCache);

        public abstract void reload();

        public abstract void loadMore();

        @Override
        protected void onStop() {
            loadMore();
        }
    }
}
