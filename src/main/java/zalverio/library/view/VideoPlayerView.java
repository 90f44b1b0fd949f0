/*
 * Plays one video path in a VideoView, applying looping and mute once MediaPlayer is prepared and
 * forwarding prepare, info, size, completion and error events to a single VideoEventListener. When
 * trackProgress is set, a main-thread Handler re-arms itself every second to report the current
 * position; it starts in onPrepared and resumeVideo and stops on pause, error, completion or
 * release. The prepared flag gates resume, stop and mute: onPrepared sets it, and onError and
 * stopVideo clear it. Once releaseHandler has nulled the handler, progress reports stay off for
 * the life of the view.
 */
package zalverio.library.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.VideoView;

import java.lang.reflect.Field;

public class VideoPlayerView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    private final String videoPath;
    private final boolean trackProgress;
    /**
     * Message 0 calls scheduleProgressUpdate, which queues the next message 0 a second later,
     * forming a loop that continues until the queue is cleared.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    scheduleProgressUpdate();
                    break;
                default:
                    break;
            }
        }

    };
    private boolean looping;
    private boolean muted;
    private boolean prepared;
    private VideoEventListener listener;
    /**
     * Cached in onPrepared for progress reports; onVideoPrepared instead receives
     * VideoView.getDuration().
     */
    private int duration;
    /**
     * Captured by pauseVideo and applied with seekTo by resumeVideo.
     */
    private int savedPosition;

    public VideoPlayerView(Context context, String videoPath, boolean looping, boolean muted, boolean trackProgress) {
        super(context);
        this.videoPath = videoPath;
        this.looping = looping;
        this.muted = muted;
        this.trackProgress = trackProgress;

        // Info and size-change listeners can only be set on the MediaPlayer itself, so onPrepared
        // attaches them.
        setOnErrorListener(this);
        setOnPreparedListener(this);
        setOnCompletionListener(this);
    }

    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (this.listener != null) {
            this.listener.onVideoSizeChanged(width, height);
        }
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.i("AdmobileVideoView", "onPrepared------>");
        this.prepared = true;

        try {
            // A failure in this block is only printed; the listener is still told and progress
            // updates still start.
            this.duration = mediaPlayer.getDuration();
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setLooping(this.looping);
            mediaPlayer.setVolume(this.muted ? 0.0F : 1.0F, this.muted ? 0.0F : 1.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.listener != null) {
            this.listener.onVideoPrepared(this.getDuration());
        }

        this.scheduleProgressUpdate();
    }

    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Returns false when no listener is set, leaving the info unhandled.
        return this.listener != null && this.listener.onVideoInfoChanged(what, extra);
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.i("AdmobileVideoView", "onCompletion------>");
        if (this.listener != null) {
            this.listener.onVideoCompletion();
        }
        // Completion nulls the handler, so progress reports stay off even if the video is played
        // again.
        releaseHandler();
    }

    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.i("AdmobileVideoView", "onError------>" + what + "----->" + extra);
        prepared = false;
        if (listener != null) {
            listener.onVideoError();
        }
        cancelProgressUpdates();
        // Returning true marks the error as handled, so VideoView shows no error dialog and no
        // completion callback follows.
        return true;
    }

    /**
     * setVideoPath makes VideoView open and prepare the source again, and its start waits until
     * preparation ends; a null path does nothing.
     */
    public void startVideo() {
        if (videoPath != null) {
            try {
                Log.i("AdmobileVideoView", "startVideo------>");
                setVideoPath(videoPath);
                requestFocus();
                start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true only when a playing, pausable video was actually paused, after saving its
     * position.
     */
    public boolean pauseVideo() {
        try {
            boolean playing = this.isPlaying();
            boolean canPause = this.canPause();
            if (playing && canPause) {
                this.savedPosition = this.getCurrentPosition();
                Log.i("AdmobileVideoView", "pauseVideo------>");
                this.pause();
                this.cancelProgressUpdates();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The video is started before seeking back to savedPosition, and the progress loop is
     * re-armed.
     */
    public boolean resumeVideo() {
        try {
            boolean playing = this.isPlaying();
            if (!playing && this.isPrepared()) {
                Log.i("AdmobileVideoView", "resumeVideo------>");
                this.start();
                this.seekTo(this.savedPosition);
                this.scheduleProgressUpdate();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Pausing first saves the position, then suspend frees the player and prepared is cleared;
     * returns true unless something threw.
     */
    public boolean stopVideo() {
        boolean flag = false;
        try {
            Log.i("AdmobileVideoView", "stopVideo------>");
            this.pauseVideo();
            this.suspend();
            this.prepared = false;
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public void setMuted(boolean muted) {
        // Before preparation nothing happens and muted keeps its old value, which onPrepared then
        // applies.
        boolean isPrepared = this.isPrepared();
        if (isPrepared) {
            try {
                // VideoView keeps its MediaPlayer private, so it is read by reflection
                Class videoViewClass = Class.forName("android.widget.VideoView");
                Field playerField = videoViewClass.getDeclaredField("mMediaPlayer");
                playerField.setAccessible(true);
                MediaPlayer mediaPlayer = (MediaPlayer) playerField.get(this);
                mediaPlayer.setVolume(muted ? 0.0F : 1.0F, muted ? 0.0F : 1.0F);
                this.muted = muted;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setAdmobileVideoListener(VideoEventListener videoEventListener) {
        this.listener = videoEventListener;
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    /**
     * The listeners are removed before stopping so that no later callback reaches the container.
     */
    public void releaseVideo() {
        setOnErrorListener(null);
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        setAdmobileVideoListener(null);
        stopVideo();
        releaseHandler();
    }

    /**
     * Public so onCompletion and releaseVideo can share it; a nulled handler also stops
     * cancelProgressUpdates and scheduleProgressUpdate.
     */
    public void releaseHandler() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void cancelProgressUpdates() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object) null);
        }

    }

    /**
     * Pending messages are removed before sending, so at most one tick is queued; the report pairs
     * the live position with the cached duration.
     */
    private void scheduleProgressUpdate() {
        if (this.trackProgress && this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object) null);
            this.handler.sendEmptyMessageDelayed(0, 1000L);
            if (this.listener != null) {
                int currentPosition = this.getCurrentPosition();
                this.listener.onVideoPosition(currentPosition, this.duration);
            }
        }

    }

    /**
     * Callbacks from the player to its container; the result of onVideoInfoChanged is returned to
     * MediaPlayer by onInfo.
     */
    public interface VideoEventListener {
        boolean onVideoInfoChanged(int what, int extra);

        void onVideoSizeChanged(int width, int height);

        void onVideoCompletion();

        void onVideoError();

        void onVideoPrepared(long duration);

        void onVideoPosition(int position, int duration);
    }
}
