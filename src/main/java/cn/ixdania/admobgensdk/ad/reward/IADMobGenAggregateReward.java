/*
 * Contract for a loaded aggregate reward: video check, show, and shown and expired state.
 */
package cn.ixdania.admobgensdk.ad.reward;

import android.app.Activity;

public interface IADMobGenAggregateReward {
	public boolean isRewardVideo();
	public void showAggregateReward(Activity activity);
	public boolean hasShown();	
	public boolean hasExpired();	
}
