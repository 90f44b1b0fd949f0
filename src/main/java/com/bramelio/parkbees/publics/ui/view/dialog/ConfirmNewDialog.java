/*
 * Confirmation dialog configured by a Builder, with a title, message, optional picture and one or
 * two buttons. The Builder fills private fields of a single dialog, and onCreate reads them on
 * first show to fill either the default layout or a custom layout with positive id. Text fields
 * hold CharSequence, so a styled message passed to Builder.setMessage keeps its spans. Setters for
 * message, title and button text and style act on views directly, so they only work after onCreate
 * has found those views. Both buttons dismiss before notifying the callbacks.
 */
package com.bramelio.parkbees.publics.ui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;

public class ConfirmNewDialog extends AlertDialog implements View.OnClickListener {

    /**
     * CharSequence fields keep any spans and are tested with TextUtils.isEmpty, so null and ""
     * both count as unset.
     */
    private CharSequence title;
    private CharSequence message;
    private CharSequence sureText, cancelText;
    /**
     * Assigned only in the default-layout branch of onCreate. With a custom layout it stays null,
     * and the message setters do nothing.
     */
    private TextView messageView;
    private TextView titleView;
    private TextView cancelButton, sureButton;
    private ButtonCallback callback;
    /**
     * Applied after message in onCreate, so it replaces the plain message when both are set.
     */
    private SpannableString richMessage;
    private SureClickListener sureListener;
    private ImageView picView;
    private Drawable picDrawable;
    private int customLayoutId, maxLines;
    private int gravity = Gravity.CENTER;//message 文字对齐
    /**
     * useDefaultLayout becomes false only through Builder.setCustomLayout. singleButton hides
     * cancel and its divider line.
     */
    private boolean singleButton, useDefaultLayout = true;

    public ConfirmNewDialog(Activity context) {
        super(context);
    }

