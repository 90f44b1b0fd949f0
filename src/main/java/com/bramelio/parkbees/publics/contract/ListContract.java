/*
 * Provides the base MVP types for paged lists: a list-page view, a marker navigator and a
 * presenter that keeps the loaded items and the paging state.
 */
package com.bramelio.parkbees.publics.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页MVP抽象类
 */

public interface ListContract {
    interface ListView extends ListPageView {
    }

    interface ListNavigator extends Marker2 {
    }

    abstract class ListPresenter<T> extends BasePresenter<ListView,ListNavigator>{

        protected List<T> items = new ArrayList<>();
        /**
         * Ten items per page by default; pageIndex starts at the int default 0, and items starts
         * as an empty list.
         */
        protected int pageSize = 10;
        protected int pageIndex;

        public ListPresenter(Activity activity, ListView listView, ListNavigator listNavigator) {
            super(activity, listView, listNavigator);
        }
    }
}
