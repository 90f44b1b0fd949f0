/*
 * An ImageView that shows its image either unchanged or in grayscale: setExpiredTone applies a
 * zero-saturation color-matrix filter, and setNormalTone removes any color filter.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ChangeToneImageView extends ImageView {

    public ChangeToneImageView(Context context) {
        this(context, null);
    }

    public ChangeToneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalTone() {
        clearColorFilter();
    }

    public void setExpiredTone() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
