/*
 * Base fragment for a refreshable list screen shown as a RecyclerView or, when isExpandable is
 * set, an ExpandableListView inside a SmartRefresh layout. onViewCreated runs initData, then
 * initRefreshView, which finds the refresh layout and status view, builds the shared footer and
 * finally calls the subclass's initViews; refreshLayout is therefore set by the time
 * initRecyclerView or initExpandableListView attach their listeners. Pull gestures route to
 * refreshData or loadMoreData, swapped when isReversed is set. Results arrive through showList or
 * onDataLoaded and go into whichever adapter exists, while sendMessage queues integer codes whose
 * handler ends spinners, adds or removes the footer and toggles load-more.
 */
package com.bramelio.parkbees.publics.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

@SuppressLint("ResourceAsColor")
public abstract class BaseListFragment<T extends BasePresenter> extends BaseFragment<T> {
    protected boolean showFooterWhenEmpty;//是否在无数据的时候就显示底部
    protected boolean refreshEnabled;//是否开启下拉刷新
    protected boolean loadMoreEnabled;//是否开启加载更多
    protected boolean isExpandable;//是否为可展开列表
    protected boolean isReversed;//是否下拉加载更多，上拉刷新
    protected boolean showNoDataTip;//是否显示无数据提示
    protected RecyclerView recyclerView;
    protected ExpandableListView expandableListView;
    protected BaseRecyclerAdapter adapter;
    protected BaseExpandableAdapter expandableAdapter;
    private TextView noDataView;
    private TextView noDataTipView;
    private View footerView;
    protected com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    protected RelativeLayout drawerLayout;


    /**
     * 默认构造
     */
    public BaseListFragment() {
        // A subclass constructor runs after this one, so it can override these defaults;
        // isExpandable must be set before createContentView and showNoDataTip before
        // initRefreshView to take effect.
        refreshEnabled = true;
        loadMoreEnabled = true;
        isExpandable = false;
        isReversed = false;
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag picks the layout once, so the list type cannot change after the view is
        // created.
        if (isExpandable)
            return inflater.inflate(R.layout.fragment_public_expandable_list, null);
        else
            return inflater.inflate(R.layout.fragment_public_list, null);
    }

    @Override
    protected void onViewCreated(View rootView) {
        // initRefreshView must come after initData and before any list setup, because the listener
        // setup methods dereference refreshLayout.
        initData();
        initRefreshView(rootView);
    }

    protected void initData() {
    }

    //处理 sendMessage 发来的刷新状态消息
    protected Handler messageHandler = new Handler() {
        // The handler is created with the fragment, so it uses the Looper of the thread that
        // constructed it, and every change below runs there whichever thread called sendMessage.
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            // Refresh is turned back on for every message when allowed; with refreshEnabled false
            // the layout's current setting is left as it is.
            if (refreshEnabled)
                refreshLayout.setEnableRefresh(true);

            switch (type) {
                // Finishes a running pull-to-refresh, drops the footer and re-enables load-more
                // when loadMoreEnabled allows it.
                case 65537:
                    if (refreshLayout != null) {
                        if (refreshLayout.isRefreshing())
                            refreshLayout.finishRefresh(true);

                        if (adapter != null)
                            adapter.removeFooterView(footerView);

                        if (loadMoreEnabled)
                            refreshLayout.setEnableLoadmore(true);
                    }
                    break;

                // Same as the previous code but for the load-more spinner.
                case 65538:
                    if (refreshLayout != null) {
                        if (refreshLayout.isLoading())
                            refreshLayout.finishLoadmore(true);
                        if (adapter != null)
                            adapter.removeFooterView(footerView);
                        if (loadMoreEnabled)
                            refreshLayout.setEnableLoadmore(true);
                    }
                    break;

                // Ends whichever spinner is running, drops the footer and leaves load-more off
                // until a later message or setLoadMoreEnabled turns it on again.
                case 65540:
                    if (refreshLayout != null) {
                        if (refreshLayout.isRefreshing())
                            refreshLayout.finishRefresh(true);
                        if (refreshLayout.isLoading())
                            refreshLayout.finishLoadmore(true);
                        if (adapter != null)
                            adapter.removeFooterView(footerView);
                        refreshLayout.setEnableLoadmore(false);
                    }
                    break;

                // Ends both spinners and turns load-more off; the footer is added only when
                // showFooterWhenEmpty is set, and addFooterView ignores a footer already present,
                // so repeated messages do not stack it.
                case 131075:
                    if (refreshLayout != null) {
                        if (refreshLayout.isLoading())
                            refreshLayout.finishLoadmore(true);
                        if (refreshLayout.isRefreshing())
                            refreshLayout.finishRefresh(true);
                        if (showFooterWhenEmpty && adapter != null) {
                            adapter.addFooterView(footerView);
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.setEnableLoadmore(false);
                    }
                    break;
                // Any other code only re-applies the refresh setting above.
                default:
                    break;
            }
        }
    };

