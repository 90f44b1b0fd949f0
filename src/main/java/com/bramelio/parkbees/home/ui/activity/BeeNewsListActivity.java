/*
 * Shows the full bee news article list and opens a tapped article in a shareable web page. The
 * presenter is built around a fresh ArticlePage, and the adapter is set up in initViews2. Loading
 * data just asks the base list screen to refresh. Each tap builds a WebLinkUrlEntity from the
 * article, opens WebActivity, passes the article id to the presenter's search and reports an
 * analytics event.
 */
package com.bramelio.parkbees.home.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.contract.BeeNewsContract;
import com.bramelio.parkbees.home.entity.ArticleEntity;
import com.bramelio.parkbees.home.model.ArticlePage;
import com.bramelio.parkbees.home.presenter.ArticlePresenter;
import com.bramelio.parkbees.home.ui.adapter.ArticleListAdapter;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 蜜蜂快讯列表页
 */
public class BeeNewsListActivity extends BaseWithListViewActivity<ArticlePresenter> implements BeeNewsContract.ArticleView {

    @Override
    public void initViews() {
        // Each time the views are set up, the presenter gets a new ArticlePage, so paging state is
        // not kept from an earlier presenter.
        this.presenter = new ArticlePresenter(this.mActivity, this, new ArticlePage());

    }

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, this.getString(R.string.home_all_bee_news_title), null, 0, 0);
        // The adapter starts with no data and is filled later by the list refresh, before
        // setupRecyclerView attaches it.
        listAdapter = new ArticleListAdapter(this, null);
        ((ArticleListAdapter) listAdapter).setTopEnabled(false);
        setupRecyclerView();

        listAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes straight into the adapter's current data, so the click must
                // refer to the list as it is now shown.
                ArticleEntity article = (ArticleEntity) listAdapter.getData().get(position);
                if (article != null) {
                    WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                    webLinkUrlEntity.applinkurl = article.fileLink;
                    // A null or empty title becomes an empty string, so the web page never gets a
                    // null title.
                    webLinkUrlEntity.pagetitle = TextUtils.isEmpty(article.title) ? "" : article.title;
                    webLinkUrlEntity.content = article.depict;
                    webLinkUrlEntity.imgurl = article.shareImg;
                    webLinkUrlEntity.isShare = true;
                    // The web page opens with request code 1, with sharing turned on and the
                    // article's description and share image filled in.
                    WebActivity.start(mActivity, webLinkUrlEntity, 1);
                    ((ArticlePresenter) presenter).search(article.id);
                    EventTracker.reportEvent(mActivity, "HomeClickReadArticle");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Loading is the same as a full refresh, so the list is always fetched again from the
        // start.
        doRefresh();
    }
}
