/*
 * Holds one shared reward client that shows an aggregate reward view full-screen in a dialog over
 * the given activity, and closes that view when the dialog goes away; getRequestInfo hands out
 * this same client on every call.
 */
package cn.ixdania.admobgensdk.biz.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.ixdania.admobgensdk.entity.IADMobGenAggregateRewardClient;
import cn.ixdania.admobgensdk.entity.IAggregateRewardView;

public class AdRequestContext {

    private static final AdRequestContext INSTANCE = new AdRequestContext();

    private final IADMobGenAggregateRewardClient client = new IADMobGenAggregateRewardClient() {
        @Override
        public void startAggregateReward(Activity activity, final IAggregateRewardView view) {
            // Nothing is shown if the activity is missing or finishing, or if there is no reward
            // view to show.
            if (activity == null || activity.isFinishing() || view == null || view.getAggregateRewardView() == null) {
                return;
            }
            // A view can have only one parent, so it is taken out of any earlier container before
            // it becomes the dialog's content.
            ViewParent parent = view.getAggregateRewardView().getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view.getAggregateRewardView());
            }
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(view.getAggregateRewardView());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The reward view is closed however the dialog is dismissed.
                    view.close();
                }
            });
            dialog.show();
            // The countdown starts only once the dialog is showing.
            view.startCountDown();
        }
    };

    public static AdRequestContext getInstance() {
        return INSTANCE;
    }

    public IADMobGenAggregateRewardClient getRequestInfo() {
        return client;
    }
}
