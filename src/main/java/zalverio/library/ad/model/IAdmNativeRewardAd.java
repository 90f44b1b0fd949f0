/*
 * Native ad that can also be shown from an activity as a full-screen reward video, reporting its
 * stages to a registered listener.
 */
package zalverio.library.ad.model;

import android.app.Activity;

import zalverio.library.ad.listener.IAdmobileRewardListener;

public interface IAdmNativeRewardAd extends IAdmNativeAd {

    void registerRewardListener(IAdmobileRewardListener listener);

    void startRewardVod(Activity activity);
}
