/*
 * Loads interstitial ads. A valid request lazily obtains the shared ad client, wraps the listener
 * in a loader and passes it to the client under the "STARTUP" type. destroyAd releases and nulls
 * the client and the loader.
 */
package cn.ixdania.admobgensdk.admob.interstitial;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.business.AdmobileAdClient;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInterstitialAdListener;
import cn.ixdania.admobgensdk.admob.loader.InterstitialAdLoader;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenInterstitialAdController;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 插屏广告逻辑实现
 */
public class ADMobGenInterstitialAdControllerImp implements IADMobGenInterstitialAdController {

	private IAdmobileAdClient client ;
	/**
	 * Only the loader from the most recent loadAd is kept, because each load replaces it.
	 * destroyAd therefore releases just that one loader.
	 */
	private InterstitialAdLoader loader;

	@Override
	public boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenInterstitialAdListener listener) {

		if (ad != null && !ad.isDestroy() && configuration != null) {
			if (client == null) {
				client = AdmobileAdClient.getInstance().getAdmobileAdClient();
			}

			IAdvertisingInfo advertisingInfo = configuration.getInterstitial(ad.getAdIndex());
			loader = new InterstitialAdLoader(listener);
			client.loadAd(advertisingInfo != null && advertisingInfo.getReward() == 1, "STARTUP", loader);

			return true;
		} else{
			return false;
		}
	}

	@Override
	public void destroyAd() {
		// Exceptions from either release are caught and printed, not thrown. If the client's
		// release throws, the loader is not released and keeps its reference.
		try {
			if (client != null) {
				client.release();
				client = null;
			}
			if (loader != null) {
				loader.release();
				loader =null;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}
}
