/*
 * An ImageView subclass that adds nothing beyond the plain context constructor.
 */
package cn.ixdania.admobgensdk.biz.widget;

import android.content.Context;
import android.widget.ImageView;

public class AdImageView extends ImageView {

    public AdImageView(Context context) {
        super(context);
    }
}
