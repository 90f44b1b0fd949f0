/*
 * Reward video ad. startRewardVod puts the ad in a static map under its key and starts
 * RewardVideoActivity with that key; the ad is then looked up through getShowing. The player
 * drives the onPlayer methods, and each one sends its tracking hits before notifying the reward
 * listener. The map holds the ad until onPlayerClosed or destroy removes it.
 */
package zalverio.library.ad.model;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalverio.library.ad.listener.IAdmobileRewardListener;
import zalverio.library.view.RewardVideoActivity;

public class VideoAd extends ImageAd implements IAdmNativeRewardAd {

    protected String videoEndHtml;
    protected List<String> skipUrls, closeUrls, muteUrls, unmuteUrls, callbackUrls;
    protected boolean autoPlay;
    protected int skipTime;
    protected int responsive;
    protected int adIndex;
    /**
     * Static, so an entry keeps the ad reachable across activities until it is removed.
     */
    private static final Map<String, VideoAd> SHOWING = new HashMap<>();
    private IAdmobileRewardListener rewardListener;

    public VideoAd(String linkUrl, String imageUrl, List<String> clickReportUrls, List<String> impReportUrls,
                   String title, String content, List<String> installedUrls, List<String> startDownloadUrls,
                   List<String> downloadedUrls, List<String> openUrls, String scheme, List<String> deeplinkReportUrls,
                   List<String> imageUrls, boolean jsonAd, String adIcon, String pkg, int materialType) {
        super(linkUrl, imageUrl, clickReportUrls, impReportUrls, title, content, installedUrls, startDownloadUrls,
                downloadedUrls, openUrls, scheme, deeplinkReportUrls, imageUrls, jsonAd, adIcon, pkg, materialType);
    }

    public void setVideoEndInfo(String html, List<String> skip, List<String> close, List<String> mute,
                                List<String> unmute, List<String> callback) {
        this.videoEndHtml = html;
        this.skipUrls = skip;
        this.closeUrls = close;
        this.muteUrls = mute;
        this.unmuteUrls = unmute;
        this.callbackUrls = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    public void setResponsive(int responsive) {
        this.responsive = responsive;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    @Override
    public void registerRewardListener(IAdmobileRewardListener listener) {
        this.rewardListener = listener;
    }

    @Override
    public void startRewardVod(Activity activity) {
        SHOWING.put(getKey(), this);
        activity.startActivity(new Intent(activity, RewardVideoActivity.class).putExtra(RewardVideoActivity.EXTRA_AD_KEY, getKey()));
    }

    public static VideoAd getShowing(String key) {
        // Returns null for an unknown key, or once the ad has been closed or destroyed.
        return SHOWING.get(key);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public void onPlayerShown(View view) {
        // Impressions go through adExposure, so showing the player again does not repeat them.
        adExposure(view);
        if (rewardListener != null) {
            rewardListener.onAdExposure();
        }
    }

    public void onPlayerClick(View view) {
        adClick(view);
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    public void onPlayerCompleted() {
        // The quarter and finish reports come first, then the callback URLs, then onAdReward, and
        // onVideoCompleted last.
        onVideoFinished();
        report(callbackUrls);
        if (rewardListener != null) {
            rewardListener.onAdReward();
            rewardListener.onVideoCompleted();
        }
    }

    public void onPlayerError() {
        onVideoFailed();
        if (rewardListener != null) {
            rewardListener.onVideoError();
        }
    }

    public void onPlayerSkipped() {
        report(skipUrls);
        if (rewardListener != null) {
            rewardListener.onVideoSkip();
        }
    }

    public void onPlayerClosed() {
        // Removing the entry means getShowing no longer finds this ad.
        SHOWING.remove(getKey());
        report(closeUrls);
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // A destroyed ad is no longer found by getShowing.
        SHOWING.remove(getKey());
        rewardListener = null;
    }
}
