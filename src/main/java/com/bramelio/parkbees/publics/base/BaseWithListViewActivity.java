/*
 * Base activity for list screens. initData runs initContent, then picks the plain or expandable
 * list layout, wires the pull-to-refresh and load-more gestures, inflates an empty-data footer and
 * finally calls initViews2, where subclasses attach their list. Pull-to-refresh goes to doRefresh
 * (network check, then presenter.onStart) and load-more goes to doLoadMore (presenter.onStop);
 * refreshSwapped exchanges the two. Presenters report progress through onStatusChanged, which
 * forwards the code to messageHandler so it can stop indicators, add or remove the footer and
 * toggle load-more. The error and status paths empty the adapters and stop any animation before
 * handing off to the parent class's display.
 */
package com.bramelio.parkbees.publics.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.ui.view.LetterBarView;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

@SuppressLint({"ResourceAsColor", "NewApi", "WrongViewCast"})
public abstract class BaseWithListViewActivity<T extends BasePresenter> extends BaseActivity<T> {

    // Default plain list layout. setupListLayout replaces it with the expandable layout when
    // expandableMode is true, and a subclass can set another layout in initContent.
    protected int layoutId = R.layout.activity_public_list;//ListView
    protected RecyclerView recyclerView;
    protected ExpandableListView expandableListView;
    protected RefreshLayout smartRefreshLayout;
    protected BaseRecyclerAdapter listAdapter;
    // messageHandler re-enables refresh on every status message while this is true;
    // setRefreshEnabled keeps it in step with the layout.
    protected boolean refreshEnabled = true;
    // Read only for status 131075, which appends the footer when this is true.
    protected boolean showFooter;
    // Statuses 65537 and 65538 turn load-more back on only when this is true.
    protected boolean loadMoreEnabled = true;
    // When true, setupListLayout shows the footer's second tip line, and setEmptyTipText has a
    // view to write to.
    protected boolean showEmptyTip;
    // Must be set before setupListLayout runs, for example in initContent, because the layout is
    // chosen there.
    protected boolean expandableMode = false;
    // When true, pulling down calls doLoadMore and pulling up calls doRefresh.
    protected boolean refreshSwapped = false;

