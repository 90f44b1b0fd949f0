/*
 * Receives the outcome of one ad load: the ad on success, or a reason text on failure.
 */
package zalverio.library.ad.listener;

import zalverio.library.ad.model.IAdmNativeAd;

public interface AdLoadListener {

    void onSuccess(IAdmNativeAd ad);

    void onFailed(String reason);
}
