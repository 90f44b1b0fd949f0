/*
 * Holds a bitmap rotated by the given degrees and recycles the source once a rotated copy exists.
 */
package com.bramelio.parkbees.mine.ui.view.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 按拍摄方向旋转后的图片
 */
public class RotatedBitmap {

    private Bitmap bitmap;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // A null bitmap or a rotation that is a multiple of 360, such as 0, 360 or -360, keeps the
        // input unchanged.
        if (bitmap != null && rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same object, and recycling it then would destroy the
            // result.
            if (this.bitmap != bitmap) {
                bitmap.recycle();
            }
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
