/*
 * Lists, pages and deletes messages, showing a locally cached page from MessageUtils first and
 * replacing it with the server's first page when a network is present. onStart resets to page 1.
 * onStop loads one more page of ten, from the local store when the network type is 0 and from the
 * server otherwise, and inserts it at the front of the list. The messages list and page counter
 * are shared by every path, and loadMessages removes deleted ids from that same list, reloading
 * from page 1 once it is empty.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MessageListContract;
import com.bramelio.parkbees.mine.db.MessageUtils;
import com.bramelio.parkbees.mine.entity.MessageEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * Describe: 消息相关业务类
 */

public class MessagePresenter extends MessageListContract.MessageListPresenter {
    /**
     * 1-based page of ten, incremented before each further load and decremented when that load
     * returns nothing or fails.
     */
    private int page;
    private List<MessageEntity> messages=new ArrayList<>();
    /**
     * Set from the server's delnumber on each successful first-page load and exposed through
     * getUnreadCount.
     */
    public int delNumber;

    public int getUnreadCount() {
        return delNumber;
    }

    public MessagePresenter(Activity activity, MessageListContract.MessageListView view, MessageListContract.MessageListModel model) {
        super(activity, view, model);
    }

    @Override
    public List<MessageEntity> getMessages() {
        if (messages == null)
            messages = new ArrayList<>();
        return messages;
    }

