/*
 * Splash ad view, a BaseAdLayout, that sizes itself from the screen height in its constructor and
 * loads only on the main thread. Window focus changes are passed on to registered listeners.
 * destroy clears those listeners and the ad listener before the base teardown, then removes child
 * views. The stored timeout, 5000 ms by default, feeds getPlatformTimeOut, which also depends on
 * how many platforms ADMobGenSDK reports.
 */
package cn.ixdania.admobgensdk.ad.splash;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.biz.widget.BaseAdLayout;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public final class ADMobGenSplashView extends
		BaseAdLayout<ADMobGenSplashAdListener, ADMobGenSplashView> {

	public interface ADMobGenSplashWindowFocusChangedListener {
		void onWindowFocusChanged(boolean hasFocus);
	}

	/**
	 * 添加广告Window焦点变化监听
	 * 
	 * @param listener
	 */
	public void addADMobGenSplashWindowFocusChangedListener(ADMobGenSplashWindowFocusChangedListener listener) {
		// Null listeners are skipped; the same listener can be added more than once and is then
		// called once per entry.
		if (windowFocusListeners != null && listener != null) {
			windowFocusListeners.add(listener);
		}
	}

	private List<ADMobGenSplashWindowFocusChangedListener> windowFocusListeners = new ArrayList<ADMobGenSplashView.ADMobGenSplashWindowFocusChangedListener>();

	/**
	 * @param activity
	 *            上下文
	 * @param successOnHeightDivideWidth 0.75 - 1 之间有效，默认0.75
	 */
	public ADMobGenSplashView(Activity activity, double successOnHeightDivideWidth) {
		this(activity, successOnHeightDivideWidth,0);
	}
	/**
	 * @param activity
	 *            上下文
	 * @param successOnHeightDivideWidth 0.75 - 1 之间有效，其他值按0.75
	 */
	public ADMobGenSplashView(Activity activity,double successOnHeightDivideWidth, int adIndexCode) {
		super(activity, 1000,adIndexCode);

		int screenHeight = ADMobGenSDK.instance().getScreenHeight(activity);
		setTimeout(5000);

		// The view is at least 70% of the screen height and never below 100 px: a 2000 px screen
		// gives 1400.
		setMinimumHeight((int) Math.max(100, (screenHeight * 0.7f)));
		int groundY = 0;
		// Ratios outside 0.75 to 1 fall back to 0.75: with a 2000 px screen, 0.8 gives 1600 and 2
		// gives 1500.
		if (successOnHeightDivideWidth >= 0.75 && successOnHeightDivideWidth <= 1) {
			groundY = (int) (screenHeight * successOnHeightDivideWidth);
		} else {
			groundY = (int) (screenHeight * 0.75);
		}
		int defaultHeight = getResources().getDisplayMetrics().heightPixels;
		// The fixed height is used only if it is below the display height and the ratio is not -1,
		// so -1 gives a full-size view even though groundY was computed. Width is match parent
		// (-1) either way.
		if (groundY != 0 && groundY < defaultHeight && -1 != successOnHeightDivideWidth) {
			setLayoutParams(new RelativeLayout.LayoutParams(-1, groundY));
		} else {
			setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		}
	}
	
	/**
	 *  	默认构造方法
	 * @param activity
	 */
	public ADMobGenSplashView(Activity activity) {
		this(activity, 0.75);
	}

	/**
	 * 是否是激励奖品广告，默认false
	 */
	private boolean rewardAd;

	public void setRewardAd(boolean rewardAd) {
		this.rewardAd = rewardAd;
	}

	@Override
	public final void setListener(ADMobGenSplashAdListener listener) {
		super.setListener(listener);
	}

	@Override
	public final ADMobGenSplashView getParam() {
		return this;
	}

	@Override
	public final int getInformationOrNativeType() {
		return 0;
	}

	@Override
	public final String getAdStrType() {
		return "startup";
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
	public final ADMobGenSplashAdListener getListener() {
		return super.getListener();
	}

	@Override
	public final void loadAd() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("\u5e7f\u544a\u5fc5\u987b\u5728\u4e3b\u7ebf\u7a0b\u83b7\u53d6");
		} else {
			 super.loadAd();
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
		setListener(null);
		if (null != windowFocusListeners) {
			windowFocusListeners.clear();
		}
		super.destroy();		
		removeAllViews();// 取消广告
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		try {
			// The catch wraps the whole loop, so an exception from one listener skips the
			// listeners after it for that change.
			for (int i = 0; i < windowFocusListeners.size(); i++) {
				ADMobGenSplashWindowFocusChangedListener listener = windowFocusListeners.get(i);
				if (null != listener) {
					listener.onWindowFocusChanged(hasWindowFocus);
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	private long timeout;

	/**
	 * 设置广告的超时时间（毫秒），默认5000
	 * 
	 * @param timeout
	 */
	public final void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public final long getTimeout() {
		return timeout;
	}

	public long getPlatformTimeOut() {
		// Stays at 3000 ms unless fewer than three platforms are reported, in which case the set
		// timeout is used; the result never drops below 3000. Two platforms with a 5000 timeout
		// give 5000, two with 1000 give 3000, and three platforms or no list give 3000.
		long timeout = 3000;
		String[] platforms = ADMobGenSDK.instance().getPlatforms();
		int platformsLength = 0;
		if (null != platforms) {
			platformsLength = platforms.length;
			if (platformsLength < 3) {
				timeout = this.timeout;
			}
		}
		timeout = Math.max(3000, timeout);// 不低于3000毫秒
		return timeout;
	}

	private boolean immersive;

	/**
	 * 是否全面屏
	 * 
	 * @return
	 */
	public boolean isImmersive() {
		return immersive;
	}

	public void setImmersive(boolean immersive) {
		this.immersive = immersive;
	}
}
