package cn.ixdania.admobgensdk.admob.e;

import android.app.Activity;
import android.view.View;

import cn.ixdania.admobgensdk.ad.reward.IADMobGenAggregateReward;
import cn.ixdania.admobgensdk.biz.widget.reward.ADMobGenAggregateRewardBaseView;
import cn.ixdania.admobgensdk.biz.widget.reward.HScale;
import cn.ixdania.admobgensdk.entity.IADMobGenAggregateRewardAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenAggregateRewardClient;
import cn.ixdania.admobgensdk.entity.IAggregateRewardView;
import zalverio.library.ad.model.IAdmNativeAd;

public class AdMobAggregateRewardView extends ADMobGenAggregateRewardBaseView implements IADMobGenAggregateReward, IAggregateRewardView {

    private IAdmNativeAd ad;
    private final String rewardWord;
    private final String buttonWord;
    private final boolean startUp;
    private IADMobGenAggregateRewardClient client;
    private IADMobGenAggregateRewardAdCallBack callBack;
    private boolean shown;
    private boolean exposed;

    public AdMobAggregateRewardView(Activity activity, IAdmNativeAd ad, String rewardWord, String buttonWord, boolean startUp,
                                    IADMobGenAggregateRewardClient client, IADMobGenAggregateRewardAdCallBack callBack) {
        super(activity, startUp ? HScale.SCALE_SPLASH : HScale.SCALE_NORMAL, "AdMob");
        this.ad = ad;
        this.rewardWord = rewardWord;
        this.buttonWord = buttonWord;
        this.startUp = startUp;
        this.client = client;
        this.callBack = callBack;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdMobAggregateRewardView.this.ad != null) {
                    AdMobAggregateRewardView.this.ad.adClick(v);
                }
                if (AdMobAggregateRewardView.this.callBack != null) {
                    AdMobAggregateRewardView.this.callBack.onADClick(AdMobAggregateRewardView.this);
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return ad == null ? "" : ad.getTitle();
    }

    @Override
    public String getDesc() {
        return ad == null ? "" : ad.getContent();
    }

    @Override
    public String getImage() {
        return ad == null ? "" : ad.getImageUrl();
    }

    @Override
    public View getCustomImageVideoView() {
        return null;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void exposureImp() {
        if (!exposed) {
            exposed = true;
            if (ad != null) {
                ad.adExposure(this);
            }
            if (callBack != null) {
                callBack.onADExposure(this);
            }
        }
    }

    @Override
    public boolean isRewardVideo() {
        return false;
    }

    @Override
    public void showAggregateReward(Activity activity) {
        if (!shown && client != null) {
            shown = true;
            render();
            client.startAggregateReward(activity, this);
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public View getAggregateRewardView() {
        return this;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public String getRewardWord() {
        return rewardWord;
    }

    @Override
    public String getButtonWord() {
        return buttonWord;
    }

    @Override
    public void changedMute(boolean mute) {
    }

    @Override
    public void close() {
        if (callBack != null) {
            callBack.onADClose(this);
        }
        release();
    }

    @Override
    public void startCountDown() {
        startCountDown(5000);
    }

    @Override
    public void registerCountDownListener(AggregateRewardCountDownListener listener) {
        setCountDownListener(listener);
    }

    @Override
    public String getPlatform() {
        return "AdMob";
    }

    @Override
    public boolean isStartUp() {
        return startUp;
    }

    @Override
    public void release() {
        super.release();
        callBack = null;
        client = null;
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
