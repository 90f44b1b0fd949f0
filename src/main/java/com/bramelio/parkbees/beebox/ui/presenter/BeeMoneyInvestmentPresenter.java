/*
 * Lists the user's investments as a list fragment driven by an InvestmentListPresenter. initViews
 * registers the root view with the host activity's view pager, builds a MyInvestmentAdapter and
 * opens a detail screen when an item is tapped. onDataLoaded tells the host that data is ready,
 * ends its refresh and toggles its empty view. loadMoreData asks for another page only when the
 * list holds a nonzero multiple of 10 items.
 */
package com.bramelio.parkbees.beebox.ui.presenter;

import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BMBMyInvestmentEntity;
import com.bramelio.parkbees.beebox.presenter.InvestmentListPresenter;
import com.bramelio.parkbees.beebox.ui.adapter.MyInvestmentAdapter;
import com.bramelio.parkbees.beebox.ui.activity.BMBMyInvestmentDetailActivity;
import com.bramelio.parkbees.beebox.ui.activity.BeeMoneyBoxActivity;
import com.bramelio.parkbees.publics.base.BaseListFragment;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;

import java.util.List;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class BeeMoneyInvestmentPresenter extends BaseListFragment<InvestmentListPresenter> implements ListContract.ListView {

    private FullyLinearLayoutManager layoutManager;

    @Override
    public void initViews(View rootView) {
        // The exact class comparison means a subclass of BeeMoneyBoxActivity, or any other host,
        // skips the view pager registration. The same check guards the host callbacks below.
        if (activity.getClass().equals(BeeMoneyBoxActivity.class)) {
            if (((BeeMoneyBoxActivity) activity).viewPager != null) {
                ((BeeMoneyBoxActivity) activity).viewPager.setObjectForPosition(rootView, ((BeeMoneyBoxActivity) activity).investPageIndex);
            }
        }
        adapter = new MyInvestmentAdapter(activity, null);
        initRecyclerView(rootView);
        setLoadMoreEnabled(false);
        adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes the adapter's current data, and each item is cast to
                // BMBMyInvestmentEntity for the detail screen.
                BMBMyInvestmentDetailActivity.start(activity,(BMBMyInvestmentEntity) adapter.getData().get(position));
            }
        });
        layoutManager = new FullyLinearLayoutManager(activity);
    }

    @Override
    public void initParams() {
        presenter = new InvestmentListPresenter(activity, this, new PhoneBindPresenterStub());
    }

    @Override
    public void initData() {
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void loadMoreData() {
        // A size of 20 means the last page was full, so another page is requested. A size of 0 or
        // 23 ends paging instead, and inside BeeMoneyBoxActivity this ends the refresh and shows a
        // no-more-data toast.
        if (adapter.getData().size() != 0 && adapter.getData().size() % 10 == 0) {
            super.loadMoreData();
        } else {
            if (activity.getClass().equals(BeeMoneyBoxActivity.class)) {
                ((BeeMoneyBoxActivity) activity).finishRefresh();
                ToastUtils.show(activity, R.string.common_none_more_data);
            }
        }
    }

    @Override
    public void onDataLoaded(List data) {
        super.onDataLoaded(data);
        if (activity.getClass().equals(BeeMoneyBoxActivity.class)) {
            ((BeeMoneyBoxActivity) activity).setDataReady(true);
            ((BeeMoneyBoxActivity) activity).finishRefresh();
            // The size is read after super.onDataLoaded, so the adapter's current contents decide
            // whether the host's empty view shows.
            if (adapter.getData().size() > 0) {
                ((BeeMoneyBoxActivity) activity).setInvestEmptyVisible(false);
            } else {
                ((BeeMoneyBoxActivity) activity).setInvestEmptyVisible(true);
            }
        }

    }
}
