/*
 * Full-screen player for a video ad looked up by key through VideoAd.getShowing. It stacks the
 * VideoPlayerView, a transparent click layer, a countdown/skip label and a hidden close button,
 * and forwards player events to the ad. The label counts down from the ad's skip time and reacts
 * to taps only once it shows the skip text. The close button appears on completion or error. close
 * takes effect at most once, whether it comes from skip, the close button, back or onDestroy.
 */
package zalverio.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.library.R;
import zalverio.library.ad.model.VideoAd;

public class RewardVideoActivity extends Activity implements VideoPlayerView.VideoEventListener {

    public static final String EXTRA_AD_KEY = "extraAdKey";

    private VideoAd ad;
    private VideoPlayerView player;
    private TextView skipView;
    private ImageView closeView;
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = VideoAd.getShowing(getIntent().getStringExtra(EXTRA_AD_KEY));
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        player = new VideoPlayerView(this, ad.getVideoUrl(), false, false, true);
        player.setAdmobileVideoListener(this);
        root.addView(player, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        // This transparent full-size layer sits above the player and turns any tap into an ad
        // click. The skip and close views are added after it, so they stay on top and receive
        // their own taps.
        View clickView = new View(this);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onPlayerClick(v);
            }
        });
        root.addView(clickView, new FrameLayout.LayoutParams(-1, -1));
        // 16 dp in pixels. The skip label uses half and a quarter of it as padding, and the close
        // button is two margins square.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        skipView = new TextView(this);
        skipView.setTextColor(Color.WHITE);
        skipView.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
        skipView.setBackgroundResource(R.drawable.admobgensdk_shape_00000000_50000000);
        // A skip time of 0 or less hides the label, so such a video can only be left through the
        // close button.
        skipView.setVisibility(ad.getSkipTime() > 0 ? View.VISIBLE : View.GONE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the countdown are ignored, because the label equals the skip text
                // only after the countdown reaches zero.
                if ("跳过".contentEquals(skipView.getText())) {
                    ad.onPlayerSkipped();
                    close();
                }
            }
        });
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
        skipParams.setMargins(margin, margin, margin, margin);
        root.addView(skipView, skipParams);
        closeView = new ImageView(this);
        closeView.setImageResource(R.drawable.admobgensdk_admob_close);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(closeView, new FrameLayout.LayoutParams(margin * 2, margin * 2, Gravity.TOP | Gravity.START));
        setContentView(root);
        updateSkip(0);
        ad.onPlayerShown(root);
        player.startVideo();
    }

    private void updateSkip(int position) {
        // The result is in whole seconds. With a skip time of 5, position 2000 ms gives 3 and
        // "3s", 3750 ms gives 2, and 5000 ms gives 0 and the skip text.
        int left = ad.getSkipTime() - position / 1000;
        skipView.setText(left > 0 ? left + "s" : "跳过");
    }

    private void close() {
        // This guard makes onPlayerClosed fire only once, even when onDestroy follows a skip or
        // close click.
        if (!closed) {
            closed = true;
            ad.onPlayerClosed();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the close button is visible.
        if (closeView.getVisibility() == View.VISIBLE) {
            close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resumeVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.releaseVideo();
        }
        // Leaving in any other way still reports the close, since the ad was never closed by a
        // tap.
        if (ad != null && !closed) {
            close();
        }
    }

    @Override
    public boolean onVideoInfoChanged(int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onVideoCompletion() {
        skipView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);
        ad.onPlayerCompleted();
    }

    @Override
    public void onVideoError() {
        // On error the close button appears, while the skip label keeps its current state.
        closeView.setVisibility(View.VISIBLE);
        ad.onPlayerError();
    }

    @Override
    public void onVideoPrepared(long duration) {
        ad.onVideoStarted();
    }

    @Override
    public void onVideoPosition(int position, int duration) {
        ad.onVideoProgress(position, duration);
        updateSkip(position);
    }
}
