/*
 * Receives WeChat SDK callbacks for sharing, login authorization and mini-program launches, and
 * turns each result into a broadcast, a toast, a login step or the closing of this page. initData
 * creates and registers the IWXAPI and passes the launching intent to it. onNewIntent passes later
 * intents the same way, so onResp runs for each result. A login result with a code goes to
 * AuthPresenterImpl, which reports back through showAccountBoundDialog or onWxAuthFailed and may
 * finish this activity itself. An RxBus signal tagged AFTER_FINISH_WX_PAGE can also close the
 * page.
 */
package com.bramelio.parkbees.wxapi;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.activity.NoSecretPayListActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.wxapi.contract.WxAuthContract;
import com.bramelio.parkbees.wxapi.model.AuthModelImpl;
import com.bramelio.parkbees.wxapi.presenter.AuthPresenterImpl;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 微信登录，微信分享回调Activity
 */
public class WXEntryActivity extends BaseActivity<AuthPresenterImpl> implements WxAuthContract.AuthView, IWXAPIEventHandler {
    //微信分享成功广播
    public static final String SHARED_ACTION = "com.chemtech.WXShared";

    public static boolean sharedFlag = false;

    /**
     * Set in initData and reused by onNewIntent, so it stays null until initData has run.
     */
    private IWXAPI api;//IWXAPI 是第三方app和微信通信的openapi接口
    /**
     * onFinishSignal subscribes to this exact tag, so senders must post with the same constant.
     */
    public interface WXEntryConstants {
        String AFTER_FINISH_WX_PAGE = "AfterFinishWXPage";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // The presenter gets this activity both as its context and as its AuthView, so its network
        // callbacks can call back into this page and finish it.
        presenter = new AuthPresenterImpl(mActivity, this, new AuthModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // The app is registered before handleIntent so the SDK can dispatch the result carried by
        // the launching intent to onReq or onResp.
        api.handleIntent(getIntent(), this);
        setContentView(R.layout.activity_wechat_result);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest SDK intent rather than the one that
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }


    /**
     * 微信分享或微信登陆或者微信小程序回调
     *
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {

        // This branch only logs extMsg, and the cast is guarded. Control still continues into the
        // instanceof chain below, where a mini-program response matches neither type and takes the
        // last else branch.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            try {
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData = launchMiniProgramResp.extMsg;
                Log.e("TAGTAGTAG", "onResp: " + extraData);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                Log.e("TAGTAGTAG", "onResp-> " + e.toString());
            }
        }

        if (resp instanceof SendMessageToWX.Resp) { //分享
            // Alpha 0 keeps the intermediate share page invisible while it handles the result and
            // finishes.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.0f;
            getWindow().setAttributes(lp);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    // 分享成功
                        Intent intent = new Intent(SHARED_ACTION);
                        // Sent through the application context so that receivers registered
                        // elsewhere in the app get it after this page closes.
                        getApplicationContext().sendBroadcast(intent);
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    //分享取不提示语
                    break;
                }
                default: {
                    ToastUtils.showToast(WXEntryActivity.this, R.string.share_fail);
                    break;
                }
            }

            //关闭分享的中间页
            finish();
        } else if (resp instanceof SendAuth.Resp) {  //微信登录后的回调

            //登录完成之后修改透明度让当前页面显示出来
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);

            // Every case except a non-empty code finishes at once with the auth-failed toast. With
            // a code, the page stays open behind a loading dialog until the presenter reports
            // back.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    hideLoadingDialog();
                    finish();
                    ToastUtils.showToast(WXEntryActivity.this, R.string.weixin_accredit_fail);
                    break;
                }
                case BaseResp.ErrCode.ERR_OK: {
                    String code = ((SendAuth.Resp) resp).code;

                    if (!TextUtils.isEmpty(code)) {
                        // The loading dialog stays up across the presenter's chained requests, and
                        // onWxAuthFailed or the presenter's success paths hide it.
                        showLoadingDialog();
                        presenter.showAccountBoundDialog(code);
                    } else {
                        finish();
                        ToastUtils.showToast(WXEntryActivity.this, R.string.weixin_accredit_fail);
                    }
                    break;
                }
                default: {
                    hideLoadingDialog();
                    finish();
                    ToastUtils.showToast(WXEntryActivity.this, R.string.weixin_accredit_fail);
                    break;
                }
            }
        } else {
            if (isTopActivity(NoSecretPayListActivity.class)) {
                scheduleStartActivity(App.getInstance(), NoSecretPayListActivity.class);
            }
            finish();
        }
    }

    /**
     * Resolves clazz to a component and compares it with the top activity of up to five running
     * tasks. It returns false when the class resolves to no activity, when no task matches, or on
     * any exception.
     */
    private boolean isTopActivity(Class<?> clazz) {
        try {
            Intent tempIntent = new Intent(this, clazz);
            ComponentName cn = tempIntent.resolveActivity(getPackageManager());
            if (cn == null) {
                return false;
            }
            ActivityManager aManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = aManager.getRunningTasks(5);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : tasks) {
                if (runningTaskInfo.topActivity == null)
                    continue;
                if (runningTaskInfo.topActivity.equals(cn)) {
                    return true;
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * 调用启动activity
     *
     * @param context
     * @param clazz
     */
    public static void scheduleStartActivity(Context context, Class clazz) {
        // Starts clazz through a PendingIntent fired by AlarmManager instead of a direct
        // startActivity. FLAG_CANCEL_CURRENT replaces any matching pending intent that has request
        // code 0. Exceptions are only printed, so the caller cannot tell whether the start was
        // scheduled.
        try {
            Intent tempIntent = new Intent(context, clazz);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, tempIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager mgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);

            // RTC with the current time means the alarm is already due when it is set.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void showAccountBoundDialog(String nickName) {
        // nickName is not used: the dialog shows a fixed message, and its single button finishes
        // this page.
        new ConfirmDialog.Builder(mActivity)
                .setMessage(getString(R.string.dialog_weixin_account_bound_tip))
                .setSingleButton(mActivity.getString(R.string.dialog_got_it_bt))
                .setSureListener(view -> finish())
                .build()
                .show();
    }

    @Override
    public void onWxAuthFailed() {
        // Presenter failures all arrive here, so the loading dialog from the login branch is
        // hidden before the page closes.
        hideLoadingDialog();
        ToastUtils.showToast(mActivity, R.string.weixin_accredit_fail);
        finish();
    }

    /**
     * 关闭微信登录界面的响应通知
     * @param bool
     */
    @RxBusReact(clazz = Boolean.class, tag = WXEntryConstants.AFTER_FINISH_WX_PAGE)
    public void onFinishSignal(boolean bool) {
        // Only true closes the page, and posts of false are ignored.
        if (bool)
            finish();
    }
}
