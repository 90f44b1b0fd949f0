package cn.ixdania.admobgensdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixdania.admobgensdk.biz.util.AdPlatformImages;

public class AdLogoUtil {

    private static int dp(Context context, int dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static TextView getDefaultTextLogo(Context context) {
        TextView logo = new TextView(context);
        logo.setText("广告");
        logo.setTextSize(10);
        logo.setTextColor(Color.WHITE);
        logo.setBackgroundColor(0x66000000);
        logo.setPadding(dp(context, 3), 0, dp(context, 3), 0);
        return logo;
    }

    public static TextView getDefaultJumpView(Context context) {
        TextView jump = new TextView(context);
        jump.setText("5 | 跳过");
        jump.setTextSize(13);
        jump.setTextColor(Color.WHITE);
        jump.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(dp(context, 15));
        jump.setBackground(bg);
        jump.setPadding(dp(context, 12), dp(context, 5), dp(context, 12), dp(context, 5));
        return jump;
    }

    public static RelativeLayout.LayoutParams getDefaultJumpViewLayoutParams(Context context, boolean immersive) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = dp(context, 15);
        params.topMargin = dp(context, immersive ? 40 : 15);
        return params;
    }

    public static void addDefaultImageLogo(ViewGroup parent, String platform, boolean isLogo, int heightDp) {
        if (parent == null) {
            return;
        }
        Context context = parent.getContext();
        ImageView logo = new ImageView(context);
        logo.setImageResource(AdPlatformImages.getPlatformImageResId(platform, isLogo));
        logo.setScaleType(ImageView.ScaleType.FIT_END);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, heightDp));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parent.addView(logo, params);
    }
}
