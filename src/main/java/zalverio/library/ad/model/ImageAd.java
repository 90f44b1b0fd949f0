/*
 * Native ad with an optional video. getAdView builds a video container once and routes its
 * prepared, position, completion and error callbacks to the reporting methods here. The start and
 * finish URLs are each reported once, because their lists are cleared after use. The quarter, half
 * and three-quarter lists are reported in order as playback passes each quarter, tracked by a
 * counter that only grows. Listener callbacks come after the tracking hits.
 */
package zalverio.library.ad.model;

import android.app.Activity;
import android.view.View;

import java.util.List;

import zalverio.library.ad.listener.VideoAdListener;
import zalverio.library.view.VideoContainerView;
import zalverio.library.view.VideoPlayerView;

public class ImageAd extends BaseAd implements IAdmNativeVideoAd {

    protected String videoUrl;
    protected int duration;
    protected long videoSize;
    protected List<String> videoLoadedUrls, videoStartUrls, videoQuarterUrls, videoHalfUrls,
            videoThreeQuarterUrls, videoFinishUrls, videoPlayErrorUrls, videoCacheErrorUrls;
    protected VideoAdListener videoListener;
    private View adView;
    /**
     * Count of quarter marks already reported, 0 to 3. It is never reset, so replaying the video
     * does not report the marks again.
     */
    private int reportedQuarters;

    public ImageAd(String linkUrl, String imageUrl, List<String> clickReportUrls, List<String> impReportUrls,
                   String title, String content, List<String> installedUrls, List<String> startDownloadUrls,
                   List<String> downloadedUrls, List<String> openUrls, String scheme, List<String> deeplinkReportUrls,
                   List<String> imageUrls, boolean jsonAd, String adIcon, String pkg, int materialType) {
        super(linkUrl, imageUrl, clickReportUrls, impReportUrls, title, content, installedUrls, startDownloadUrls,
                downloadedUrls, openUrls, scheme, deeplinkReportUrls, imageUrls, jsonAd, adIcon, pkg, materialType);
    }

    public void setVideoInfo(String videoUrl, int duration, long videoSize, List<String> loaded, List<String> start,
                             List<String> quarter, List<String> half, List<String> threeQuarter, List<String> finish,
                             List<String> playError, List<String> cacheError) {
        this.videoUrl = videoUrl;
        this.duration = duration;
        this.videoSize = videoSize;
        this.videoLoadedUrls = loaded;
        this.videoStartUrls = start;
        this.videoQuarterUrls = quarter;
        this.videoHalfUrls = half;
        this.videoThreeQuarterUrls = threeQuarter;
        this.videoFinishUrls = finish;
        this.videoPlayErrorUrls = playError;
        this.videoCacheErrorUrls = cacheError;
    }

    @Override
    public View getAdView(Activity activity) {
        // Built once and cached; with a null activity, this returns the cached view, or null if
        // none exists yet.
        if (adView == null && activity != null) {
            adView = new VideoContainerView(activity, imageUrl, new VideoPlayerView(activity, videoUrl, false, true, true)) {
                @Override
                public void onVideoPrepared(long duration) {
                    super.onVideoPrepared(duration);
                    onVideoStarted();
                }

                @Override
                public void onVideoPosition(int position, int duration) {
                    super.onVideoPosition(position, duration);
                    onVideoProgress(position, duration);
                }

                @Override
                public void onVideoCompletion() {
                    super.onVideoCompletion();
                    onVideoFinished();
                }

                @Override
                public void onVideoError() {
                    super.onVideoError();
                    onVideoFailed();
                }
            };
        }
        return adView;
    }

    public void onVideoStarted() {
        report(videoLoadedUrls);
        report(videoStartUrls);
        // Clearing the lists makes later starts report nothing, since report ignores null.
        videoLoadedUrls = null;
        videoStartUrls = null;
        if (videoListener != null) {
            videoListener.onVideStart(this);
        }
    }

    public void onVideoProgress(int position, int duration) {
        if (duration > 0) {
            // Integer division maps progress to quarters: position 50 of 100 gives 2, so the
            // quarter and half lists are sent. The cap of 3 stops the end of playback from
            // pointing past three-quarters.
            int quarters = Math.min(3, position * 4 / duration);
            // The loop catches up on any marks skipped by a coarse position update, always in
            // order.
            for (; reportedQuarters < quarters; reportedQuarters++) {
                report(reportedQuarters == 0 ? videoQuarterUrls : reportedQuarters == 1 ? videoHalfUrls : videoThreeQuarterUrls);
            }
        }
    }

    public void onVideoFinished() {
        // Passing 1 of 1 yields 3, so any quarter marks not yet reported are sent before the
        // finish URLs.
        onVideoProgress(1, 1);
        report(videoFinishUrls);
        videoFinishUrls = null;
        if (videoListener != null) {
            videoListener.onVideoFinish(this);
        }
    }

    public void onVideoFailed() {
        // The error list is kept, so each failure reports again.
        report(videoPlayErrorUrls);
        if (videoListener != null) {
            videoListener.onVideoError(this);
        }
    }

    @Override
    public void registerVideoListener(VideoAdListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dropping the cached view means a later getAdView builds a new one.
        videoListener = null;
        adView = null;
    }
}
