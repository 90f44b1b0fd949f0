/*
 * Declares the message-list model, view and presenter. loadMessages takes a tab string,
 * getMessages and getUnreadCount expose the presenter's data, and the view can show an unread
 * count with a flag or clear its list.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.MessageEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

import java.util.List;

public interface MessageListContract {
    interface MessageListModel extends Marker2 {
    }

    interface MessageListView extends ListPageView {
        /** 刷新未读消息角标 */
        void showUnread(int count, boolean hasUnread);

        /** 清空消息列表 */
        void clearMessages();
    }

    /**
     * Holds no fields here; the message data and unread count come from subclass implementations.
     */
    abstract class MessageListPresenter extends BasePresenter<MessageListView, MessageListModel> {
        public MessageListPresenter(Activity context, MessageListView view, MessageListModel model) {
            super(context, view, model);
        }

        /** 加载消息列表 */
        public abstract void loadMessages(String tab);

        /** 返回消息列表数据 */
        public abstract List<MessageEntity> getMessages();

        /** 返回未读消息数量 */
        public abstract int getUnreadCount();
    }
}
