// Stand-in for ViewAnimator's AnimationListener.
package com.github.florent37.viewanimator;

public class AnimationListener {
    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }
}
