/*
 * Animates a WaveView with two endless animators played together. The first shifts the wave phase
 * linearly from 0 to 1. The second swings the amplitude back and forth between half the given
 * value and the full value. start can be called again at any time, because it first cancels any
 * running set.
 */
package com.bramelio.parkbees.home.ui.view.wave;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * 水波纹动画：相位循环平移，振幅来回变化
 */
public class WaveAnimator {

    private final WaveView waveView;
    private final int shiftDuration;
    private final int amplitudeDuration;
    private final float amplitude;
    /**
     * The running set, or null before start and after cancel.
     */
    private AnimatorSet animatorSet;

    public WaveAnimator(WaveView waveView, int shiftDuration, int amplitudeDuration, float amplitude) {
        this.waveView = waveView;
        this.shiftDuration = shiftDuration;
        this.amplitudeDuration = amplitudeDuration;
        this.amplitude = amplitude;
    }

    public void start() {
        // Cancelling first keeps repeated start calls from leaving two sets that update the same
        // view.
        cancel();
        ValueAnimator shift = ValueAnimator.ofFloat(0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(shiftDuration);
        shift.setInterpolator(new LinearInterpolator());
        shift.addUpdateListener(animation -> waveView.setWaveShiftRatio((Float) animation.getAnimatedValue()));

        // The range runs from amplitude / 2 to amplitude; for 0.05 that is 0.025 to 0.05, and
        // REVERSE makes it bounce between them.
        ValueAnimator amplitudeAnimator = ValueAnimator.ofFloat(amplitude / 2, amplitude);
        amplitudeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnimator.setDuration(amplitudeDuration);
        amplitudeAnimator.addUpdateListener(animation -> waveView.setAmplitudeRatio((Float) animation.getAnimatedValue()));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(shift, amplitudeAnimator);
        animatorSet.start();
    }

    /**
     * Does nothing when no set is running.
     */
    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
