/*
 * Configures and loads a native feed ad whose layout is chosen by an integer type code. The
 * constructor stores the code and then derives two things from it: the string reported by
 * getAdStrType and the InformationAdStyle layout. The other fields are display options that are
 * only stored and read back through getters. loadAd must run on the main thread and forwards to
 * the adInstance supplied by the superclass on every call. When that instance is missing, it
 * reports a failure to the listener.
 */
package cn.ixdania.admobgensdk.ad.information;

import android.app.Activity;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenInformationAdListener;
import cn.ixdania.admobgensdk.biz.base.AbstractAd;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;
import cn.ixdania.admobgensdk.entity.TTNativeExpressParam;

/**
 * 带有展示混用类型的原生广告对象
 */
public final class ADMobGenInformation extends AbstractAd<SimpleADMobGenInformationAdListener, ADMobGenInformation> {
    private InformationAdStyle informationAdStyle;
    private String adStrType;
    private boolean rewardAd;
    /**
     * Defaults to true, while the companion non-Wi-Fi flag defaults to false.
     */
    private boolean gdtVideoAutoPlayMuted = true;
    private boolean gdtVideoAutoPlayWithNotWifi;
    /**
     * Layout code fixed at construction. getInformationOrNativeType returns it, and both init
     * methods switch on it.
     */
    private int informationAdType;
    private int onlyImageHeight; // 纯图片的高度
    private TTNativeExpressParam ttNativeExpressParam;
    /**
     * Starts at 100 and is kept within 0..100 by setExposureDelay.
     */
    private long exposureDelay = 100L;

    public ADMobGenInformation(Activity aty) {
        // Type 0 falls to the default branches, giving "flow" and an unconfigured
        // InformationAdStyle.
        this(aty, 0);
    }

    /**
     * 带有样式的类型的构造函数，可以指定图左、图右、图下、上图下文
     */
    public ADMobGenInformation(Activity aty, int informationAdType) {
        this(aty, informationAdType, 0);
    }

    /**
     * 带有样式的类型的构造函数，可以指定图左、图右、图下、上图下文 并且可以带有索引
     */
    public ADMobGenInformation(Activity aty, int informationAdStyle, int adIndex) {
        super(aty, 1002, adIndex);
        // The int parameter is the layout code, and it must be stored before the two init calls.
        // initAdStrType reads it through getInformationOrNativeType, so calling either init
        // earlier would see 0 and pick the default branches.
        this.informationAdType = informationAdStyle;
        initAdStrType();
        initInformationAdStyle();
    }

    /**
     * 设置是否为激励广告
     */
    public void setRewardAd(boolean rewardAd) {
        // Defaults to false, and isRewardAd reports it.
        this.rewardAd = rewardAd;
    }

    /**
     * 混用广告的样式类型
     */
    @Deprecated
    public int getInformationAdType() {
        return informationAdType;
    }

    @SuppressWarnings("all")
    @Override
    public final void setListener(SimpleADMobGenInformationAdListener informationAdListener) {
        super.setListener(informationAdListener);
    }

    @Override
    public final ADMobGenInformation getParam() {
        return this;
    }

    @Override
    public final int getInformationOrNativeType() {
        return informationAdType;
    }

    @Override
    public final String getAdStrType() {
        return adStrType;
    }

    @Override
    public final boolean isRewardAd() {
        return rewardAd;
    }

    @Override
    public final boolean distinguishRewardAd() {
        return true;
    }

    @Override
    public final SimpleADMobGenInformationAdListener getListener() {
        return super.getListener();
    }

    @Override
    public final void loadAd() {
        super.loadAd();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 广告获取必须在主线程进行
            throw new RuntimeException("广告必须在主线程获取");
        }

