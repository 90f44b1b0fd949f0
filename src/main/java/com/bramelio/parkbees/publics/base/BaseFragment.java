/*
 * Base for fragments that act as list or page views for presenters. onCreateView builds the
 * content once and keeps the root view, so a later call reuses it after detaching it from its old
 * parent; onViewReady and initData then run on every call. The fragment registers with RxBus when
 * the view is created, and onDestroyView unregisters it and releases the main presenter and any
 * added through addPresenter. Errors and statuses go to a MultipleStatusView when a subclass sets
 * statusView, and otherwise to the ViewHelper built from createLoadingView. One lazily built
 * Dialog serves as the loading indicator, and logout brings up a login prompt guarded by a global
 * flag.
 */
package com.bramelio.parkbees.publics.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.ui.loading.ViewHelper;
import com.bramelio.parkbees.publics.ui.view.CustomActionbar;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.ui.view.refreshview.CircleHeader;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.ArrayList;
import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

@SuppressLint("ResourceAsColor")
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements ListPageView {

    /**
     * Cached across onCreateView calls: once set, later calls reuse it and do not inflate again,
     * so the creation-only hooks run only the first time.
     */
    protected View rootView;
    protected Activity activity;
    /**
     * Last value passed to onHiddenChanged.
     */
    protected boolean hidden;
    /**
     * Released in onDestroyView when non-null.
     */
    protected T presenter;
    /**
     * Only setActionEnabled touches it, and it does nothing while this is null.
     */
    protected TextView actionTextView;
    protected CustomActionbar actionBar;
    protected MultipleStatusView statusView;
    /**
     * Extra presenters, created lazily by addPresenter; each is released in onDestroyView after
     * the main presenter.
     */
    protected List<BasePresenter> presenters;
    /**
     * Exists only when createLoadingView returned a view. getLoadingView and hideLoadingView need
     * it to be set, and showCustomView throws without it.
     */
    private ViewHelper viewHelper;
    /**
     * Shared by showLoadingDialog and showLoadingMessage. hideLoadingDialog dismisses it and sets
     * it back to null, so the next show builds a new one.
     */
    private Dialog progressDialog = null;
    /**
     * Login prompt for this fragment. It is rebuilt on each showLoginDialog call unless it is
     * currently showing.
     */
    private ConfirmDialog loginDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before initParams so that initParams, createContentView and the later hooks can
        // use activity.
        this.activity = getActivity();
        // Registers on each onCreateView; onDestroyView unregisters, so registration follows the
        // view's lifetime and not the fragment's.
        RxBus.getDefault().register(this);
        initParams();
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState);
            // The action bar is optional. initActionBar runs only when the inflated layout
            // contains R.id.actionbar, and setActionBar relies on that having been found.
            actionBar = (CustomActionbar) rootView.findViewById(R.id.actionbar);
            if (actionBar != null) {
                initActionBar();
            }
            onViewCreated(rootView);
            // createLoadingView is invoked twice: once for this null test and again to build the
            // ViewHelper.
            if (createLoadingView() != null) {
                viewHelper = new ViewHelper(createLoadingView());
            }

        } else {
            // The reused root view may still be attached to the container of the previous view.
            // Removing it first lets it be returned and added again, because Android refuses to
            // add a child that already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Unlike onViewCreated, which runs only when the root is first built, these run on every
        // onCreateView.
        onViewReady(rootView);
        initData();
        // Re-applies the cancelable setting to a loading dialog that is already showing.
        clearInput();
        return rootView;
    }

    protected View getLoadingView() {
        return viewHelper.getView();
    }

    /**
     * Presenters added here are released together with presenter in onDestroyView.
     */
    protected void addPresenter(BasePresenter presenter) {
        if (presenters == null) {
            presenters = new ArrayList<>();
        }
        presenters.add(presenter);
    }

    public abstract void initParams();

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Default of null means no ViewHelper is created. Error display then depends on statusView
     * alone, and showCustomView throws.
     */
    protected View createLoadingView() {
        return null;
    }

    protected void initData() {
    }

    ;

    protected void onViewReady(View rootView) {
    }

    ;

    protected void onViewCreated(View rootView) {
    }

    ;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible again calls onVisible, which triggers loadData; hiding calls the empty
        // onInvisible hook.
        this.hidden = hidden;
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    public void onInvisible() {
    }

    ;

    /**
     * The header spans the screen width and is 50 dp high, converted to pixels through
     * DensityUtils.
     */
    public void setupRefreshHeader(RefreshLayout refreshLayout) {
        refreshLayout.setRefreshHeader(new CircleHeader(activity), KeyboardUtils.getScreenWidth((Context) activity), DensityUtils.dip2px(activity, 50.0F));
    }

    public void setupRefreshFooter(RefreshLayout refreshLayout) {
        // Scaling ball-pulse footer tinted with the main yellow colour, screen-wide and 30 dp
        // high.
        BallPulseFooter footer = new BallPulseFooter(activity).setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        footer.setAnimatingColor(activity.getResources().getColor(R.color.yellow_main));
        refreshLayout.setRefreshFooter(footer, KeyboardUtils.getScreenWidth((Context) activity), DensityUtils.dip2px(activity, 30.0F));
    }

    /**
     * Called from onResume and when the fragment is unhidden, so loadData runs on each resume and
     * on each unhide.
     */
    protected void onVisible() {
        loadData();
    }

    ;

    protected void loadData() {
    }

    ;

    protected void initActionBar() {

    }

    /**
     * Requires actionBar to be non-null, which holds only when the layout has R.id.actionbar. The
     * back icon's click goes to onBackClick, which does nothing unless overridden.
     */
    protected void setActionBar(ActionBarType leftType, String centerContent, String rightActionText, int centerDrawableId, int rightDrawableId) {
        if (actionBar.getIv_actionbar_back_left() != null) {
            actionBar.getIv_actionbar_back_left().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
        actionBar.setActionbar(leftType, centerContent, rightActionText, centerDrawableId, rightDrawableId);
    }

    protected void onBackClick() {

    }

    @Override
    public void setActionEnabled(boolean enabled) {
        if (actionTextView != null) {
            actionTextView.setEnabled(enabled);
        }
    }

    @Override
    public void showCustomView(View view) {
        // Custom views need the ViewHelper, so a fragment that returns no loading view fails here
        // with IllegalStateException.
        if (viewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        viewHelper.showView(view);
    }

    protected void openPage(Class activityName) {
        Intent contentIntent = new Intent();
        contentIntent.setClass(getActivity(), activityName);
        startActivity(contentIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
        // Reports the page start under the class's simple name; the matching end call in onPause
        // appends a dash suffix to that name.
        com.umeng.analytics.MobclickAgent.onPageStart(this.getClass().getSimpleName() + "");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(this.getClass().getSimpleName() + "-----");

    }

    @Override
    public void onDestroyView() {
        // Unregisters and releases the presenters before the superclass tears the view down, so
        // their subscriptions stop along with the view.
        RxBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
        if (presenters != null) {
            // Every added presenter is released; the list itself is kept, so presenters added
            // later are appended to the same list.
            int size = presenters.size();
            for (int i = 0; i < size; i++) {
                presenters.get(i).release();
            }
        }
        super.onDestroyView();

    }

    /**
     * Applies the current cancelable setting to the loading dialog, only when the activity is
     * alive and the dialog is showing.
     */
    private void clearInput() {
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setCancelable(cancelable);
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        // Without an attached activity nothing is shown.
        if (activity != null) {
            // The dialog is built once with the default loading view and no message, then reused
            // until hideLoadingDialog clears it.
            if (progressDialog == null) {
                progressDialog = new Dialog(activity, R.style.CustomProgressDialog);
                progressDialog.setContentView(KeyboardUtils.createLoadingView((Context) activity, (String) null), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // Cancelability is read at each show, so setDialogCancelable takes effect on the next
            // call.
            progressDialog.setCancelable(cancelable);
            if (!progressDialog.isShowing()) {
                // Any exception from show is printed and swallowed, so a failed show leaves the
                // fragment running without the dialog.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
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
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Dropping the instance makes the next showLoadingDialog build a dialog with the
            // default content. Otherwise it would reuse whatever message view showLoadingMessage
            // last set.
            progressDialog = null;
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showToast(getActivity(), text);
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onLogout(Context context, String ecarAuth) {
        // The session is cleared before the prompt appears, so the prompt is shown for an already
        // logged-out state.
        AccountSession.logout(context);
        showLoginDialog();
    }

    private void showLoginDialog() {
        // The flag is global, so while any screen has the prompt marked as showing, other calls do
        // nothing. Both buttons reset it.
        if (!GlobalState.loginTipShowing) {
            if (null == loginDialog || !loginDialog.isShowing()) {
                // The dialog is attached to the app's current activity, not this fragment's, and
                // is skipped when there is none.
                if (null == App.getInstance().getCurrentActivity()) {
                    return;
                }
                loginDialog = new ConfirmDialog.Builder(App.getInstance().getCurrentActivity())
                        .setMessage(getString(R.string.dialog_login_view_tip))
                        .setSureText(getString(R.string.dialog_login_view_ok_bt))
                        .setCancelText(getString(R.string.dialog_login_view_cancel_bt))
                        .setCallback(new ConfirmDialog.ButtonCallback() {
                            @Override
                            public void onSureClick(View view) {
                                Intent loginIntent = new Intent();
                                loginIntent.setClass(App.getInstance().getCurrentActivity(), LoginActivity.class);
                                // Starts login from the current activity with request code 1000,
                                // then closes every activity except the main one.
                                App.getInstance().getCurrentActivity().startActivityForResult(loginIntent, 1000);
                                GlobalState.loginTipShowing = false;
                                App.getInstance().finishAllExceptMain();
                            }

                            @Override
                            public void onCancelClick(View view) {
                                GlobalState.loginTipShowing = false;
                                // On cancel, posts 0 under "updateMineUi" and true under
                                // "RefreshAllData" to RxBus, then closes every activity except the
                                // main one.
                                RxBus.getDefault().post((Integer) 0, "updateMineUi");
                                RxBus.getDefault().post(true, "RefreshAllData");
                                App.getInstance().finishAllExceptMain();

                            }
                        }).build();
            }
            // The flag is set only when the dialog is actually shown, so a finishing current
            // activity leaves the flag clear and a later call can try again.
            if (!App.getInstance().getCurrentActivity().isFinishing()) {
                loginDialog.show();
                GlobalState.loginTipShowing = true;
            }
        }
    }

    protected void hideContent() {
    }

    @Override
    public void onDataLoaded(List resultList) {
        // Hides the status view only for a non-empty list while it is visible. A null or empty
        // list leaves any error or empty status on screen.
        if (statusView != null) {
            if (resultList != null && resultList.size() > 0 && statusView.getVisibility() == View.VISIBLE) {
                statusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Defaults to true and is read each time the loading dialog is shown.
     */
    private boolean cancelable = true;

    /**
     * 设置加载对话框能否按返回键取消，默认为true。
     */
    public void setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    @Override
    public void hideLoadingView() {
        // Needs the ViewHelper created from createLoadingView.
        viewHelper.restore();
    }

    @Override
    public void showLoadingMessage(String message) {

        // Unlike showLoadingDialog, this replaces the content view on every call. Showing a new
        // message updates a dialog that is already on screen.
        if (activity != null) {
            if (progressDialog == null) {
                progressDialog = new Dialog(activity, R.style.CustomProgressDialog);
            }
            progressDialog.setContentView(KeyboardUtils.createLoadingView(activity, message), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            progressDialog.setCancelable(cancelable);
            if (!progressDialog.isShowing()) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    @Override
    public void showNetworkError() {
        // Retry runs initData and then loadData again. The status view is used when present, and
        // the ViewHelper only otherwise.
        hideContent();
        if (statusView != null) {
            if (statusView.getVisibility() == View.GONE) {
                statusView.setVisibility(View.VISIBLE);
            }
            statusView.setOnRetryClickListener(v -> {
                initData();
                loadData();
            });
            statusView.showError();
        } else if (viewHelper != null) {
            viewHelper.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                    loadData();
                }
            });
        }
    }

    @Override
    public void showRetryError(View.OnClickListener retryListener) {
        // Same routing as showNetworkError, but retry is handled by the caller's listener, and the
        // hideContent hook is not called.
        if (statusView != null) {
            if (statusView.getVisibility() == View.GONE) {
                statusView.setVisibility(View.VISIBLE);
            }
            statusView.showError();
            statusView.setOnRetryClickListener(retryListener);
        } else if (viewHelper != null) {
            viewHelper.showError(retryListener);
        }
    }

    @Override
    public void showStatusMessage(int status, String statusMessage) {
        // Shows the status code and message in the status view, making it visible first, or
        // otherwise in the ViewHelper. Nothing happens when neither exists.
        if (statusView != null) {
            if (statusView.getVisibility() == View.GONE) {
                statusView.setVisibility(View.VISIBLE);
            }
            statusView.showStatus(status, statusMessage);
        } else if (viewHelper != null) {
            viewHelper.showStatus(status, statusMessage);
        }
    }
}
