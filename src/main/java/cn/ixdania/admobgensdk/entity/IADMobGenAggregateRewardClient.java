/*
 * Callback that starts an aggregate reward view within a given Activity.
 */
package cn.ixdania.admobgensdk.entity;

import android.app.Activity;

public interface IADMobGenAggregateRewardClient {
    void startAggregateReward(Activity activity, IAggregateRewardView aggregateRewardView);
}
