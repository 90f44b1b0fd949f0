/*
 * A title-less dialog that shows the given ad view in a box with sides in a 4:3 ratio, with a logo
 * added by AdLogoUtil and a round close button at the box's top-right corner. Tapping outside does
 * not close it, and the window background is transparent, so only the box and the button are
 * visible.
 */
package cn.ixdania.admobgensdk.biz.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.ad.AdLogoUtil;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInterstitialAdListener;

public class ADMobGenInterstitialDialog extends Dialog {

    public ADMobGenInterstitialDialog(Activity activity, boolean landscape, String platform, View adView,
                                      ADMobGenInterstitialAdListener listener) {
        super(activity);
        // This must come before setContentView, because Android only accepts window features
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // In landscape, height is 80% of the screen height and width is 4/3 of that, so a height
        // of 1080 gives 864 tall by 1152 wide. In portrait, width is 80% of the screen width and
        // height is 4/3 of that, so a width of 1080 gives 864 wide by 1152 tall.
        int width = (int) (landscape ? metrics.heightPixels * 0.8f * 4 / 3 : metrics.widthPixels * 0.8f);
        int height = landscape ? (int) (metrics.heightPixels * 0.8f) : width * 4 / 3;

        RelativeLayout root = new RelativeLayout(activity);
        RelativeLayout content = new RelativeLayout(activity);
        // The close button needs this id to align itself to the content box.
        content.setId(R.id.admobgensdk_native_id);
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        content.addView(adView, new RelativeLayout.LayoutParams(width, height));
        AdLogoUtil.addDefaultImageLogo(content, platform, true, 14);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(width, height);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(content, contentParams);

        // 28dp converted to pixels, for example 84 at density 3.
        int closeSize = (int) (28 * metrics.density);
        ImageView close = new ImageView(activity);
        close.setImageResource(R.drawable.admobgensdk_admob_close_circle);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
        closeParams.addRule(RelativeLayout.ALIGN_TOP, content.getId());
        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, content.getId());
        root.addView(close, closeParams);

        setContentView(root, new ViewGroup.LayoutParams(width, height));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
