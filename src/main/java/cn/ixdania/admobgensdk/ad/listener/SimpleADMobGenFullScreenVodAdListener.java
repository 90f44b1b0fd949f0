/*
 * Full-screen video callbacks with the IADMobGenFullScreenVod handle, covering receive, caching,
 * exposure, click, close, completion and skip. The no-argument onADReceiv, onADClick and onAdClose
 * are final no-ops. The typed receive is spelled onADReceive, so overriding onADReceiv by mistake
 * does not compile.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.fullscreenvod.IADMobGenFullScreenVod;

/**
 * 全屏广告监听
 */
public abstract class SimpleADMobGenFullScreenVodAdListener implements ADMobGenAdListener {
    public abstract void onADReceive(IADMobGenFullScreenVod ad);
    public abstract void onVideoCached(IADMobGenFullScreenVod ad);
    public abstract void onADExposure(IADMobGenFullScreenVod ad);
    public abstract void onADClick(IADMobGenFullScreenVod ad);
    public abstract void onADClose(IADMobGenFullScreenVod ad);
    public abstract void onVideoComplete(IADMobGenFullScreenVod ad);
    public abstract void onSkipVideo(IADMobGenFullScreenVod ad);
    @Override
    public final void onADReceiv() {
    }
    @Override
    public final void onADClick() {
    }
    @Override
    public final void onAdClose() {
    }
}
