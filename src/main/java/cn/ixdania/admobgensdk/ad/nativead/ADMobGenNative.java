/*
 * Wraps a native ad request around AbstractAd for an Activity, with its own type code, a slot
 * index and an ADMobGenNativeListener. Callers set the reward flag, image size or exposure delay,
 * then call loadAd on the main thread. There the base load runs first and the held adInstance then
 * gets the click type. destroy releases the base state and then drops the listener.
 */
package cn.ixdania.admobgensdk.ad.nativead;

import android.app.Activity;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;
import cn.ixdania.admobgensdk.biz.base.AbstractAd;

/**
 * 【广告需要在主线程获取】
 */
@Deprecated
public final class ADMobGenNative extends AbstractAd<ADMobGenNativeListener, ADMobGenNative>{
	@Deprecated
	public ADMobGenNative(Activity activity) {
		// Slot index 0 is used when none is given.
		this(activity,0);
	}

	@Deprecated
	public ADMobGenNative(Activity activity,int adIndexCode) {
		super(activity, 2000, adIndexCode);
	}
	/**
	 * 是否是激励奖品广告，默认false
	 */
	private boolean rewardAd;
	public void setRewardAd(boolean rewardAd) {
		this.rewardAd = rewardAd;
	}
	
	private int imageWidth; 
	private int imageHeight;
	
	/**
	 * @param width
	 * @param height	
	 */
	@Deprecated
	public void setAdImageWidthHeight(int width, int height) {
		this.imageWidth = width;
		this.imageHeight = height;
	}

	@Deprecated
	public int getAdImageWidth() {
		return imageWidth;
	}
	
	@Deprecated
	public int getAdImageHeight() {
		return imageHeight;
	}

	@Override
	public final void setListener(ADMobGenNativeListener listener) {
		super.setListener(listener);
	}

	@Override
	public final ADMobGenNative getParam() {
		return this;
	}
	@Override
	public final int getInformationOrNativeType() {
		return 0;
	}
	@Override
	public final String getAdStrType() {
		return "native";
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
	public final ADMobGenNativeListener getListener() {
		return super.getListener();
	}
	@Deprecated
	@Override
	public final void loadAd() {
		 // The no-argument load uses click type 1.
		 loadAd(1);
	}
	
	/**
	 * 曝光校验 时间，默认100
	 */
	private long exposureDelay = 100;

	@Override
	public final long getExposureDelay() {
		return exposureDelay;
	}
	
	@Deprecated
	public final void loadAd(int clickType) {
		// The base load runs before the thread check, so a call made off the main thread still
		// reaches it and only then throws.
		super.loadAd();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// With no adInstance from the base class, the listener gets onADFailed instead;
			// without a listener the failure is silent.
			if (null != adInstance) {
				adInstance.setCount(clickType);
			} else {
				if (getListener() != null) {
					getListener().onADFailed("\u521b\u5efa\u5e7f\u544a\u52a0\u8f7d\u5e2e\u52a9\u7c7b\u5931\u8d25\u4e86");
				}
			}
		} else {
			throw new RuntimeException("\u5e7f\u544a\u5fc5\u987b\u5728\u4e3b\u7ebf\u7a0b\u83b7\u53d6");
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
	/**
	 * 【必须调用】执行 AbstractAd 部分需不同销毁，务必调用super.destroy()<br>
	 * 必须调用
	 */
	@Override
	public final void destroy() {
		super.destroy();
		setListener(null);
	}

	/**
	 * 设置曝光检测时间，不超过100ms，负数时为100ms
	 * 
	 * @param exposureDelay
	 */
	@Deprecated
	public void setExposureDelay(long exposureDelay) {
		// Negatives become 100 and larger values are cut to 100: -5 gives 100, 250 gives 100, and
		// 40 stays 40.
		if (exposureDelay < 0) {
			exposureDelay = 100;// default 100
		}
		exposureDelay = Math.min(exposureDelay, 100);
		this.exposureDelay = exposureDelay;
	}
}
