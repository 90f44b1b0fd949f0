/*
 * Draw-video ad callbacks that carry the ads. The base no-argument receive, click and close
 * callbacks are final no-ops, so subclasses implement the typed versions and onADFailed.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;

import java.util.List;

/**
 * 广告监听
 */
public abstract class ADMobGenDrawVodListener implements ADMobGenAdListener {
    public abstract void onADReceiv(List<IADMobGenDrawVod> ads);
    @Override
    public final void onADReceiv() {
    }
    public abstract void onADExposure(IADMobGenDrawVod ad);
    public abstract void onADClick(IADMobGenDrawVod ad);
    @Override
    public final void onADClick() {
    }
    @Override
    public final void onAdClose() {
    }
}