    protected BaseExpandableAdapter expandableAdapter;
    protected RelativeLayout drawerLayout;
    private TextView emptyDataText;
    private TextView emptyTipText;
    protected LetterBarView letterBar;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // initContent runs first so it can set expandableMode, layoutId or showEmptyTip before the
        // layout is inflated.
        initContent();
        setupListLayout();
    }

    protected void initContent() {
    }

    /**
     * 初始化布局、刷新控件和列表底部视图
     */
    private void setupListLayout() {
        if (expandableMode) {
            layoutId = R.layout.activity_public_expandable_list;
        }
        setContentView(layoutId);
        // The layout must contain R.id.refreshLayout; the listeners below and the status handling
        // assume it exists. drawer_layout is what getLoadingView returns.
        smartRefreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        drawerLayout = (RelativeLayout) findView(R.id.drawer_layout);
        initRefreshHeader(smartRefreshLayout);
        initRefreshFooter(mActivity, smartRefreshLayout);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (refreshSwapped) {
                    doLoadMore();
                } else {
                    doRefresh();
                }
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (refreshSwapped) {
                    doRefresh();
                } else {
                    doLoadMore();
                }
            }
        });
        // The footer is inflated with no parent, so layout params are set explicitly: full width,
        // wrapped height. It is attached to the adapter only by status 131075 with showFooter set.
        footerView = LayoutInflater.from(mActivity).inflate(R.layout.include_swipe_listview_footer, null, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        emptyDataText = (TextView) footerView.findViewById(R.id.tv_none_data);
        // Without showEmptyTip the tip view is never looked up, so emptyTipText stays null and
        // setEmptyTipText does nothing.
        if (showEmptyTip) {
            emptyTipText = (TextView) footerView.findViewById(R.id.tv_none_data_tip);
            emptyTipText.setVisibility(View.VISIBLE);
        }

        // Called last, after the refresh layout and footer exist, so subclasses can use them when
        // building their list.
        initViews2();
    }

    public abstract void initViews2();

    // listAdapter must be assigned before this call; otherwise the RecyclerView gets a layout
    // manager but no adapter.
    protected void setupRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.public_rv);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            if (listAdapter != null) {
                recyclerView.setAdapter(listAdapter);
            }

        }
    }

    // Same as setupRecyclerView, but first shows the letter bar, which the layout must contain.
    protected void setupLetterBarList() {
        letterBar = (LetterBarView) findView(R.id.letter_bar);
        letterBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findView(R.id.public_rv);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            if (listAdapter != null) {
                recyclerView.setAdapter(listAdapter);
            }

        }
    }

    // The adapter is attached only when both it and the R.id.public_elv view exist.
    protected void initExpandableListView() {
        expandableListView = (ExpandableListView) findView(R.id.public_elv);
        if (expandableAdapter != null && expandableListView != null) {
            expandableListView.setAdapter(expandableAdapter);
        }
    }

    private View footerView;

    public void setEmptyText(String text) {
        if (emptyDataText != null) {
            emptyDataText.setText(text);
        }
    }

    ;

    public void setEmptyTipText(String text) {
        if (emptyTipText != null) {
            emptyTipText.setText(text);
        }
    }

    ;

    // Stores the flag as well as applying it, because messageHandler re-applies it on each status.
    protected void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setEnableRefresh(enabled);
        }
    }

    // The stored value decides whether statuses 65537 and 65538 re-enable load-more later.
    protected void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setEnableLoadmore(enabled);
        }
    }

    protected void doRefresh() {
        // A network type of 0 goes to showNetworkError instead of starting the presenter.
        if (NetworkUtils.getNetworkType(BaseWithListViewActivity.this) == 0) {
            showNetworkError();
        } else {
            presenter.onStart();
        }
    }

    ;

    // Load-more is delegated to the presenter's onStop.
    protected void doLoadMore() {
        presenter.onStop();
    }

    ;

    @Override
    public void onStatusChanged(int status) {
        // Hands the code to messageHandler, which handles it on the looper of the thread that
        // created the activity.
        messageHandler.sendEmptyMessage(status);
    }

    @Override
    public void onDataLoaded(List resultList) {
        // The list goes to each adapter that exists, so a screen with both a list and an
        // expandable adapter gives the same list to both.
        super.onDataLoaded(resultList);
        hideLoadingView();
        if (listAdapter != null) {
            listAdapter.setData(resultList);
        }
        if (expandableAdapter != null) {
            expandableAdapter.refreshData(resultList);
        }

    }

    @Override
    public void showStatusMessage(int status, String message) {
        // Empties the lists and drops the footer, ends any running refresh or load-more as
        // successful and disables load-more before the parent shows the status.
        if (recyclerView != null && listAdapter != null) {
            recyclerView.setAdapter(listAdapter);
            listAdapter.setData((List) null);
            listAdapter.removeFooterView(footerView);
        }
        if (expandableListView != null && expandableAdapter != null) {
            expandableListView.setAdapter(expandableAdapter);
            expandableAdapter.refreshData(null);
        }
        if (smartRefreshLayout != null) {
            if (smartRefreshLayout.isRefreshing()) {
                smartRefreshLayout.finishRefresh(true);
            }
            if (smartRefreshLayout.isLoading()) {
                smartRefreshLayout.finishLoadmore(true);
            }
            smartRefreshLayout.setEnableLoadmore(false);
        }
        super.showStatusMessage(status, message);

    }

    @Override
    public void showNetworkError() {
        // Like showStatusMessage, but running animations end as failed and the load-more setting
        // is left unchanged.
        if (recyclerView != null && listAdapter != null) {
            recyclerView.setAdapter(listAdapter);
            listAdapter.setData((List) null);
            listAdapter.removeFooterView(footerView);
        }
        if (expandableListView != null && expandableAdapter != null) {
            expandableListView.setAdapter(expandableAdapter);
            expandableAdapter.refreshData(null);
        }
        if (smartRefreshLayout != null) {
            if (smartRefreshLayout.isRefreshing()) {
                smartRefreshLayout.finishRefresh(false);
            }
            if (smartRefreshLayout.isLoading()) {
                smartRefreshLayout.finishLoadmore(false);
            }
        }
        super.showNetworkError();
    }

    @Override
    public void showRetryError(View.OnClickListener listener) {
        // Same clean-up as showNetworkError, after which the caller's retry listener is handed to
        // the parent.
        if (recyclerView != null && listAdapter != null) {
            recyclerView.setAdapter(listAdapter);
            listAdapter.setData((List) null);
            listAdapter.removeFooterView(footerView);
        }
        if (expandableListView != null && expandableAdapter != null) {
            expandableListView.setAdapter(expandableAdapter);
            expandableAdapter.refreshData(null);
        }
        if (smartRefreshLayout != null) {
            if (smartRefreshLayout.isRefreshing()) {
                smartRefreshLayout.finishRefresh(false);
            }
            if (smartRefreshLayout.isLoading()) {
                smartRefreshLayout.finishLoadmore(false);
            }
        }

        super.showRetryError(listener);
    }

    @Override
    protected View getLoadingView() {
        // The drawer layout found in setupListLayout serves as this screen's loading view.
        return drawerLayout;
    }

    // Applies a status from onStatusChanged. Codes other than the four handled only re-enable
    // refresh and hide the keyboard.
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Refresh is re-enabled on every status while refreshEnabled is true; nothing here
            // disables it.
            if (refreshEnabled) {
                smartRefreshLayout.setEnableRefresh(true);
            }
            // Closes the soft keyboard whenever the parent's root layout is visible.
            if (baseRootLayout.getVisibility() == View.VISIBLE) {
                KeyboardUtils.hideSoftInput(baseRootLayout);
            }
            // what 为 onStatusChanged 传入的状态码
            switch (what) {
                // Ends a running refresh, re-enables load-more if allowed, removes the footer and
                // redraws the list.
                case 65537:
                    if (smartRefreshLayout != null) {
                        if (smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh(true);
                        }
                        if (loadMoreEnabled)
                            smartRefreshLayout.setEnableLoadmore(true);
                    }
                    if (listAdapter != null) {
                        listAdapter.removeFooterView(footerView);
                        listAdapter.notifyDataSetChanged();
                    }

                    break;
                // Same as 65537 but ends a running load-more instead of a refresh.
                case 65538:
                    if (smartRefreshLayout != null) {
                        if (smartRefreshLayout.isLoading()) {
                            smartRefreshLayout.finishLoadmore(true);
                        }
                        if (loadMoreEnabled)
                            smartRefreshLayout.setEnableLoadmore(true);
                    }
                    if (listAdapter != null) {
                        listAdapter.removeFooterView(footerView);
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
                // Ends both animations, disables load-more and removes the footer, without
                // redrawing the list.
                case 65540:
                    if (smartRefreshLayout != null) {
                        if (smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh(true);
                        }
                        if (smartRefreshLayout.isLoading()) {
                            smartRefreshLayout.finishLoadmore(true);
                        }

                        smartRefreshLayout.setEnableLoadmore(false);
                    }
                    if (listAdapter != null) {
                        listAdapter.removeFooterView(footerView);
                    }
                    break;
                // Ends both animations, adds the footer when showFooter is set, redraws and
                // disables load-more. The adapter is handled only when the refresh layout exists.
                case 131075:
                    if (smartRefreshLayout != null) {
                        if (smartRefreshLayout.isLoading()) {
                            smartRefreshLayout.finishLoadmore(true);
                        }
                        if (smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh(true);
                        }
                        if (listAdapter != null) {
                            if (showFooter)
                                listAdapter.addFooterView(footerView);
                            listAdapter.notifyDataSetChanged();
                        }
                        smartRefreshLayout.setEnableLoadmore(false);
                    }

                    break;

            }
        }
    };
}
