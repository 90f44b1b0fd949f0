/*
 * Loads one native ad, reporting either the ad or a failure reason to the listener, and releases
 * its resources.
 */
package zalverio.library.ad;

import zalverio.library.ad.listener.AdLoadListener;

public interface IAdmobileAdClient {

    void loadAd(boolean reward, String viewType, AdLoadListener listener);

    void release();
}
