/*
 * Declares the order-list model, view and presenter. The presenter switches tabs, handles item
 * clicks by tab and item position, and loads and refreshes orders, while the view shows a per-tab
 * count and switches between the empty state and the list.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface MineOrderListContract {
    interface MineOrderListModel extends Marker2 {
    }

    interface MineOrderListView extends ListPageView {
        /** 显示对应 tab 的订单数量 */
        void showOrderCount(int tabPosition, int count);

        /** 显示空视图还是列表 */
        void setEmptyState(boolean isEmpty);
    }

    abstract class MineOrderListPresenter extends BasePresenter<MineOrderListView, MineOrderListModel> {
        /**
         * Only forwards the three arguments to BasePresenter.
         */
        public MineOrderListPresenter(Activity context, MineOrderListView view, MineOrderListModel model) {
            super(context, view, model);
        }

        /** 切换 tab */
        public abstract void selectTab(int position);

        /** 点击某条订单 */
        public abstract void selectItem(int tabPosition, int itemPosition);

        /** 加载订单数据 */
        public abstract void loadOrders();

        /** 刷新 */
        public abstract void refresh();
    }
}
