/*
 * Contract for the news article list, made up of a page-list view, a listener interface and an
 * abstract presenter base. The base holds the article list and page index for subclasses, and maps
 * onStop to requestNextPageAction.
 */
package com.bramelio.parkbees.home.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

import java.util.List;

/**
 * 蜜蜂快讯
 */
public interface BeeNewsContract {

    interface ArticleView extends ListPageView {
    }

    interface ArticleListener extends Marker2 {
    }

    abstract class ArticlePresenterBase<T> extends BasePresenter<ArticleView, ArticleListener> {
        /**
         * Shared state that subclasses read and update as they load pages.
         */
        protected List<T> articles;
        protected int pageIndex;

        public ArticlePresenterBase(Activity activity, ArticleView view, ArticleListener listener) {
            super(activity, view, listener);
        }

        public abstract void search(String articleId);

        public abstract void requestNextPageAction();

        /**
         * Stopping the presenter runs requestNextPageAction; what that does is defined by each
         * subclass.
         */
        @Override
        public void onStop() {
            requestNextPageAction();
        }
    }
}
