/*
 * Wraps a VideoPlayerView in a black box whose height follows its width and layers a poster image,
 * a buffering spinner and a play button over it. It listens to the player's events to switch which
 * overlay is visible. Playback starts through togglePlayback, either from the play button or from
 * hideControlsTask, which showControls posts 2.5 s ahead while the window has focus, the network
 * is up and the video is not playing. Detaching stops the player, losing focus pauses it, and all
 * timed work goes through one main-thread Handler that release clears along with the children and
 * the player.
 */
package zalverio.library.view;

import zalverio.library.R;
import zalverio.library.ad.IAdmobileImageLoader;
import zalverio.library.click.SingleClickListener2;
import zalverio.library.config.AdmAdConfig;
import zalverio.library.util.NetworkUtils;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class VideoContainerView extends RelativeLayout implements VideoPlayerView.VideoEventListener {

    private Handler handler = new Handler(Looper.getMainLooper());
    private ImageView posterImage;
    private VideoPlayerView videoView;
    private ImageView playButton;
    private ProgressBar progressBar;
    /**
     * When it fires it runs togglePlayback, which starts or resumes the video.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            togglePlayback();
        }
    };
    /**
     * Set on completion so the next togglePlayback restarts from the path instead of resuming;
     * togglePlayback clears it when it restarts.
     */
    private boolean videoCompleted;

    /**
     * Children are added in drawing order: video, poster, spinner, then play button on top. The
     * poster is hidden when there is no image loader or no poster URL.
     */
    public VideoContainerView(Context context, String posterUrl, VideoPlayerView videoView) {
        super(context);
        this.videoView = videoView;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(videoView, layoutParams);
        setBackgroundColor(Color.BLACK);
        videoView.setAdmobileVideoListener(this);
        posterImage = new ImageView(getContext());
        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        IAdmobileImageLoader imageLoader = AdmAdConfig.getInstance().getImageLoader();
        if (imageLoader != null && posterUrl != null) {
            imageLoader.loadImage(getContext(), posterUrl, posterImage);
        } else {
            setViewVisibility(posterImage, GONE);
        }
        addView(posterImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sizes convert dp to pixels; at density 2.0 the spinner is 48 px and the button 72 px
        // square.
        int progressBarSize = (int) (24 * getResources().getDisplayMetrics().density);
        int buttonSize = (int) (36 * getResources().getDisplayMetrics().density);

        progressBar = new ProgressBar(getContext());
        LayoutParams progressLayoutParams = new LayoutParams(progressBarSize, progressBarSize);
        progressLayoutParams.addRule(CENTER_IN_PARENT);
        addView(progressBar, progressLayoutParams);
        setViewVisibility(progressBar, GONE);

        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.admobile_icon_play);
        playButton.setOnClickListener(new SingleClickListener2() {
            @Override
            public void onSingleClick(View view) {
                togglePlayback();
            }
        });
        LayoutParams buttonLayoutParams = new LayoutParams(buttonSize, buttonSize);
        buttonLayoutParams.addRule(CENTER_IN_PARENT);
        addView(playButton, buttonLayoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass takes the available width with no minimum, and the second measures the
        // children with exact specs. Example: a 1080 px width gives 1080 * 9 / 16 = 607.5, cast to
        // 607 px of height.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int measuredWidth = getMeasuredWidth();

        // Height follows the width at a 16:9 ratio
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (measuredWidth * 9.0F / 16.0F), MeasureSpec.EXACTLY));
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching with focus schedules auto-play; attaching without focus goes straight to the
        // stopped state.
        this.showControls(true);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.showPausedState(true);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any focus change goes through showControls(false), so losing focus pauses the player
        // instead of stopping it, and regaining focus can schedule auto-play again.
        showControls(false);
    }

    /**
     * After an error only the poster stays visible; the play button is hidden, so playback cannot
     * be restarted from this view.
     */
    public void onVideoError() {
        setViewVisibility(this.posterImage, VISIBLE);
        setViewVisibility(this.videoView, GONE);
        setViewVisibility(this.progressBar, GONE);
        setViewVisibility(this.playButton, GONE);
    }

    /**
     * The spinner is left as it is; only the poster and play button are brought back over the last
     * frame.
     */
    public void onVideoCompletion() {
        videoCompleted = true;
        setViewVisibility(this.posterImage, VISIBLE);
        setViewVisibility(this.playButton, VISIBLE);
    }

    /**
     * Returns true for the buffering and rendering cases it handled, which onInfo passes back to
     * MediaPlayer; all other codes return false.
     */
    public boolean onVideoInfoChanged(int what, int extra) {
        boolean handled = true;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                setViewVisibility(this.progressBar, GONE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                setViewVisibility(this.progressBar, VISIBLE);
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    public void onVideoPrepared(long duration) {
        setViewVisibility(this.progressBar, GONE);
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    public void onVideoPosition(int position, int duration) {
    }

    /**
     * setVisibility is skipped when nothing changes, and null views are ignored, which matters
     * once release has nulled videoView.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            int visible = view.getVisibility();
            if (visible != visibility) {
                view.setVisibility(visibility);
            }
        }

    }

    /**
     * Without focus the view drops to its paused state; with focus and a player that is not
     * playing, it shows the spinner and schedules hideControlsTask. When the video is playing, the
     * network is down or the handler is gone, nothing changes.
     */
    public void showControls(boolean showPauseState) {
        if (videoView == null) {
            return;
        }
        boolean noFocus = !this.hasWindowFocus();
        if (noFocus) {
            showPausedState(showPauseState);
        } else if (!this.videoView.isPlaying() && this.handler != null && NetworkUtils.isNetworkAvailable()) {
            setViewVisibility(this.playButton, View.GONE);
            setViewVisibility(this.progressBar, View.VISIBLE);
            // Clearing first leaves at most one pending task, so repeated calls push the start
            // back to 2500 ms after the last one.
            this.handler.removeCallbacksAndMessages((Object) null);
            this.handler.postDelayed(this.hideControlsTask, 2500L);
        }

    }

    /**
     * Resumes only when the player is prepared, not playing and not completed; every other case,
     * including a tap while playing, reloads the path through startVideo. Without focus it falls
     * back to the stopped state. After release videoView is null and the call returns at once.
     */
    private void togglePlayback() {
        VideoPlayerView player = this.videoView;

        try {
            if (player == null) {
                return;
            }

            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages((Object) null);
            }

            boolean hasFocus = this.hasWindowFocus();
            if (hasFocus) {
                setViewVisibility(this.playButton, GONE);
                setViewVisibility(this.posterImage, GONE);
                if (!this.videoView.isPlaying() && this.videoView.isPrepared() && !this.videoCompleted) {
                    this.videoView.resumeVideo();
                } else {
                    this.videoCompleted = false;
                    // The spinner shows until onVideoPrepared or a rendering or buffering-end info
                    // hides it.
                    setViewVisibility(this.progressBar, View.VISIBLE);
                    this.videoView.startVideo();
                }
            } else {
                this.showPausedState(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With stopPlayback true only a prepared player is stopped, which suspends it and clears its
     * prepared flag; with false it is paused and keeps its position for resume.
     */
    private void showPausedState(boolean stopPlayback) {
        setViewVisibility(this.progressBar, View.GONE);
        setViewVisibility(this.playButton, View.VISIBLE);
        setViewVisibility(this.posterImage, View.VISIBLE);
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object) null);
        }

        if (this.videoView != null) {
            if (stopPlayback) {
                if (this.videoView.isPrepared()) {
                    this.videoView.stopVideo();
                }
            } else {
                this.videoView.pauseVideo();
            }
        }

    }

    /**
     * Children go first, then pending tasks are cleared and the handler nulled so later calls
     * schedule nothing, and last the player is released and dropped.
     */
    public void release() {
        removeAllViews();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (videoView != null) {
            videoView.releaseVideo();
            videoView = null;
        }
    }

}
