// Stand-in for ViewAnimator's AnimationBuilder: collects property animations of its views.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final ViewAnimator viewAnimator;
    private final View[] views;
    final List<Animator> animators = new ArrayList<>();

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    public AnimationBuilder property(String propertyName, float... values) {
        for (View view : views) animators.add(ObjectAnimator.ofFloat(view, propertyName, values));
        return this;
    }

    public AnimationBuilder alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.duration(duration);
        return this;
    }

    public ViewAnimator onStart(AnimationListener.Start startListener) {
        return viewAnimator.onStart(startListener);
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        return viewAnimator.onStop(stopListener);
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }
}
