/*
 * Builds, without starting, an animator that slides a view up from height pixels below its place
 * to its laid-out position over the platform's medium animation time, easing to a stop.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class BottomSlideAnimator {

    public static Animator slideIn(Activity activity, View view, int height) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", height, 0f);
        animator.setDuration(activity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }
}