        // Unlike the full-screen and interstitial wrappers, there is no once-only guard here, so
        // each call forwards another load to adInstance.
        if (adInstance != null) {
            adInstance.loadAd();
        } else {
            if (getListener() != null) {
                 getListener().onADFailed("创建广告加载帮助类失败了");
            }
        }
    }

    @Override
    public final boolean isDestroy() {
        return super.isDestroy();
    }

    @Override
    public final Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public final void destroy() {
        super.destroy();
        this.setListener(null);
    }

    /**
     * 纯图片的时候的高度
     */
    @Deprecated
    public int getOnlyImageHeight() {
        // Returns 0 until setOnlyImageHeight stores a value.
        return this.onlyImageHeight;
    }

    /**
     * 纯图片的时候，设置此真实高度
     */
    @Deprecated
    public void setOnlyImageHeight(int onlyImageHeight) {
        this.onlyImageHeight = onlyImageHeight;
    }

    @Override
    public final long getExposureDelay() {
        return exposureDelay;
    }

    private void initAdStrType() {
        // Codes 1, 3, 4, 5, 6, 10, 11 and 12 have names, with 10 and 11 sharing "threepicflow".
        // Anything else, including 0 and 2, yields "flow". For example, type 5 gives
        // "verticalpicflow".
        switch (getInformationOrNativeType()) {
            case 1:
                adStrType = "bottompicflow";
                break;
            case 3:
                adStrType = "leftpicflow";
                break;
            case 4:
                adStrType = "rightpicflow";
                break;
            case 5:
                adStrType = "verticalpicflow";
                break;
            case 6:
                adStrType = "picflow";
                break;
            case 10:
            case 11:
                adStrType = "threepicflow";
                break;
            case 12:
                adStrType = "twopicflow";
                break;
            default:
                adStrType = "flow";
        }
    }

    private void initInformationAdStyle() {
        // Covers the same codes as initAdStrType. The difference is that 5 and 6 share the
        // only-image style while keeping distinct type strings. Unlisted codes get a plain new
        // InformationAdStyle.
        switch (informationAdType) {
            case 1:
                informationAdStyle = new InformationAdStyle().buildBottomImage();
                break;
            case 3:
                informationAdStyle = new InformationAdStyle().buildLeftImage();
                break;
            case 5:
            case 6:
                informationAdStyle = new InformationAdStyle().buildOnlyImage();
                break;
            case 4:
                informationAdStyle = new InformationAdStyle().buildRightImage();
                break;
            case 10:
            case 11:
                informationAdStyle = new InformationAdStyle().buildThreeImages();
                break;
            case 12:
                informationAdStyle = new InformationAdStyle().buildTwoImageTwoText();
                break;
            default:
                informationAdStyle = new InformationAdStyle();
        }
    }

    public final InformationAdStyle getInformationAdStyle() {
        return informationAdStyle;
    }

    public void setGdtVideoAutoPlayWithNotWifi(boolean gdtVideoAutoPlayWithNotWifi) {
        this.gdtVideoAutoPlayWithNotWifi = gdtVideoAutoPlayWithNotWifi;
    }

    public boolean isGdtAutoPlayWithNotWifi() {
        return gdtVideoAutoPlayWithNotWifi;
    }

    public void setGdtVideoAutoPlayMuted(boolean gdtVideoAutoPlayMuted) {
        this.gdtVideoAutoPlayMuted = gdtVideoAutoPlayMuted;
    }

    public final boolean isGdtAutoPlayMuted() {
        return gdtVideoAutoPlayMuted;
    }

    /**
     * 是否展示关闭按钮
     */
    public final boolean isShowClose() {
        // Returns true unconditionally, with no field behind it.
        return true;
    }

    /**
     * 此属性已废弃
     *
     * 是否展示关闭按钮
     */
    @Deprecated
    public final void setShowClose(boolean showClose) {
        // Deprecated
    }

    /**
     * 设置曝光监听的延时时间
     * 小于 0 时按照 100 处理，超过 100 的都按照 100 处理
     */
    public final void setExposureDelay(long exposureDelay) {
        // Values from 0 through 100 pass through unchanged; for example, 40 stays 40 and 0 stays
        // 0. That makes 0 the smallest value that can be stored.
        if (exposureDelay < 0) {
            exposureDelay = 100;
        }
        this.exposureDelay = Math.min(exposureDelay, 100L);
    }

    /**
     * 头条模板渲染的广告，设置此对象
     */
    public final void setTTNativeExpressParam(TTNativeExpressParam ttNativeExpressParam) {
        // Stored as given, including null, and getTtNativeExpressParam returns it unchanged.
        this.ttNativeExpressParam = ttNativeExpressParam;
    }

    public final TTNativeExpressParam getTtNativeExpressParam() {
        return ttNativeExpressParam;
    }
}
