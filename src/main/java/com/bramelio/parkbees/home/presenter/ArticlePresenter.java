/*
 * Loads articles from HomeRepository in pages of 10, sends the growing list to the view, and
 * reports the list state through numeric status codes; it also sends a mark-read request for a
 * single message id. onStart resets pageIndex to 1 and replaces the inherited articles list with
 * the first page. requestNextPageAction increments pageIndex before the request, appends the
 * results, and steps pageIndex back on an empty page or an error so that page is asked for again.
 * The next-page path appends to articles, so a first page must have loaded before it runs. Every
 * subscription is handed to the inherited networkHelper.
 */
package com.bramelio.parkbees.home.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.contract.BeeNewsContract;
import com.bramelio.parkbees.home.entity.ArticleEntity;
import com.bramelio.parkbees.home.network.HomeRepository;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class ArticlePresenter extends BeeNewsContract.ArticlePresenterBase<ArticleEntity> {

  public ArticlePresenter(Activity activity, BeeNewsContract.ArticleView view, BeeNewsContract.ArticleListener listener) {
    super(activity, view, listener);
  }

  @Override
  public void search(String msgId) {
    // Only forwards to requestSearch; despite the name it sends the mark-read request for msgId.
    requestSearch(msgId);
  }

  private void requestSearch(String msgId){

    // All three handlers are empty, so the mark-read result never reaches the view and its errors
    // show nothing.
    SimpleCallback<BaseResponse> simpleCallback = new SimpleCallback<BaseResponse>(activity, view) {
      @Override
      public void onSuccess(BaseResponse response) {

      }

      @Override
      protected void onStart(ApiException e) {

      }

      @Override
      protected void onFinish(ApiException e) {

      }

    };

    // Passes false to applySchedulers, as the next-page request does; the first-page load passes
    // true.
    Subscription subscription = HomeRepository.getInstance().markArticleRead(msgId)
        .compose(RxTransformers.applySchedulers(false, view)).subscribe(simpleCallback);

    // Each request's subscription is added to networkHelper alongside the others.
    networkHelper.add(subscription);
  }

  @Override
  public void onStart() {
    // Resetting to 1 means every restart fetches page 1, and the next-page request then asks for
    // page 2.
    pageIndex = 1;
    loadFirstPage();
  }

  private void loadFirstPage() {
    //加载第一页
    SimpleCallback<ArticleEntity> simpleCallback = new SimpleCallback<ArticleEntity>(activity, view) {
      @Override
      public void onSuccess(ArticleEntity data) {
        // Replaces the list instead of appending, so a reload drops earlier pages; later pages are
        // added to this same list object.
        articles = data.data;

        // The list is stored even when the activity is finishing; only the view updates are
        // skipped.
        if (!activity.isFinishing()) {
          view.onDataLoaded(articles);
          // A total of zero shows the empty status together with the empty-content image and tip
          // text.
          if (data.totalCount == 0) {
            view.onStatusChanged(65540);
            view.showStatusMessage(R.drawable.home_noncetent, activity.getString(R.string.article_empty_tip));
          } else {
            // Example: totalCount 8 with 8 items loaded gives 131075 (everything is on screen);
            // totalCount 25 with 10 loaded gives 65537.
            if (data.totalCount != 0
                && data.totalCount == articles.size()) {
              view.onStatusChanged(131075);
            } else {
              view.onStatusChanged(65537);
            }
          }
        }
      }

      @Override
      protected void onStart(ApiException e) {
        // Shows the server's message when it has one, otherwise a generic request-failed text;
        // both error handlers do the same.
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
          ToastUtils.showText(activity, e.getErrorMessage());
        } else {
          ToastUtils.showTextRes(activity, R.string.common_request_data_fail);
        }
        view.onStatusChanged(65537);
      }

      @Override
      protected void onFinish(ApiException e) {
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
          ToastUtils.showText(activity, e.getErrorMessage());
        } else {
          ToastUtils.showTextRes(activity, R.string.common_request_data_fail);
        }
        view.onStatusChanged(65537);
      }
    };

    // The page size 10 here must match the next-page request for pageIndex to map to the right
    // offset.
    Subscription subscription = HomeRepository.getInstance().loadArticleList(pageIndex, 10)
        .compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);

    networkHelper.add(subscription);
  }

  @Override
  public void requestNextPageAction() {
    requestNextPage();
  }

  private void requestNextPage() {
    SimpleCallback<ArticleEntity> simpleCallback = new SimpleCallback<ArticleEntity>(activity, view) {
      @Override
      public void onSuccess(ArticleEntity data) {

        List<ArticleEntity> simpleArticle = data.data;
        // The decrement undoes the ++pageIndex made for this request. Example: pageIndex 3 asks
        // for page 4; an empty page puts it back to 3, so the next attempt asks for page 4 again.
        if (null == simpleArticle || simpleArticle.isEmpty()) {//请求下一页，如果获取的数据为空，也当做是没有更多数据。
          pageIndex--;
          ToastUtils.showTextRes(activity, R.string.common_none_more_data);
          view.onStatusChanged(131075);
        } else {
          // Example: totalCount 23 with pages of 10, 10 and 3 gives a size of 23 after the third
          // page, which matches, so the no-more-data toast and status 131075 follow.
          articles.addAll(simpleArticle);
          view.onDataLoaded(articles);

          //已加载全部数据，提示无更多数据
          if (data.totalCount == articles.size()){
            ToastUtils.showTextRes(activity, R.string.common_none_more_data);
            view.onStatusChanged(131075);
          } else {
            view.onStatusChanged(65538);
          }
        }
      }

      @Override
      protected void onStart(ApiException e) {
        // An error also rolls the page back so the same page is retried on the next request.
        pageIndex--;
        view.onStatusChanged(65538);
      }

      @Override
      protected void onFinish(ApiException e) {
        pageIndex--;
        // Only the codes "1002" and "10021" show the no-network toast; any other error changes the
        // status without a message.
        if(e.getCode().equals("1002") || e.getCode().equals("10021")){
          ToastUtils.showTextRes(activity, R.string.common_no_network_operation_fail);
        }
        view.onStatusChanged(65538);
      }
    };

    // The pre-increment changes pageIndex before the request is sent, which is why each failure
    // path in the callback decrements it.
    Subscription subscription = HomeRepository.getInstance().loadArticleList(++pageIndex, 10)
        .compose(RxTransformers.applySchedulers(false, view)).subscribe(simpleCallback);

    networkHelper.add(subscription);
  }

}
