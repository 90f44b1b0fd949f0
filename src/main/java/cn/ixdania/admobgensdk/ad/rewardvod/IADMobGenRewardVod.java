/*
 * Contract for a loaded reward video: show it, and check whether it was shown or expired.
 */
package cn.ixdania.admobgensdk.ad.rewardvod;

import android.app.Activity;

public interface IADMobGenRewardVod {
	
	public void showRewardVideo(Activity activity);
	public boolean hasShown();	
	public boolean hasExpired();	
}
