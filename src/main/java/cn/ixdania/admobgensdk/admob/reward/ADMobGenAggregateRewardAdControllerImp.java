/*
 * Loads aggregate reward ads. A valid request lazily obtains the shared ad client and looks up the
 * aggregate reward config. Without a config entry it returns false. Otherwise it builds a loader
 * from the placement, an optional button word, the ad, the aggregate reward client and the
 * callback, then hands that loader to the client. destroyAd releases and nulls the client and the
 * single kept loader.
 */
package cn.ixdania.admobgensdk.admob.reward;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.business.AdmobileAdClient;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.reward.ADMobGenAggregateRewardAd;
import cn.ixdania.admobgensdk.admob.loader.AggregateRewardLoader;
import cn.ixdania.admobgensdk.entity.IADMobGenAggregateRewardAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenAggregateRewardAdController;
import cn.ixdania.admobgensdk.entity.IADMobGenAggregateRewardClient;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Admob聚合激励视频广告逻辑实现
 */
public class ADMobGenAggregateRewardAdControllerImp implements IADMobGenAggregateRewardAdController {
    private IAdmobileAdClient client;
    private AggregateRewardLoader loader;


    @Override
    public boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, String placement,
                          IADMobGenAggregateRewardClient aggregateRewardClient, IADMobGenAggregateRewardAdCallBack callBack) {
        if (ad != null && !ad.isDestroy() && configuration != null && aggregateRewardClient != null && callBack != null) {
            if (client == null) {
                client = AdmobileAdClient.getInstance().getAdmobileAdClient();
            }

            IAdvertisingInfo advertisingInfo = configuration.getAggregateReward(ad.getAdIndex());

            // The client may already have been obtained when this returns false, and it is kept
            // for the next call.
            if (advertisingInfo == null) {
                return false;
            } else {
                String channelButton;
                // Only an ADMobGenAggregateRewardAd supplies a button word; any other ad
                // implementation passes null.
                if (ad instanceof ADMobGenAggregateRewardAd) {
                    ADMobGenAggregateRewardAd aggregateRewardAd = (ADMobGenAggregateRewardAd) ad;
                    channelButton = aggregateRewardAd.getRewardButtonWord();
                } else {
                    channelButton = null;
                }

                // Calling equals on the literal makes a null mixtype give false. "startup" selects
                // the "STARTUP" type, and any other value, such as "native", selects
                // "INFORMATION".
                boolean isStartUp = "startup".equals(advertisingInfo.getMixtype());
                loader = new AggregateRewardLoader(isStartUp, placement, channelButton, ad, aggregateRewardClient, callBack);

                // The reward flag is true only for a reward of exactly 1. The same isStartUp value
                // was also given to the loader, so the loader and the load type agree.
                client.loadAd(advertisingInfo.getReward() == 1, isStartUp ? "STARTUP" : "INFORMATION", loader);
                return true;
            }
        }

        return false;
    }

    @Override
    public void destroyAd() {
        try {
            if (client != null) {
                client.release();
                client = null;
            }
            if (loader != null) {
                loader.release();
                loader = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
