/*
 * Fetches two web links by key and keeps them for later reads: loadAccount requests the "shareurl"
 * link into shareUrl, and unbind requests the "attentionwechaturl" link into attentionUrl. Both
 * ApiException callbacks are empty, so a failed fetch shows nothing and leaves the previous value
 * in place.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.mine.contract.MineAccountContract;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

public class ShareUrlPresenter extends MineAccountContract.MineAccountPresenter {
    /**
     * Null until loadAccount succeeds; each later success replaces it.
     */
    private WebLinkUrlEntity shareUrl;
    /**
     * Null until unbind succeeds; each later success replaces it.
     */
    private WebLinkUrlEntity attentionUrl;

    public ShareUrlPresenter(Activity activity, MineAccountContract.MineAccountView view, MineAccountContract.MineAccountModel model) {
        super(activity, view, model);
    }

    @Override
    public void loadAccount() {
        SimpleCallback<WebLinkUrlEntity> callback = new SimpleCallback<WebLinkUrlEntity>(activity, view) {
            @Override
            public void onSuccess(WebLinkUrlEntity data) {
                shareUrl = data;
            }

            @Override
            protected void onStart(ApiException e) {

            }

            @Override
            protected void onFinish(ApiException e) {

            }
        };
        Subscription subscription = MineApiManager.getInstance().getApplinkUrl("shareurl").compose(RxTransformers.applyScheduler(true,view)).subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void unbind() {
        SimpleCallback<WebLinkUrlEntity> callback = new SimpleCallback<WebLinkUrlEntity>(activity, view) {
            @Override
            public void onSuccess(WebLinkUrlEntity data) {
                attentionUrl = data;
            }

            @Override
            protected void onStart(ApiException e) {

            }

            @Override
            protected void onFinish(ApiException e) {

            }
        };
        Subscription subscription = MineApiManager.getInstance().getApplinkUrl("attentionwechaturl").compose(RxTransformers.applyScheduler(true,view)).subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * Never returns null: before a response arrives it creates and returns an empty
     * WebLinkUrlEntity. A later successful loadAccount replaces the field, so callers still
     * holding the empty instance do not see the new link.
     */
    public WebLinkUrlEntity getShareUrl() {
        if (shareUrl == null){
            shareUrl = new WebLinkUrlEntity();
        }
        return shareUrl;
    }

    public WebLinkUrlEntity getAttentionUrl() {
        if (attentionUrl == null){
            attentionUrl = new WebLinkUrlEntity();
        }
        return attentionUrl;
    }
}
