/*
 * Reward video ad request on AbstractAd with the same flow as the aggregate reward ad: a
 * main-thread loadAd, a one-time adInstance load request, an orientation check from the host
 * Activity, and a destroy that clears the listener after the base teardown.
 */
package cn.ixdania.admobgensdk.ad.rewardvod;

import android.app.Activity;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener;
import cn.ixdania.admobgensdk.biz.base.AbstractAd;

/**
 * <br>
 * 
 * 聚合奖励视频
 * 
 *               【广告需要在主线程获取】
 */
public final class ADMobGenRewardVod extends AbstractAd<SimpleADMobGenRewardVodAdListener, ADMobGenRewardVod> {
	
	public ADMobGenRewardVod(Activity activity) {
		this(activity, 0);
	}

	public ADMobGenRewardVod(Activity activity, int adIndexCode) {
		super(activity, 1011, adIndexCode);
	}

	/**
	 * Set by the first load that finds an adInstance and not cleared here, so later loadAd calls
	 * rerun the base load but never ask adInstance again.
	 */
	private boolean loadRequested;

	@Override
	public final void setListener(SimpleADMobGenRewardVodAdListener listener) {
		super.setListener(listener);
	}

	@Override
	public final ADMobGenRewardVod getParam() {
		return this;
	}

	@Override
	public final int getInformationOrNativeType() {
		return 0;
	}

	@Override
	public final String getAdStrType() {
		return "rewardvod";
	}

	@Override
	public final boolean isRewardAd() {
		return false;
	} 
	
	@Override
	public final boolean distinguishRewardAd() {
		return false;
	}

	@Override
	public final SimpleADMobGenRewardVodAdListener getListener() {
		return super.getListener();
	}

	@Override
	public final void loadAd() {
		// This runs before the thread check, so off the main thread the base load happens and then
		// the exception is thrown.
		super.loadAd();
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (null != adInstance) {
				if (!loadRequested) {
					loadRequested = true;
					adInstance.loadAd();
				}
			} else {
				if (getListener() != null) {
					getListener().onADFailed("\u521b\u5efa\u5e7f\u544a\u52a0\u8f7d\u5e2e\u52a9\u7c7b\u5931\u8d25\u4e86");
				}
			}
		} else {
			throw new RuntimeException("\u5e7f\u544a\u5fc5\u987b\u5728\u4e3b\u7ebf\u7a0b\u83b7\u53d6");
		}
	}

	/**
	 * <br>
	 * 判断广告方向
	 * 
	 * @return
	 */
	public boolean isHorizontal() {
		// Requested orientations 0, 6 and 8 (landscape, sensor landscape, reverse landscape) give
		// true; no Activity counts as portrait (1) and gives false.
		boolean ishor = false;
		Activity host = activity;
		int orientation = 1;
		if (host != null) {
			orientation = host.getRequestedOrientation();
		}
		switch (orientation) {
		case 0:
		case 8:
			ishor = true;
			break;
		case 6:
				
			ishor = true;
			break;
		case 1:
			break;
		default:
			break;
		}
		return ishor;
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
}
