/*
 * A full-window overlay holding a rocking red bag icon near the bottom-end corner. attach builds
 * the layout, wires the icon's click, adds the overlay over the activity's decor view and starts
 * the animation; refresh restarts the animation and stopAnimation cancels it.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.ui.activity.RedBagActivity;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

public class RedBagLayout extends FrameLayout {
    private final ImageView redBagView;
    private ObjectAnimator animator;

    public RedBagLayout(Context context) {
        super(context);
        redBagView = new ImageView(context);
        redBagView.setId(R.id.iv_red_bag);
        redBagView.setImageResource(R.drawable.public_red_bag);
        int size = DensityUtils.dp2px(context, 60);
        // The icon's size and its right and bottom margins of 10 and 80 all come from
        // DensityUtils.dp2px.
        LayoutParams lp = new LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        lp.setMargins(0, 0, DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 80));
        addView(redBagView, lp);
    }

    public static RedBagLayout attach(final Activity activity) {
        RedBagLayout layout = new RedBagLayout(activity);
        // If the activity is itself a click listener, it handles the icon's click; otherwise the
        // click opens RedBagActivity through NetworkUtils.startActivity. The overlay is added to
        // the decor view at full size, so it lies above the activity's content.
        layout.redBagView.setOnClickListener(activity instanceof View.OnClickListener ? (View.OnClickListener) activity
                : v -> NetworkUtils.startActivity(activity, RedBagActivity.class));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.refresh();
        return layout;
    }

    public void refresh() {
        // Cancelling first keeps a single animator driving the rotation.
        stopAnimation();
        // The icon swings from -10 to 10 degrees in 500 ms and back, repeating forever, so one
        // full back-and-forth takes a second.
        animator = ObjectAnimator.ofFloat(redBagView, "rotation", -10f, 10f);
        animator.setDuration(500);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) animator.cancel();
        // Clearing the field means a later stop call finds nothing to cancel.
        animator = null;
    }
}
