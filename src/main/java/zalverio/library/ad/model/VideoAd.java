package zalverio.library.ad.model;

import android.app.Activity;

import java.util.List;

import zalverio.library.ad.listener.IAdmobileRewardListener;

public class VideoAd extends ImageAd implements IAdmNativeRewardAd {

    protected String videoEndHtml;
    protected List<String> skipUrls, closeUrls, muteUrls, unmuteUrls, callbackUrls;
    protected boolean autoPlay;
    protected int skipTime;
    protected int responsive;
    protected int adIndex;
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
        if (rewardListener != null) {
            rewardListener.onVideoError();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        rewardListener = null;
    }
}
