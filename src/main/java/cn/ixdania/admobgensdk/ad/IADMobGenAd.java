package cn.ixdania.admobgensdk.ad;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenAdListener;

public interface IADMobGenAd<T extends ADMobGenAdListener, E> {

    void loadAd();

    void destroy();

    boolean isDestroy();

    Activity getActivity();

    T getListener();

    void setListener(T listener);

    int getAdIndex();

    String getKey();

    long getExposureDelay();

    E getParam();

    int getInformationOrNativeType();

    String getAdStrType();

    boolean isRewardAd();

    boolean distinguishRewardAd();
}
