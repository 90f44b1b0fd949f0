/*
 * Declares the bee-card model, view and presenter. The presenter is generic in its list item type
 * and keeps paging state for subclasses that implement searchCard and hasMore, while the view
 * shows one BeeCardEntity.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;

import java.util.ArrayList;
import java.util.List;

public interface BeeCardContract {
    interface BeeCardModel extends Marker2 {
    }

    interface BeeCardView extends ListPageView {
        /** 显示某张蜜蜂卡信息 */
        void showCard(BeeCardEntity card);
    }

    abstract class BeeCardPresenter<T> extends BasePresenter<BeeCardView, BeeCardModel> {
        /**
         * Zero until a subclass assigns it, since it has no initializer.
         */
        protected int pageIndex;
        /**
         * Items per page, 10 unless a subclass reassigns it.
         */
        protected int pageSize = 10;
        /**
         * Starts as an empty, non-null list, so subclasses can add items at once.
         */
        protected List<T> dataList = new ArrayList<>();

        public BeeCardPresenter(Activity context, BeeCardView view, BeeCardModel model) {
            super(context, view, model);
        }

        /** 搜索蜜蜂卡 */
        public abstract void searchCard(String keyword);

        public abstract boolean hasMore();
    }
}
