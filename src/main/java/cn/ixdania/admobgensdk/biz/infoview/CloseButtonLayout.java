/*
 * A RelativeLayout that places a single close ImageView at the top right of its content. Sizes and
 * padding are given in dp and multiplied by the screen density. addCloseButton picks the size,
 * padding, drawable and optional bottom anchor from a position code. createCloseButton replaces
 * any earlier button with a new one that starts GONE. The button appears only when showButton is
 * called, so callers add it first and reveal it later.
 */
package cn.ixdania.admobgensdk.biz.infoview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;

public class CloseButtonLayout extends RelativeLayout {

    private ImageView closeButton;

    public CloseButtonLayout(Context context) {
        super(context);
    }

    public void addCloseButton(int closeButtonPosition, View bottomAnchorView,
                               InformationAdStyle style, OnClickListener listener) {
        final float scale = getResources().getDisplayMetrics().density;

        // At density 2: code 12 gives a 32px image with 4px padding and no anchor, codes 4 to 6
        // give a 40px image with no padding and the other drawable, and any other code gives 32px
        // and 4px aligned to the anchor's bottom.
        switch (closeButtonPosition) {
            case 12:
                int secondPadding = (int) (2 * scale);
                int secondImageSize = (int) (16 * scale);
                createCloseButton(null, style, secondImageSize,
                        secondPadding, R.drawable.admobgensdk_admob_close2, listener);
                break;
            case 4:
            case 5:
            case 6:
                final int firstImageSize = (int) (20 * scale);
                final int firstPadding = 0;
                createCloseButton(null, style, firstImageSize,
                        firstPadding, R.drawable.admobgensdk_admob_close, listener);
                break;
            default:
                secondPadding = (int) (2 * scale);
                secondImageSize = (int) (16 * scale);
                createCloseButton(bottomAnchorView, style, secondImageSize,
                        secondPadding, R.drawable.admobgensdk_admob_close2,
                        listener);
                break;
        }
    }

    private void createCloseButton(View bottomAnchorView, InformationAdStyle style, int imageSize,
                                   int padding, int resId, OnClickListener listener) {
        try {
            // Removing the previous button keeps at most one; a second addCloseButton replaces the
            // first.
            if (closeButton != null) {
                removeView(closeButton);
            }

            closeButton = new ImageView(getContext());
            closeButton.setVisibility(GONE);
            closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            closeButton.setImageResource(resId);
            closeButton.setPadding(padding, padding, padding, padding);
            closeButton.setOnClickListener(listener);

            final float scale = getResources().getDisplayMetrics().density;

            final RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(imageSize, imageSize);
            // A null style gives margin 0, which computeMargin raises to 10dp.
            layoutParam.topMargin = computeMargin(style == null ? 0 : style.getPaddingTop(), scale);
            layoutParam.rightMargin = computeMargin(style == null ? 0 : style.getPaddingRight(), scale);
            layoutParam.addRule(ALIGN_PARENT_RIGHT);
            // The anchor is used only when it has an id, because ALIGN_BOTTOM refers to the
            // sibling by id.
            if (bottomAnchorView != null && bottomAnchorView.getId() != View.NO_ID) {
                layoutParam.addRule(ALIGN_BOTTOM, bottomAnchorView.getId());
                int bottomMargin = 0;
                if (style != null) {
                    bottomMargin = style.getTitleMarginBottom();
                }
                layoutParam.bottomMargin = computeMargin(bottomMargin, scale);
            }
            addView(closeButton, layoutParam);
        } catch (Exception e) {
            // On an exception the stack trace is printed and the layout may be left without a
            // button.
            ThrowableExtension.printStackTrace(e);
        }
    }

    // Margin in dp, never smaller than 10dp
    private int computeMargin(int margin, float scale) {
        // Example at density 3: margin 2 gives max(30, 6) = 30px, and margin 15 gives 45px.
        return (int) Math.max((int) (10 * scale), margin * scale);
    }

    /**
     * Has no effect until addCloseButton has created the button.
     */
    public void showButton() {
        if (closeButton != null) {
            closeButton.setVisibility(VISIBLE);
        }
    }
}
