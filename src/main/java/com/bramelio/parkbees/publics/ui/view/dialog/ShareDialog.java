/*
 * A bottom-sheet dialog that shares a web link to QQ, to a WeChat chat or to the WeChat timeline.
 * The Builder fills in the link entity and the mode before the dialog is shown. onClick reads them
 * and hands the share either to ShareHelper or to a pool thread that loads the thumbnail and calls
 * WeChatShare, then hides the dialog. In TYPE_SHARE mode it also records the chosen channel in
 * static fields, which all instances share and which outlive the dialog. A successful QQ share is
 * also reported to the listener set through setOnShareListener.
 */
package com.bramelio.parkbees.publics.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.helper.ShareHelper;
import com.bramelio.parkbees.publics.helper.WeChatShare;
import com.bramelio.parkbees.publics.utils.BitmapLoader;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.thread.AsyncExecutors;

public class ShareDialog extends Dialog implements View.OnClickListener {


    /**
     * The link being shared. It is set by Builder.setInfo or replaced by setType(TYPE_SHARE), and
     * in the WeChat cases it is read later from a pool thread.
     */
    private WebLinkUrlEntity shareInfo;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SHARE = 1;

    /**
     * Either TYPE_NONE or TYPE_SHARE. Only TYPE_SHARE makes onClick update the static channel
     * fields and notify the listener.
     */
    private int shareType;
    public static final int MODE_NONE = 0;
    public static final int MODE_SHARE = 1;
    public static final int MODE_WECHAT = 2;
    public static final int MODE_QQ = 3;
    /**
     * Static, so the last channel picked in TYPE_SHARE mode stays set for every instance; for
     * example, a successful QQ share leaves it at 3.
     */
    public static int shareChannel = MODE_NONE;
    //微信朋友圈回调标记
    public static boolean wxCircleFlag = false;
    public static boolean wxFlag = false;

    private View.OnClickListener listener;
    private Context context;


    public ShareDialog(Context context) {
        super(context);

        this.context = context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_shared);
        bindClickListeners();

        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.getDecorView().setBackgroundColor(Color.WHITE);
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        // Full screen width, no decor padding and bottom gravity together make the dialog span the
        // bottom edge of the screen.
        lp.width = KeyboardUtils.getScreenWidth(context);
        win.setAttributes(lp);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void bindClickListeners() {

        findViewById(R.id.ll_wx_circle).setOnClickListener(this);
        findViewById(R.id.ll_wx).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Clicks that NetworkUtils.isFastClick flags are dropped entirely, so neither a share nor
        // a hide happens for them.
        if (!NetworkUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.btn_cancel: {
                    dismissDialog();
                }
                break;
                case R.id.ll_qq: {
                    if (shareInfo != null) {
                        // The listener is called only when ShareHelper reports success and the
                        // mode is TYPE_SHARE, so setOnShareListener must have been called before
                        // such a click.
                        boolean isShared = ShareHelper.getInstance(context).shareWeb(shareInfo.pagetitle, shareInfo.content, shareInfo.imgurl, shareInfo.applinkurl);
                        if (shareType == TYPE_SHARE && isShared) {
                            shareChannel = MODE_QQ;
                            listener.onClick(view);
                        }
                    }
                    dismissDialog();
                }
                break;
                case R.id.ll_wx: {
                    // The channel and wxFlag are set here, before the share runs, and only if
                    // WeChat is installed.
                    if (shareType == TYPE_SHARE && WeChatShare.getInstance(context).isInstalled()) {
                        shareChannel = MODE_WECHAT;
                        wxFlag = true;
                    }
                    if (shareInfo != null) {
                        // The thumbnail is loaded off the main thread, and the dialog is hidden at
                        // once without waiting for the load.
                        AsyncExecutors.executeOnPool(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap smallBitmap = BitmapLoader.loadBitmap(shareInfo.imgurl);
                                new WeChatShare.ShareBuilder(context).setTitle(shareInfo.pagetitle).setDescription(shareInfo.content)
                                        .setUrl(shareInfo.applinkurl).setThumbnail(smallBitmap).build().shareWebToSession();
                            }
                        });
                    }
                    dismissDialog();
                }
                break;
                case R.id.ll_wx_circle: {
                    if (shareType == TYPE_SHARE) {
                        shareChannel = MODE_SHARE;
                        wxCircleFlag = false;
                    }
                    if (shareInfo != null) {
                        AsyncExecutors.executeOnPool(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap middleBitmap = BitmapLoader.loadBitmap(shareInfo.imgurl);
                                Bitmap smallBitmap = TextUtils.isEmpty(shareInfo.imgurl) ? middleBitmap
                                        : BitmapLoader.loadBitmap(shareInfo.imgurl);
                                // Same as the chat case, except the link is posted to the
                                // timeline.
                                new WeChatShare.ShareBuilder(context).setTitle(shareInfo.pagetitle).setDescription(shareInfo.content)
                                        .setUrl(shareInfo.applinkurl).setThumbnail(smallBitmap).build().shareWebToTimeline();
                            }
                        });
                    }
                    dismissDialog();
                }
                break;
            }
        }
    }

    /**
     * hide() keeps the window, so the same instance can be shown again; it does not fire dismiss
     * listeners.
     */
    public void dismissDialog() {
        if (this.isShowing()) {
            this.hide();
        }
    }

    /**
     * Creates the dialog without showing it. Setters take effect in call order, so calling
     * setType(TYPE_SHARE) after setInfo discards the entity that setInfo stored.
     */
    public static class Builder {
        private ShareDialog dialog;

        public Builder(Context context) {
            dialog = new ShareDialog(context);
        }

        public Builder setInfo(WebLinkUrlEntity shareInfo) {
            dialog.shareInfo = shareInfo;
            // shareInfo and its applinkurl must be non-null here. A link containing oilservice
            // gets ?share appended, so .../oilservice becomes .../oilservice?share.
            if (dialog.shareInfo.applinkurl.contains("oilservice")) {
                dialog.shareInfo.applinkurl = dialog.shareInfo.applinkurl + "?share";

            }
            return this;
        }

        public Builder setType(int shareType) {
            dialog.shareType = shareType;
            if (dialog.shareType == TYPE_SHARE) {
                // A fresh entity, filled from string resources, replaces whatever setInfo stored.
                dialog.shareInfo = new WebLinkUrlEntity();
                // 分享标题内容 分享连接
                dialog.shareInfo.pagetitle = dialog.context.getString(R.string.share_title);
                dialog.shareInfo.content = dialog.context.getString(R.string.share_summary);
                dialog.shareInfo.applinkurl = dialog.context.getString(R.string.recharge_wallet_share_url);
                dialog.shareInfo.imgurl = dialog.context.getString(R.string.recharge_wallet_share_img);
            }
            return this;

        }

        public ShareDialog build() {

            return dialog;
        }
    }


    public void setOnShareListener(View.OnClickListener listener) {
        this.listener = listener;
    }


}