    /**
     * 删除消息
     */
    @Override
    public void loadMessages(final String ids) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // ids joins message ids with '@'; for "3@7", every cached message whose id is 3 or
                // 7 is removed.
                String idsStrs[] = ids.split("@");
                // Iterating a copy keeps indices stable while matches are removed from messages
                // itself.
                List<MessageEntity> messages_copy = new ArrayList<>();
                messages_copy.addAll(messages);
                for (int i = 0; i < messages_copy.size(); i++) {
                    for (int j = 0; j < idsStrs.length; j++)
                        if (messages_copy.get(i).id.equals(idsStrs[j])) {
                            messages.remove(messages_copy.get(i));
                        }
                }
                view.clearMessages();
                if (messages.size() == 0) {
                    // An emptied list triggers a full reload from page 1 instead of showing
                    // nothing.
                    MessagePresenter.this.onStart();
                } else {
                    view.onDataLoaded(messages);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage()))
                    ToastUtils.show(activity, e.getErrorMessage());
                else
                    ToastUtils.show(activity, R.string.message_delete_fail);
            }

            @Override
            protected void onFinish(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else if (e.getErrorCode().equals("1002") || e.getErrorCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else
                    ToastUtils.show(activity, R.string.message_delete_fail);
            }
        };
        Subscription subscription = MineApiManager.getInstance().removeMessages(ids)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * 加载第一页消息，先读本地缓存，有网络时再请求服务器
     */
    @Override
    public void onStart() {
        // Clears the view's data before the cache is read, so nothing from the previous load stays
        // on screen during the reload.
        view.onDataLoaded((List)null);
        page = 1;
        loadLocal();
    }

    private void loadLocal() {
        messages = MessageUtils.getPage(page, 10);

        if (messages == null || messages.isEmpty()) {
            if (0 == NetworkUtils.getNetworkType(activity)) {
                view.showNetworkError();
            }
        } else {
            // Each page is reversed before display; the remote first page and the local later
            // pages are reversed the same way.
            Collections.reverse(messages);
            view.onDataLoaded(messages);
            view.showUnread(messages.size(), true);
            view.onStatusChanged(65537);
        }
        view.clearMessages();
        // The server is asked even when the cache had data, so cached messages show at once and
        // are then replaced.
        if (0 != NetworkUtils.getNetworkType(activity))
            loadRemote();
    }

    private void loadRemote() {
        SimpleCallback<MessageEntity> callback = new SimpleCallback<MessageEntity>(activity, view) {
            @Override
            public void onSuccess(MessageEntity messageEntity) {
                delNumber = messageEntity.delnumber;
                messages.clear();
                // A null data list becomes an empty list, so the emptiness test below and later
                // add and addAll calls work on a real list.
                messages = messageEntity.data != null ? messageEntity.data : new ArrayList<MessageEntity>();
                if (messages == null || messages.size() <= 0) {
                    view.showStatusMessage(R.drawable.mine_message_none_data, activity.getString(R.string.message_empty_tip));
                } else {
                    // The fresh first page is saved to the local store before reversing, so the
                    // store keeps the server's order.
                    MessageUtils.saveAll(messages);
                    Collections.reverse(messages);
                    view.onDataLoaded(messages);
                    view.showUnread(messages.size(), true);
                    view.onStatusChanged(65538);
                    view.hideLoadingView();
                }
                view.clearMessages();
            }

            @Override
            protected void onStart(ApiException e) {

                view.onStatusChanged(65538);
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                view.onStatusChanged(65538);
                // With messages already shown, a 1002 or 10021 error only toasts and leaves the
                // list in place; any other error, or an empty list, shows the network-error view.
                if (!messages.isEmpty() && (e.getErrorCode().equals("1002") || e.getErrorCode().equals("10021"))) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance().getMessageList(page, 10)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void onStop() {
        if (0 == NetworkUtils.getNetworkType(activity)) {
            loadMoreLocal();
        } else {
            loadMoreRemote();
        }
    }

    private void loadMoreLocal() {
        // page is incremented inside the call, so with page at 1 this reads page 2.
        List<MessageEntity> messagesTmp = MessageUtils.getPage(++page, 10);
        if (messagesTmp != null && !messagesTmp.isEmpty()) {
            Collections.reverse(messagesTmp);
            // Inserted at index 0, so the reversed page lands ahead of what is already shown:
            // [a,b] plus page [p,q] becomes [q,p,a,b].
            messages.addAll(0, messagesTmp);
            view.onDataLoaded(messages);
            view.showUnread(messagesTmp.size(), false);
        }
        view.onStatusChanged(65537);
        // Fewer than ten rows means the end was reached, but the page is only wound back when
        // nothing came. A short page of 4 therefore keeps page at its new value, and the next
        // attempt asks for the page after it.
        if (messagesTmp == null || messagesTmp.size() < 10) {
            if (messagesTmp == null || messagesTmp.isEmpty())
                page--;
            ToastUtils.show(activity, R.string.common_none_more_data);
        }
    }

    private void loadMoreRemote() {
        SimpleCallback<MessageEntity> callback = new SimpleCallback<MessageEntity>(activity, view) {
            @Override
            public void onSuccess(MessageEntity messageEntity) {
                List<MessageEntity> messagesTmp = messageEntity.data;
                if (messagesTmp == null || messagesTmp.isEmpty()) {
                    page--;
                    ToastUtils.show(activity, R.string.common_none_more_data);
                    view.onStatusChanged(65537);
                } else {
                    int size = messagesTmp.size();
                    for (int i = 0; i < size; i++) {
                        MessageUtils.saveAll(messagesTmp);
                        // Adding each item at index 0 reverses the batch in front of the list:
                        // existing [a,b] plus [x,y] gives [y,x,a,b].
                        messages.add(0, messagesTmp.get(i));
                    }
                    view.onDataLoaded(messages);
                    view.showUnread(size, false);
                    view.onStatusChanged(65537);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                page--;
                view.onStatusChanged(65537);
            }

            @Override
            protected void onFinish(ApiException e) {
                page--;
                if (e.getErrorCode().equals("1002") || e.getErrorCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65537);
            }
        };
        // Bumped before the request so the server is asked for the next page; the empty and
        // failure branches undo it.
        ++page;
        Subscription subscription = MineApiManager.getInstance().getMessageList(page, 10)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }
}
