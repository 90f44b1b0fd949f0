/*
 * Native ad that supplies a playable video view for an activity, and reports playback start,
 * finish and error to a registered listener.
 */
package zalverio.library.ad.model;

import android.app.Activity;
import android.view.View;

import zalverio.library.ad.listener.VideoAdListener;

public interface IAdmNativeVideoAd extends IAdmNativeAd {

    View getAdView(Activity activity);

    void registerVideoListener(VideoAdListener listener);
}
