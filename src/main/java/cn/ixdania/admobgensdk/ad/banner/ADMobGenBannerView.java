package cn.ixdania.admobgensdk.ad.banner;

import android.app.Activity;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.biz.widget.BaseAdLayout;

/**
 * 横幅广告
 */
public final class ADMobGenBannerView extends BaseAdLayout<ADMobGenBannerAdListener, ADMobGenBannerView> {

    private int refreshTime = 30;
    private boolean showClose;
    private boolean gdt2;
    private boolean admobileVod;
    private boolean rewardAd;

    public ADMobGenBannerView(Activity activity) {
        this(activity, 0);
    }

    public ADMobGenBannerView(Activity activity, int adIndex) {
        super(activity, 1001, adIndex);
    }

    /**
     * 设置自动刷新间隔（秒），0 表示不刷新
     */
    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setGdt2(boolean gdt2) {
        this.gdt2 = gdt2;
    }

    public boolean isGdt2() {
        return gdt2;
    }

    public void setAdmobileVod(boolean admobileVod) {
        this.admobileVod = admobileVod;
    }

    public boolean isAdmobileVod() {
        return admobileVod;
    }

    public void setRewardAd(boolean rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public ADMobGenBannerView getParam() {
        return this;
    }

    @Override
    public int getInformationOrNativeType() {
        return 0;
    }

    @Override
    public String getAdStrType() {
        return "banner";
    }

    @Override
    public boolean isRewardAd() {
        return rewardAd;
    }

    @Override
    public boolean distinguishRewardAd() {
        return true;
    }

    @Override
    public void loadAd() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("广告必须在主线程获取");
        }
        super.loadAd();
    }

    @Override
    public void destroy() {
        setListener(null);
        super.destroy();
        removeAllViews();
    }
}
