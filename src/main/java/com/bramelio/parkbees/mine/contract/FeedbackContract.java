/*
 * Declares the feedback model, view and presenter. submitFeedback takes content and contact text,
 * submitContact takes no arguments, and the view receives a reply string through setReply.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface FeedbackContract {
    interface FeedbackModel extends Marker2 {
    }

    interface FeedbackView extends ListPageView {
        /** 显示回复 */
        void setReply(String reply);
    }

    abstract class FeedbackPresenter extends BasePresenter<FeedbackView, FeedbackModel> {
        public FeedbackPresenter(Activity context, FeedbackView view, FeedbackModel model) {
            // Forwards its three arguments to BasePresenter and does nothing else.
            super(context, view, model);
        }

        /** 提交意见 */
        public abstract void submitFeedback(String content, String contact);

        /** 提交联系方式 */
        public abstract void submitContact();
    }
}
