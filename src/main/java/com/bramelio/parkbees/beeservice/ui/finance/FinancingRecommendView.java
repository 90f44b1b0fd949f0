/*
 * Shows the type-2 financing product list in a list fragment with pull-to-refresh turned off:
 * initParams builds the presenter, initData asks for page 2, and the load callbacks report back
 * only when the host is exactly FinancingBeeListActivity.
 */
package com.bramelio.parkbees.beeservice.ui.finance;

import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.contract.BeeFinancingListContract;
import com.bramelio.parkbees.beeservice.finance.BeeFinancingListPresenterImpl;
import com.bramelio.parkbees.beeservice.model.BeeFinancingListModelImpl;
import com.bramelio.parkbees.beeservice.ui.activity.FinancingBeeListActivity;
import com.bramelio.parkbees.beeservice.ui.adapter.BeeFinancingAdapter;
import com.bramelio.parkbees.publics.base.BaseListFragment;

import java.util.List;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 理财产品列表（类型 2）
 */
public class FinancingRecommendView extends BaseListFragment<BeeFinancingListPresenterImpl> implements BeeFinancingListContract.BeeFinancingListView {
    @Override
    public void initViews(View root) {
        // 隐藏错误界面
        setErrorViewVisible(false);

        adapter = new BeeFinancingAdapter(activity,null);
        initRecyclerView(root);
        setRefreshEnabled(false);
    }

    @Override
    public void initParams() {
        presenter = new BeeFinancingListPresenterImpl(activity, this, new BeeFinancingListModelImpl());
    }

    @Override
    public void initData() {
        // There is no null check here, so this must run after initParams has set the presenter.
        presenter.loadPage(2);
    }

    @Override
    public void onDataLoaded(List data) {
        super.onDataLoaded(data);
        // Any other host, including a subclass, gets no page-visible or finish-refresh call.
        if (activity.getClass().equals(FinancingBeeListActivity.class)){
            ((FinancingBeeListActivity)activity).setPageVisible(true);
            ((FinancingBeeListActivity)activity).finishRefresh();
        }
    }

    /**
     * For example, 20 loaded rows continue paging, while 0 or 13 rows stop the host's refresh and
     * show the no-more-data toast.
     */
    @Override
    public void loadMoreData() {
        // 只有已加载条数是整页（10 条）的倍数时才继续加载
        if (adapter.getData().size() == 0 || adapter.getData().size() % 10 != 0){
            if (activity.getClass().equals(FinancingBeeListActivity.class)){
                ((FinancingBeeListActivity)activity).finishRefresh();
            }
            ToastUtils.show(activity, R.string.common_none_more_data);
        }else{
            super.loadMoreData();
        }
    }
}
