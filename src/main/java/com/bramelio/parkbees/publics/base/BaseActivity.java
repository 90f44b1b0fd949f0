/*
 * Base screen for the app's activities. In onCreate it sets up the swipe-back helper and the enter
 * transition, installs a shared base layout, and then calls the subclass hooks initViews, initData
 * and loadData in that order. It implements the ListPageView callbacks by routing them to one of
 * three places: a loading dialog shared by all instances, an optional status view, or an optional
 * ViewHelper wrapper. onResume, onPause and onDestroy start and stop analytics and push, refresh
 * data through onRefresh, and release any registered presenters. A session logout shows a single
 * app-wide login prompt.
 */
package com.bramelio.parkbees.publics.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.helper.SwipeBackHelper;
import com.bramelio.parkbees.publics.ui.loading.ViewHelper;
import com.bramelio.parkbees.publics.ui.view.CustomActionbar;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.ui.view.refreshview.CircleHeader;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.synedex.mylibrary.TintHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity
        implements ListPageView {

    /**
     * Chooses the transition pair that onCreate applies on enter and finish applies on exit. The
     * default, RIGHT, slides the new screen in from the right and slides it out to the right on
     * close.
     */
    public enum AnimType {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }
    protected Activity mActivity;
    /**
     * actionbar
     */
    protected CustomActionbar actionbar;
    protected FrameLayout contentLayout;
    protected RelativeLayout baseRootLayout;
    protected LinearLayout rootLinearLayout;
    protected MultipleStatusView statusView;
    /**
     * Created only when isAnimationEnabled is true, so it stays null otherwise.
     */
    private SwipeBackHelper swipeBackHelper;
    /**
     * Per-instance flag, so the push and analytics start calls in onResume run only on this
     * activity's first resume.
     */
    private boolean pushStarted;
    private ConfirmDialog loginTipDialog;
    private ViewHelper loadingView;

    /**
     * Applied to the loading dialog every time it is shown, so a change takes effect on the next
     * show.
     */
    private boolean cancelable = true;

    /**
     * Static, so one dialog is shared by every BaseActivity. It is built with the context of
     * whichever activity first shows it, and it is cleared by hideLoadingDialog or by any
     * instance's onDestroy.
     */
    private static Dialog loadingDialog = null;
    protected T presenter;
    protected TextView actionButton;
    /**
     * Extra presenters that are released together with presenter in onDestroy.
     */
    protected List<BasePresenter> presenters;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The transition and swipe-back setup run before super.onCreate. Both are chosen from
        // getAnimType and isAnimationEnabled, so subclasses must not depend on their own state in
        // those overrides.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 滑动动画
        if (isAnimationEnabled()) {
            swipeBackHelper = new SwipeBackHelper(this);
            swipeBackHelper.attach();
            //初始化滑动动画
            switch (getAnimType()) {
                case LEFT:
                    overridePendingTransition(R.anim.left_in, 0);
                    break;
                case RIGHT:
                    overridePendingTransition(R.anim.right_in, R.anim.none_move);
                    break;
                case TOP:
                    overridePendingTransition(R.anim.top_in, 0);
                    break;
                case BOTTOM:
                    overridePendingTransition(R.anim.bottom_in, 0);
                    break;
                case SCALE:
                    overridePendingTransition(R.anim.scale_in, 0);
                    break;
                case FADE:
                    overridePendingTransition(R.anim.fade_in, 0);
                    break;
            }
        }
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly because this class overrides setContentView to
        // inflate subclass layouts into contentLayout instead.
        super.setContentView(R.layout.activity_base);

        App.getInstance().addActivity(this);
        RxBus.getDefault().register(this);
        mActivity = this;
        // initViews runs before findBaseViews, so contentLayout, actionbar and the other base view
        // fields are still null during initViews; only mActivity is set by then.
        initViews();
        findBaseViews();
        initData(savedInstanceState);
        // Runs after initData, so getLoadingView can return a view that initData prepared.
        setupLoadingView();
        loadData();
        initStatusBar();

        Log.i("-----------------okhttp", this.toString());
    }

    /**
     * 设置沉浸式状态栏(取颜值R.Color.actionbar_color)的颜色值
     */
    protected void initStatusBar(){
        TintHelper.initStatusBar(this, R.color.actionbar_color);
    }

    public abstract void initViews();

    public abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * Hook for the first data load. It runs once in onCreate and again whenever the user taps
     * retry after a network error.
     */
    protected void loadData() {
    }

    /**
     * Called on every onResume and on network-error retry, so overrides should be safe to repeat.
     */
    protected void onRefresh() {
    }

    /**
     * The list is created lazily on first use; adding the same presenter twice releases it twice
     * in onDestroy.
     */
    protected void addPresenter(BasePresenter p) {
        if (this.presenters == null) {
            presenters = new ArrayList<>();
        }
        presenters.add(p);
    }

    private void setupLoadingView() {
        if (mActivity != null) {
            // Returns early for a finishing activity, which also skips creating loadingView.
            if (mActivity.isFinishing()) {//如果当前Activity已经关闭
                return;//直接返回
            }
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(cancelable);
                }
            }
        }
        // The overridable getLoadingView is called once here and once more to build the wrapper;
        // it returns null by default, so loadingView usually stays null.
        if (getLoadingView() != null) {
            loadingView = new ViewHelper(getLoadingView());
        }
    }

    @Override
    public void showLoadingDialog() {
        if (mActivity != null) {
            // Reuses the shared dialog if another activity already created it. In that case its
            // content view is left as it is, including any message set by showLoadingMessage.
            if (loadingDialog == null) {
                loadingDialog = new Dialog(mActivity, R.style.CustomProgressDialog);
                loadingDialog.setContentView(KeyboardUtils.createLoadingView(mActivity, null),
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
            }
            loadingDialog.setCancelable(cancelable);
            if (!loadingDialog.isShowing()) {
                // show() can throw if the dialog's context is no longer valid; the exception is
                // logged and the screen carries on without the dialog.
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            // Clearing the field means the next show builds a fresh dialog bound to the activity
            // that calls it.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    private void findBaseViews() {
        contentLayout = (FrameLayout) this.findViewById(R.id.layout_content);
        baseRootLayout = (RelativeLayout) this.findViewById(R.id.rl_base);
        actionbar = (CustomActionbar) this.findViewById(R.id.ic_actionbar);
        rootLinearLayout = (LinearLayout) this.findViewById(R.id.ll_root_view);
    }

    protected void setContentBackground(int drawableId){
        contentLayout.setBackgroundResource(drawableId);
    }

    /**
     * 初始化刷新上控件样式
     */
    public void initRefreshHeader(RefreshLayout refreshLayout) {
        // The header spans the full screen width and is 50dp tall.
        refreshLayout.setRefreshHeader(new CircleHeader(mActivity), KeyboardUtils.getScreenWidth(mActivity), DensityUtils.dp2px(mActivity, 50f));
    }

    /**
     * 初始化刷新下控件样式
     */
    public static void initRefreshFooter(Context context, RefreshLayout refreshLayout) {
        // Static so non-activity callers can style a footer from any context. The footer is 30dp
        // tall, uses the Scale spinner style and is tinted with the main yellow colour.
        BallPulseFooter footer = new BallPulseFooter(context).setSpinnerStyle(SpinnerStyle.Scale);
        footer.setAnimatingColor(context.getResources().getColor(R.color.yellow_main));
        refreshLayout.setRefreshFooter(footer, KeyboardUtils.getScreenWidth(context), DensityUtils.dp2px(context, 30f));
    }

    /**
     * 设置主布局
     *
     * @param layoutResID layout ID
     */
    @Override
    public void setContentView(int layoutResID) {
        // Before findBaseViews has run, contentLayout is null and this call does nothing.
        // Otherwise it replaces whatever the content frame held.
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            View.inflate(this, layoutResID, contentLayout);
        }
    }

    @SuppressWarnings("unchecked")
    protected <E extends View> E findView(int id) {
        // The cast is unchecked, so a mismatched view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (E) findViewById(id);
    }

    /**
     * 设置actionbar
     */
    protected void setActionbar(ActionBarType actionbarType, String tvTitle, String tvActionRight, int backgroundColorRightAction, int backgroundColorRightActionPass) {
        // The action bar is inflated from its ViewStub only on the first call; later calls just
        // update the existing bar. Its back button closes the activity.
        if (actionbar == null) {
            ((ViewStub) findView(R.id.stu_actionbar)).inflate();
            actionbar = (CustomActionbar) findView(R.id.ic_actionbar);
            actionbar.setVisibility(View.VISIBLE);
            actionbar.getIv_actionbar_back_left().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置返回
                    finish();
                }
            });
        }
        actionbar.setActionbar(actionbarType, tvTitle, tvActionRight, backgroundColorRightAction, backgroundColorRightActionPass);
    }

    /**
     * Hook that onDestroy runs after the activity is removed from the app's list and before
     * presenters are released.
     */
    protected void releaseHook() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push app-start, page start and analytics resume run only on the first resume of this
        // instance, while onPause reports page end on every pause.
        if (!pushStarted) {
            PushAgent.getInstance(this).onAppStart();
            MobclickAgent.onPageStart(mActivity.getPackageName());
            MobclickAgent.onResume(this);
            pushStarted = true;
        }

        onRefresh();
        // Records this activity as the current one; the login prompt later uses the current
        // activity as its host.
        App.currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mActivity.getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        App.getInstance().removeActivity(this);
        releaseHook();
        // Releases the main presenter first, then each one added through addPresenter, in
        // insertion order.
        if (presenter != null) {
            presenter.release();
        }
        if (presenters != null) {
            int count = presenters.size();
            for (int i = 0; i < count; i++) {
                presenters.get(i).release();
            }
        }
        if (loginTipDialog != null && loginTipDialog.isShowing()) {
            loginTipDialog.dismiss();
        }

        // Because the dialog is shared, destroying any instance also dismisses a loading dialog
        // that another activity is showing.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        // Every destroyed activity broadcasts this event before unregistering itself from the bus.
        RxBus.getDefault().post(true, "RefreshItemFeeData");

        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The exit transition must be set right after super.finish() for the system to use it in
        // place of the default.
        super.finish();
        if (isAnimationEnabled()) {
            //退出动画
            switch (getAnimType()) {
                case LEFT:
                    overridePendingTransition(0, R.anim.left_out);
                    break;
                case RIGHT:
                    overridePendingTransition(R.anim.none_move, R.anim.right_out);
                    break;
                case TOP:
                    overridePendingTransition(0, R.anim.top_out);
                    break;
                case BOTTOM:
                    overridePendingTransition(0, R.anim.bottom_out);
                    break;
                case SCALE:
                    overridePendingTransition(0, R.anim.scale_out);
                    break;
                case FADE:
                    overridePendingTransition(0, R.anim.fade_out);
                    break;
            }
        }
    }

    protected AnimType getAnimType() {
        return AnimType.RIGHT;
    }

    protected boolean isAnimationEnabled() {
        return true;
    }

    /**
     * Left empty for subclasses that want status-change notifications.
     */
    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onDataLoaded(List data) {
        // Hides the status view only when non-empty data arrives. A null or empty list leaves it
        // as it is, for example still showing an earlier error.
        if (statusView != null) {
            if (data != null && data.size() > 0) {
                if (statusView.getVisibility() == View.VISIBLE) {
                    statusView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLogout(Context context, String message) {
        // 退出登录
        AccountSession.logout(context);
        //判断是否弹提示未登录视图了
        showLoginTipDialog();
    }

    private void showLoginTipDialog() {
        // GlobalState.loginTipShowing is shared app-wide, so repeated logouts from several screens
        // produce only one prompt until the user answers it.
        if (GlobalState.loginTipShowing == false) {
            if (loginTipDialog == null || !loginTipDialog.isShowing()) {
                // With no current activity there is nothing to host the dialog, and the flag stays
                // false.
                if (App.getInstance().getCurrentActivity() == null) {
                    return;
                }
                // The dialog is built on the current activity, which may not be this one, so it
                // appears on whichever screen the user is on.
                loginTipDialog = new ConfirmDialog.Builder(App.getInstance().getCurrentActivity())
                        .setMessage(getString(R.string.dialog_login_view_tip))
                        .setSureText(getString(R.string.dialog_login_view_ok_bt))
                        .setCancelText(getString(R.string.dialog_login_view_cancel_bt))
                        .setCallback(new ConfirmDialog.ButtonCallback() {
                            @Override
                            public void onSureClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(App.getInstance().getCurrentActivity(), LoginActivity.class);
                                // Login is started for result with request code 1000 from the
                                // current activity, and then every activity except the main one is
                                // closed.
                                App.getInstance().getCurrentActivity().startActivityForResult(intent, 1000);
                                GlobalState.loginTipShowing = false;
                                App.getInstance().finishAllExceptMain();
                            }

                            @Override
                            public void onCancelClick(View v) {
                                //真实未登录
                                GlobalState.loginTipShowing = false;
                                //刷新我的界面
                                RxBus.getDefault().post(0, "updateMineUi");

                                RxBus.getDefault().post(true, "RefreshAllData");
                                App.getInstance().finishAllExceptMain();
                            }
                        })
                        .build();
            }
            // The flag is set only after the dialog is actually shown, so a finishing host lets a
            // later logout try again.
            if (!App.getInstance().getCurrentActivity().isFinishing()) {
                //显示登录弹框
                loginTipDialog.show();
                GlobalState.loginTipShowing = true;
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // isAnimationEnabled must return the same value here as in onCreate; otherwise
        // swipeBackHelper is null at this point.
        if (isAnimationEnabled()) {
            swipeBackHelper.onPostCreate();
        }
    }

    @Override
    public void setActionEnabled(boolean tag) {
        // actionButton is not assigned in this class, so this does nothing unless a subclass sets
        // it.
        if (actionButton != null){
            actionButton.setEnabled(tag);
        }
    }

    @Override
    public void hideLoadingView() {
        if (loadingView!=null){
            loadingView.restore();
        }
    }

    @Override
    public void showLoadingMessage(String msg) {
        if (mActivity != null) {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(mActivity, R.style.CustomProgressDialog);
            }
            // Unlike showLoadingDialog, this replaces the dialog's content on every call so the
            // new message always appears, even on a dialog that is already showing.
            View loadingView = KeyboardUtils.createLoadingView(mActivity,msg);
            loadingDialog.setContentView(loadingView,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            loadingDialog.setCancelable(cancelable);
            if (!loadingDialog.isShowing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showNetworkError() {
        // The status view takes priority. If it is absent, the error goes to the ViewHelper
        // wrapper, and if that is absent too, nothing is shown.
        if (statusView != null) {
            if (statusView.getVisibility() == View.GONE) {
                statusView.setVisibility(View.VISIBLE);
            }
            // Retry repeats both loadData and onRefresh, the same path taken at creation and on
            // resume.
            statusView.setOnRetryClickListener(v -> {
                loadData();
                onRefresh();
            });
            statusView.showError();
        }else if (loadingView!=null){
            loadingView.showError(v -> {
                loadData();
                onRefresh();
            });
        }
    }

    @Override
    public void showRetryError(View.OnClickListener onClickListener) {
        if (statusView != null) {
            if (statusView.getVisibility() == View.GONE) {
                statusView.setVisibility(View.VISIBLE);
            }
            statusView.showError();
            // The listener comes from the caller, so the retry action here is whatever the caller
            // supplies rather than the default reload.
            statusView.setOnRetryClickListener(onClickListener);
        }else if (loadingView!=null){
            loadingView.showError(onClickListener);
        }
    }

    @Override
    public void showStatusMessage(int icon, String msg) {
        if (statusView != null) {
            if (statusView.getVisibility() == View.GONE) {
                statusView.setVisibility(View.VISIBLE);
            }
            statusView.showStatus(icon, msg);
        }else if (loadingView!=null){
            loadingView.showStatus(icon,msg);
        }
    }

    @Override
    public void showCustomView(View view) {
        if (statusView != null) {
            if (statusView.getVisibility() == View.GONE) {
                statusView.setVisibility(View.VISIBLE);
            }
            statusView.showCustom(view);
        }else if (loadingView!=null){
            loadingView.showView(view);
        }
    }

    /**
     * Override to return a view that the loading wrapper should overlay; with the default null,
     * the status calls fall back to doing nothing when statusView is also null.
     */
    protected View getLoadingView(){
        return null;
    }
}
