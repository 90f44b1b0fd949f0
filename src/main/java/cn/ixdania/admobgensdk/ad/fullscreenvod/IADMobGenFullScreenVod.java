/*
 * State checks and the show call for a loaded full-screen video ad.
 */
package cn.ixdania.admobgensdk.ad.fullscreenvod;

import android.app.Activity;

public interface IADMobGenFullScreenVod {
    boolean hasExpired();
    boolean hasShown();
    void showFullScreenVod(Activity aty);
}
