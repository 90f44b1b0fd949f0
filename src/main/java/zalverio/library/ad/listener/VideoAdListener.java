/*
 * Callbacks for video start, finish and error, each passing the ad whose video changed state.
 */
package zalverio.library.ad.listener;

import zalverio.library.ad.model.IAdmNativeVideoAd;

public interface VideoAdListener {

    void onVideStart(IAdmNativeVideoAd ad);

    void onVideoFinish(IAdmNativeVideoAd ad);

    void onVideoError(IAdmNativeVideoAd ad);
}