    public void setMessageText(String text) {
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    /**
     * The link movement method lets clickable spans respond to taps, and the transparent highlight
     * colour hides the tap highlight.
     */
    public void setMessageSpan(Context context, SpannableString span) {
        if (messageView != null) {
            messageView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            messageView.setText(span);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Also installs the link movement method, so clickable spans in the builder text respond to
     * taps.
     */
    public void setMessageStyled(SpannableStringBuilder stringBuilder){
        if (messageView != null){
            messageView.setText(stringBuilder);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setMessageTextSize(float size) {
        if (messageView != null) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setMessageTextColor(int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
    }

    public void setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }

    public void setCancelTextColor(int color){
        if (cancelButton != null){
            cancelButton.setTextColor(color);
        }
    }

    /**
     * Relabels the sure button after creation. Before onCreate, sureButton is null and the call
     * does nothing.
     */
    public void setSureText(String sureText){
        if (sureButton != null){
            sureButton.setText(sureText);
        }
    }

    /**
     * Relabels the cancel button, though the parameter is named sureText. Before onCreate the call
     * does nothing.
     */
    public void setCancelText(String sureText){
        if (cancelButton != null){
            cancelButton.setText(sureText);
        }
    }

    public void setTitleTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleTextSize(float size) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setSureTextColor(int color) {
        if (sureButton != null) {
            sureButton.setTextColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom layout needs a positive id and must contain btn_sure, and also btn_cancel
        // unless singleButton is set. No text or picture is applied to it.
        if(!useDefaultLayout && customLayoutId > 0) {
            setContentView(customLayoutId);

            findViewById(R.id.btn_sure).setOnClickListener(this);

            if(!singleButton) {
                findViewById(R.id.btn_cancel).setOnClickListener(this);
            }

        } else {
            // Any exception while filling the default layout is printed and swallowed, so the
            // window sizing below still runs.
            try {
                // 先加载其它控件
                this.setContentView(R.layout.dialog_confirmnew);
                cancelButton = (TextView) findViewById(R.id.btn_cancel);
                sureButton = (TextView) findViewById(R.id.btn_sure);
                messageView = (TextView) findViewById(R.id.tv_tip);
                if (!TextUtils.isEmpty(this.message)) {
                    messageView.setText(this.message);
                }
                if (richMessage != null) {
                    messageView.setText(richMessage);
                }
                // The title is shown only when non-empty. Otherwise titleView stays null, and the
                // title colour and size setters do nothing.
                if (!TextUtils.isEmpty(title)) {
                    titleView = (TextView) findViewById(R.id.tv_title);
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                }
                if (maxLines > 0) {
                    messageView.setMaxLines(maxLines);
                }
                if (picDrawable != null) {
                    picView = (ImageView)findViewById(R.id.iv_pic_dialog);
                    picView.setImageDrawable(picDrawable);
                    picView.setVisibility(View.VISIBLE);
                }
                messageView.setGravity(gravity);
                sureButton.setOnClickListener(this);

                if (!TextUtils.isEmpty(sureText)) {
                    sureButton.setText(sureText);
                }

                // With a single button, the divider and cancel button are hidden and the sure
                // button's background is replaced. Otherwise cancel gets its listener and any
                // custom text.
                if (singleButton) {
                    findViewById(R.id.v_line).setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    sureButton.setBackgroundResource(R.drawable.btn_dialog_bg_left_right_bottom);
                } else {
                    cancelButton.setOnClickListener(this);
                    if (!TextUtils.isEmpty(cancelText)) {
                        cancelButton.setText(cancelText);
                    }
                }
            }catch (Exception e){
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        // Takes 90% of the screen height and 80% of the width: 1080x1920 gives 864x1728 px. Cancel
        // by back or outside touch is disabled.
        Window window = getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = (int) (KeyboardUtils.getScreenHeight(getContext()) * 0.9);
        lp.width = (int) (KeyboardUtils.getScreenWidth(getContext()) * 0.8);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparent);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying. Sure calls the callback first and then sureListener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                if (callback != null) {
                    callback.onCancelClick(v);
                }
                break;
            case R.id.btn_sure:
                dismiss();
                if (callback != null) {
                    callback.onSureClick(v);
                }
                if (sureListener != null){
                    sureListener.onSureClick(v);
                }
                break;
        }
    }

    /**
     * Every setter writes into the dialog created in the constructor, and build() hands back that
     * same instance.
     */
    public static class Builder {
        private ConfirmNewDialog dialog;

        public Builder(Activity context) {
            dialog = new ConfirmNewDialog(context);

        }
        public Builder setMaxLines(int maxLines) {
            this.dialog.maxLines = maxLines; return this;
        }

        public Builder setGravity(int gravity) {
            this.dialog.gravity = gravity; return this;
        }

        /**
         * Accepts only a String, while the field holds CharSequence, so a title set here has no
         * spans.
         */
        public Builder setTitle(String title) {
            this.dialog.title = title; return this;
        }

        public Builder setPicture(Drawable picDrawable) {
            this.dialog.picDrawable = picDrawable; return this;
        }

        /**
         * Takes a CharSequence, so spans in the message reach the view unchanged.
         */
        public Builder setMessage(CharSequence message) {
            this.dialog.message = message; return this;
        }

        public Builder setRichMessage(SpannableString richMessage) {
            this.dialog.richMessage = richMessage; return this;
        }

        public Builder setSureText(String sureText) {
            this.dialog.sureText = sureText; return this;
        }

        public Builder setCancelText(String cancelText) {
            this.dialog.cancelText = cancelText; return this;
        }

        /**
         * Any id is stored, but onCreate uses it only if it is greater than zero.
         */
        public Builder setCustomLayout(int customLayoutId) {
            this.dialog.customLayoutId = customLayoutId;
            this.dialog.useDefaultLayout = false;
            return this;
        }

        /**
         * A null or empty text leaves any sureText set earlier.
         */
        public Builder setSingleButton(String sureText) {
            this.dialog.singleButton = true;

            if (!TextUtils.isEmpty(sureText)) {
                this.dialog.sureText = sureText;
            }
            return this;
        }

        public Builder setCallback(ButtonCallback callback) {
            this.dialog.callback = callback; return this;
        }

        public Builder setSureListener(SureClickListener listener){
            this.dialog.sureListener = listener; return this;
        }

        public ConfirmNewDialog build() {
            return this.dialog;
        }

    }

    /**
     * Receives both button clicks, with the tapped button as the view.
     */
    public interface ButtonCallback {

        public void onSureClick(View v);

        public void onCancelClick(View v);
    }

    /**
     * Sure-only listener that can be set alongside ButtonCallback.
     */
    public interface SureClickListener{
        public void onSureClick(View v);
    }
}
