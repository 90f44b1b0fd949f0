/*
 * Wraps the WeChat Open SDK for sharing web pages and text, starting a payment, opening a mini
 * program and requesting login. A single instance keeps the IWXAPI and the share fields.
 * ShareBuilder writes those fields into that instance and returns it, and the share methods then
 * read them. The share, pay and login methods register the app id and check that WeChat is
 * installed and new enough, showing a toast or a dialog instead of sending when a check fails.
 * Values set through the builder stay on the singleton and are reused by later shares unless set
 * again.
 */
package com.bramelio.parkbees.publics.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class WeChatShare {

    /**
     * Side length in pixels of the square thumbnail; every source bitmap is scaled to 120x120
     * whatever its aspect ratio.
     */
    private static final int THUMBNAIL_SIZE = 120;
    /**
     * Lowest getWXAppSupportAPI value accepted for sharing and login; pay and launchMiniProgram
     * compare against the SDK's PAY_SUPPORTED_SDK_INT instead.
     */
    private static final int MIN_SUPPORT_API_VERSION = 553779201;

    private String appId = "WECHAT_APP_ID";
    Context context;
    private static WeChatShare instance;
    final IWXAPI api;
    private String title;
    private String description;
    private String shareUrl;
    private int iconResId;
    private Bitmap thumbnail;
    private String shareText;

    /**
     * The API is created without an app id, and registerApp(appId) is called later in the share,
     * pay and login methods before a request goes out. Title defaults to the app name and the icon
     * to app_icon until the builder changes them.
     */
    private WeChatShare(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, null);
        title = this.context.getString(R.string.app_name);
        iconResId = R.drawable.app_icon;
    }

    /**
     * Later calls keep the first context, so toasts and resources always come from the context
     * passed on first use.
     */
    public static WeChatShare getInstance(Context context) {
        if (instance == null) instance = new WeChatShare(context);
        return instance;
    }

    /**
     * Does nothing when shareUrl is null or empty. The thumbnail is the supplied bitmap, or else
     * the decoded iconResId.
     */
    public void shareWebToTimeline() {
        if (!TextUtils.isEmpty(shareUrl)) {
            api.registerApp(appId);
            if (!isInstalled()) {
                ToastUtils.showToast(context, R.string.weixin_tip_not_installed);
                return;
            }

            if (!isApiSupported()) {
                ToastUtils.showToast(context, R.string.weixin_tip_nonsupport);
                return;
            }

            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareUrl;
            WXMediaMessage message = new WXMediaMessage(webPage);
            message.title = title;
            message.description = description;
            Bitmap bmp = null;
            if (thumbnail == null) {
                bmp = BitmapFactory.decodeResource(context.getResources(), iconResId);
            } else {
                bmp = thumbnail;
            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
            // createScaledBitmap returns the source itself when it already has the target size.
            // Otherwise the source, which may be the bitmap set through setThumbnail, is recycled
            // once the scaled copy exists.
            if (bmp != thumbBmp) bmp.recycle();
            message.thumbData = DensityUtils.bitmapToBytes(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    /**
     * Same steps as shareWebToTimeline, but sent to the chat session scene.
     */
    public void shareWebToSession() {
        if (!TextUtils.isEmpty(shareUrl)) {
            api.registerApp(appId);
            if (!isInstalled()) {
                ToastUtils.showToast(context, R.string.weixin_tip_not_installed);
                return;
            }

            if (!isApiSupported()) {
                ToastUtils.showToast(context, R.string.weixin_tip_nonsupport);
                return;
            }


            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareUrl;
            WXMediaMessage message = new WXMediaMessage(webPage);

            message.title = title;
            message.description = description;
            Bitmap bmp = null;
            if (thumbnail == null) {
                bmp = BitmapFactory.decodeResource(context.getResources(), iconResId);
            } else {
                bmp = thumbnail;
            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
            if (bmp != thumbBmp) bmp.recycle();
            message.thumbData = DensityUtils.bitmapToBytes(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
        }
    }

    /**
     * Same checks as the other web shares, but sent to favorites with an empty title and the
     * stored title placed in the description.
     */
    public void shareWebToFavorite() {
        if (!TextUtils.isEmpty(shareUrl)) {
            api.registerApp(appId);
            if (!isInstalled()) {
                ToastUtils.showToast(context, R.string.weixin_tip_not_installed);
                return;
            }

            if (!isApiSupported()) {
                ToastUtils.showToast(context, R.string.weixin_tip_nonsupport);
                return;
            }


            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareUrl;
            WXMediaMessage message = new WXMediaMessage(webPage);

            message.title = "";
            message.description = title;
            Bitmap bmp = null;
            if (thumbnail == null) {
                bmp = BitmapFactory.decodeResource(context.getResources(), iconResId);
            } else {
                bmp = thumbnail;
            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
            if (bmp != thumbBmp) bmp.recycle();
            message.thumbData = DensityUtils.bitmapToBytes(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
            api.sendReq(req);
        }
    }

    /**
     * Shares shareText to the timeline scene. Unlike the web shares, it has no emptiness check on
     * the text.
     */
    public void shareText() {
        api.registerApp(appId);
        if (!isInstalled()) {
            ToastUtils.showToast(context, R.string.weixin_tip_not_installed);
            return;
        }

        if (!isApiSupported()) {
            ToastUtils.showToast(context, R.string.weixin_tip_nonsupport);
            return;
        }

        WXTextObject textObj = new WXTextObject();
        textObj.text = shareText;

        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.description = shareText;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isApiSupported() {
        return api.getWXAppSupportAPI() >= MIN_SUPPORT_API_VERSION;
    }


    /**
     * The appId parameter goes into the PayReq, while registerApp uses the field appId, so the two
     * can differ. If WeChat is not installed, the install dialog is shown. An API level below
     * PAY_SUPPORTED_SDK_INT shows a toast. Otherwise the request built from the arguments is sent.
     */
    public void pay(String appId, String nonceStr, String partnerId, String prepayId,
                    String sign, String timeStamp, String packageValue) {
        api.registerApp(this.appId);
        if (!isInstalled()) {
            showInstallDialog();
        } else if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            ToastUtils.showToast(context,R.string.weixin_tip_version_too_low_not_recharge);
        } else {
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            api.sendReq(request);
        }
    }


    /**
     * Uses the same install and version checks as pay, but sends through a fresh IWXAPI created
     * with the app id rather than the shared one. path is appended as given, so "abc" yields
     * "/pages/route/index?extraData=abc".
     */
    public void launchMiniProgram(String path) {

        if (!isInstalled()) {
            showInstallDialog();
        } else if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            ToastUtils.showToast(context, R.string.weixin_tip_version_too_low_not_recharge);
        } else {
            // The static flag on WXEntryActivity is set before the request goes out, so it is
            // already true when any response reaches that activity.
            WXEntryActivity.sharedFlag = true;
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "MINI_PROGRAM_ID";
            req.path = "/pages/route/index?extraData=" + path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        }

    }

    /**
     * Returns true only when the auth request was sent; false means a dialog or toast was shown
     * instead. The app id is registered right before sendReq.
     */
    public boolean login(){
        if (!api.isWXAppInstalled()) {
            showInstallDialog();
            return false;
        } else {
            if (api.getWXAppSupportAPI() < MIN_SUPPORT_API_VERSION) {
                ToastUtils.showToast(context, R.string.weixin_tip_version_too_low_not_share);
                return false;
            } else {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "carjob_wx_login";
                api.registerApp(appId);
                api.sendReq(req);
                return true;
            }
        }
    }

    /**
     * The dialog is built on the App's current activity, not the stored context, which only
     * supplies the strings.
     */
    public void showInstallDialog() {
        new ConfirmDialog.Builder(App.getInstance().getCurrentActivity())
                .setMessage(context.getString(R.string.dialog_weixin_not_installed_tip))
                .setSingleButton(context.getString(R.string.dialog_got_it_bt))
                .build().show();
    }

    /**
     * Each setter writes directly to the singleton, so two builders share one set of fields and
     * build returns that same instance.
     */
    public static class ShareBuilder {
        private WeChatShare wechat;

        public ShareBuilder(Context context) {
            wechat = WeChatShare.getInstance(context);
        }

        public ShareBuilder setTitle(String title) {
            wechat.title = title;
            return this;
        }

        public ShareBuilder setDescription(String description) {
            wechat.description = description;
            return this;
        }

        public ShareBuilder setUrl(String shareUrl) {
            wechat.shareUrl = shareUrl;
            return this;
        }

        public ShareBuilder setIconResId(int icon) {
            wechat.iconResId = icon;
            return this;
        }

        public ShareBuilder setThumbnail(Bitmap thumbnail) {
            wechat.thumbnail = thumbnail;
            return this;
        }

        public ShareBuilder setText(String text) {
            wechat.shareText = text;
            return this;
        }

        public WeChatShare build() {
            return wechat;
        }
    }

}