    protected void initRefreshView(View view) {
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) view.findViewById(R.id.refreshLayout);
        drawerLayout = (RelativeLayout) view.findViewById(R.id.drawer_layout);
        statusView = (MultipleStatusView) view.findViewById(R.id.multiple_status_view);
        setupRefreshHeader(refreshLayout);
        setupRefreshFooter(refreshLayout);
        // One footer is inflated per view creation and reused by every message, so all add and
        // remove calls target this same instance.
        footerView = LayoutInflater.from(activity).inflate(R.layout.include_swipe_listview_footer, null, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        noDataView = (TextView) footerView.findViewById(R.id.tv_none_data);
        // Setting showNoDataTip after this point has no effect: the tip view stays hidden and
        // setNoDataTipText does nothing.
        if (showNoDataTip) {
            noDataTipView = (TextView) footerView.findViewById(R.id.tv_none_data_tip);
            noDataTipView.setVisibility(View.VISIBLE);
        }
        // Called last so the subclass sees refreshLayout, drawerLayout and the footer already in
        // place.
        initViews(view);
    }

    protected void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.public_rv);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The adapter must be assigned before this call to be attached; nothing is wired up
            // when the layout lacks public_rv.
            if (adapter != null)
                recyclerView.setAdapter(adapter);
            //监听刷新/加载更多
            refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
                @Override
                public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                    // With isReversed the gestures swap: pulling down loads more and pulling up
                    // refreshes.
                    if (isReversed)
                        loadMoreData();
                    else
                        refreshData();
                }
            });
            refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                    if (isReversed)
                        refreshData();
                    else
                        loadMoreData();
                }
            });
        }
    }

    protected void initExpandableListView(View rootView) {
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.public_elv);
        // Unlike initRecyclerView, the listeners below are attached even when public_elv is absent
        // from the layout.
        if (expandableAdapter != null && expandableListView != null) {
            expandableListView.setAdapter(expandableAdapter);
        }
        //监听刷新/加载更多
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                if (isReversed)
                    loadMoreData();
                else
                    refreshData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                if (isReversed)
                    refreshData();
                else
                    loadMoreData();
            }
        });
    }

    public void setNoDataText(String noDataText) {
        // Does nothing until initRefreshView has created the footer.
        if (noDataView != null)
            noDataView.setText(noDataText);
    }

    public void setNoDataTipText(String noDataTipText) {
        if (noDataTipView != null)
            noDataTipView.setText(noDataTipText);
    }

    /**
     * 设置下拉刷新是否可用
     */
    protected void setRefreshEnabled(boolean refreshEnabled) {
        // Stored so the message handler can re-enable refresh later; the layout is updated now
        // only if it already exists.
        this.refreshEnabled = refreshEnabled;
        if (refreshLayout != null)
            refreshLayout.setEnableRefresh(refreshEnabled);
    }

    /**
     * 设置加载更多是否可用
     */
    protected void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // The handler also reads this flag when deciding whether the first two message codes
        // re-enable load-more.
        this.loadMoreEnabled = loadMoreEnabled;
        if (refreshLayout != null)
            refreshLayout.setEnableLoadmore(loadMoreEnabled);
    }

    /**
     * 开始刷新的操作
     */
    protected void refreshData() {
        if (presenter != null)
            presenter.onStart();
    }

    /**
     * 加载更多
     */
    protected void loadMoreData() {
        if (presenter != null) {
            presenter.onStop();
        }
    }

    public abstract void initViews(View rootView);

    @Override
    public void showList(List list) {
        // The no-argument onDataLoaded hook runs before the adapters get the list; when both
        // adapters exist they receive the same list.
        super.showList(list);
        onDataLoaded();
        if (adapter != null) {
            adapter.refreshData(list);
        }
        if (expandableAdapter != null) {
            expandableAdapter.refreshData(list);
        }
    }

    @Override
    public void onDataLoaded(List resultList) {
        super.onDataLoaded(resultList);
        // Routing through showList makes both entry points run the same adapter update.
        showList(resultList);
    }

    public void setErrorViewVisible(boolean visible) {
        if (statusView != null) {
            statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void sendMessage(int type) {
        // Only queues the code; the state change happens later when messageHandler processes it.
        messageHandler.sendEmptyMessage(type);
    }

    @Override
    public void showError(final int errorCode, final String errorInfo) {
        //数据置空
        if (recyclerView != null && adapter != null) {
            // Re-attaching the adapter and clearing it empties the list before the error state
            // shows, and removing the footer keeps stale no-data text from appearing.
            recyclerView.setAdapter(adapter);
            adapter.refreshData(null);
            adapter.removeFooterView(footerView);
        }
        if (expandableListView != null && expandableAdapter != null) {
            expandableListView.setAdapter(expandableAdapter);
            expandableAdapter.refreshData(null);
        }
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing())
                refreshLayout.finishRefresh(true);

            if (refreshLayout.isLoading())
                refreshLayout.finishLoadmore(true);
            // Load-more stays off after an error until a message or setLoadMoreEnabled turns it
            // back on.
            refreshLayout.setEnableLoadmore(false);
        }
        super.showError(errorCode, errorInfo);
    }

    @Override
    protected View createLoadingView() {
        // Prefers the RecyclerView and falls back to the expandable list; null if neither was set
        // up.
        return recyclerView == null ? expandableListView : recyclerView;
    }
}
