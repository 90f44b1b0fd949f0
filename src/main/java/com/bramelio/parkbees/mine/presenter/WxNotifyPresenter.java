/*
 * Reads and saves two notification settings. loadOrders requests the current WeChat notify state
 * and passes its notifyState and followState to showOrderCount. selectItem saves the WeChat
 * setting with setWeChatNotify and selectTab saves the push setting with setPushNotify, each
 * updating the view only after the server accepts it. refresh fetches the "attentionwechaturl"
 * link into attentionUrl.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineOrderListContract;
import com.bramelio.parkbees.mine.entity.WXNotifyEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class WxNotifyPresenter extends MineOrderListContract.MineOrderListPresenter {
    private WebLinkUrlEntity attentionUrl;

    public WxNotifyPresenter(Activity activity, MineOrderListContract.MineOrderListView view, MineOrderListContract.MineOrderListModel model) {
        super(activity, view, model);
    }

    @Override
    public void loadOrders() {
        loadWxNotifyState();
    }

    private void loadWxNotifyState(){
        SimpleCallback<WXNotifyEntity> callback = new SimpleCallback<WXNotifyEntity>(activity, view) {
            @Override
            public void onSuccess(WXNotifyEntity data) {
                view.showOrderCount(data.notifyState,data.followState);
            }

            @Override
            protected void onStart(ApiException e) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                view.showNetworkError();
            }
        };
        // Each request's subscription is handed to networkHelper; nothing here cancels an earlier
        // request when the method is called again.
        Subscription subscription = MineApiManager.getInstance().getWeChatNotify().compose(RxTransformers.applyScheduler(true,view)).subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void refresh() {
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

    @Override
    public void selectItem(final int tab, final int item) {
        saveWxNotify(tab,item);
    }


    /**
     * Only tab is sent to the server; item is kept by the callback and shown next to tab once the
     * save succeeds, e.g. selectItem(1, 0) sends 1 and then calls showOrderCount(1, 0).
     */
    private void saveWxNotify(final int tab,final int item){
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse data) {
                //设置微信通知成功后需要更新ui
                view.showOrderCount(tab,item);
            }

            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.set_notify_wx_fail);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // Codes 1002 and 10021 are checked before the message, so for those codes the
                // no-network string is shown even when a message is present.
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.set_notify_wx_fail);
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance().setWeChatNotify(tab).compose(RxTransformers.applyScheduler(true,view)).subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void selectTab(final int tab) {
        saveBeeNotify(tab);
    }

    /**
     * selectTab's value is sent as the push state; on success setEmptyState gets true only for 1,
     * so 0 or any other value gives false.
     */
    private void saveBeeNotify(final int state){
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse data) {
                //state 为 1 表示开启推送
                view.setEmptyState(state==1);
            }

            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.set_notify_bee_fail);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // Same order as in saveWxNotify: the codes win over the message, and
                // set_notify_bee_fail is the fallback.
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.set_notify_bee_fail);
                }
            }
        };
        // The view is not changed before the server answers, so a failed save leaves the current
        // state shown.
        Subscription subscription = MineApiManager.getInstance().setPushNotify(state).compose(RxTransformers.applyScheduler(true,view)).subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * Returns null until refresh has succeeded; failed fetches leave the last value.
     */
    public WebLinkUrlEntity getAttentionUrl() {
        return attentionUrl;
    }
}
