/*
 * View for an aggregate reward ad. It holds its reward and button texts, video and mute state, and
 * a countdown whose ticks and finish go to a registered listener, plus start-up state and close
 * and release hooks.
 */
package cn.ixdania.admobgensdk.entity;

import android.view.View;

public interface IAggregateRewardView {
    View getAggregateRewardView();

    boolean isVideo();

    String getRewardWord();

    String getButtonWord();

    void changedMute(boolean b);

    void close();

    void startCountDown();

    void registerCountDownListener(AggregateRewardCountDownListener listener);

    String getPlatform();

    void release();

    boolean isStartUp();

    interface AggregateRewardCountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
