/*
 * Follows the same load flow as the native wrapper above, with another type code and listener
 * type, the string type "nativeunified", an exposure delay fixed at 0, and a resume hook that
 * forwards to the held adInstance. loadAd must run on the main thread, and destroy tears down the
 * base state before clearing the listener.
 */
package cn.ixdania.admobgensdk.ad.nativead;

import android.app.Activity;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedListener;
import cn.ixdania.admobgensdk.biz.base.AbstractAd;

public final class ADMobGenNativeUnified extends AbstractAd<ADMobGenNativeUnifiedListener, ADMobGenNativeUnified>{
	
	public ADMobGenNativeUnified(Activity activity) {
		// Slot index 0 is used when none is given.
		this(activity,0);
	}

	public ADMobGenNativeUnified(Activity activity, int adIndexCode) {
		super(activity, 2001, adIndexCode);
	}
	/**
	 * 是否是激励奖品广告，默认false
	 */
	private boolean rewardAd;

	@Override
	public final void setListener(ADMobGenNativeUnifiedListener listener) {
		super.setListener(listener);
	}

	@Override
	public final ADMobGenNativeUnified getParam() {
		return this;
	}
	@Override
	public final int getInformationOrNativeType() {
		return 0;
	}
	@Override
	public final String getAdStrType() {
		return "nativeunified";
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
	public final ADMobGenNativeUnifiedListener getListener() {
		return super.getListener();
	}

	@Override
	public final void loadAd() {
		// The no-argument load uses click type 1.
		loadAd(1);
	}


	@Override
	public final long getExposureDelay() {
		return exposureDelay;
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
		setListener(null);
	}

	/**
	 * 曝光校验时间 ，默认0
	 */
	private long exposureDelay = 0;
	/**
	 * Does nothing until the base load has created adInstance; after that, each call forwards to
	 * onPrepare.
	 */
	public final void resume() {
		if (null != adInstance) {
			adInstance.onPrepare();
		}
	}
	

	
	/**
	 *  激励(奖励)广告
	 * @param rewardAd
	 */
	public final void setRewardAd(boolean rewardAd) {
		this.rewardAd = rewardAd;
	}
	

	public final void loadAd(int clickType) {
		// super.loadAd() runs before the thread check, so off the main thread the base load starts
		// and then the exception is thrown.
		super.loadAd();
		if (Looper.myLooper() == Looper.getMainLooper()) {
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
}
