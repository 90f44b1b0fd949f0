/*
 * Shows a modal image popup with a single close button, where the image depends on a type string.
 * The constructor inflates the layout, makes any title divider and the window background
 * transparent, keeps the soft keyboard hidden, blocks outside-touch cancel, and wires the close
 * button. The inherited show() is replaced by an empty method, so showWithImage is the only call
 * that makes the dialog visible.
 */
package com.bramelio.parkbees.publics.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bramelio.parkbees.R;

public class AxtServeDialog extends Dialog implements View.OnClickListener {

    public AxtServeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_axt_serve_abc);
        setupWindow();
        setCanceledOnTouchOutside(false);
        bindListeners();
    }

    private void setupWindow() {
        // Looks up the platform title divider by name at runtime. On themes that have none, the
        // lookup finds nothing and the null check skips the recolouring.
        View titleDivider = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void bindListeners() {
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    /**
     * Shows the dialog only for a non-null, non-empty type, and does nothing otherwise. Type "2"
     * picks one drawable and every other value picks the other, so "1" and "abc" give the same
     * image.
     */
    public void showWithImage(String type) {
        if (type != null && !type.isEmpty()) {
            // Calls the parent show directly, because this class's own show() does nothing.
            super.show();
            View titleDivider = findViewById(R.id.axt_serve_abc_image);
            if (titleDivider instanceof ImageView) {
                ((ImageView) titleDivider).setImageResource("2".equals(type) ? R.drawable.tankuang_hong_yiyue_bg : R.drawable.tankuang_hong_bg);
            }
        }
    }

    /**
     * Empty, so a plain show() call leaves the dialog hidden.
     */
    @Override
    @Deprecated
    public void show() {

    }

    @Override
    public void onClick(View v) {
        // Only the close button has this listener, so its id is the only case handled.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

}
