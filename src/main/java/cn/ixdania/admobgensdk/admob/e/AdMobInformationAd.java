package cn.ixdania.admobgensdk.admob.e;

import android.content.Context;
import android.view.View;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.biz.widget.information.ADMobGenInformationCustomBase;
import cn.ixdania.admobgensdk.entity.ADMobGenAdData;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;
import zalverio.library.ad.model.IAdmNativeAd;

public class AdMobInformationAd extends ADMobGenInformationCustomBase<IAdmNativeAd> {

    private IADMobGenInformationAdCallBack callBack;

    public AdMobInformationAd(Context context, ADMobGenInformation information, IAdmNativeAd ad,
                              IADMobGenInformationAdCallBack callBack) {
        super(context);
        this.callBack = callBack;
        ADMobGenAdData data = new ADMobGenAdData(ad.getImageUrl(), ad.getIconUrl(), ad.getTitle(), ad.getContent(), null);
        data.setPlatform("AdMob");
        data.setImageUrlList(ad.getImageList());
        bind(information, ad, data, null);
    }

    @Override
    public int getInformationAdType() {
        return getAdMobGenAd() == null ? 0 : getAdMobGenAd().getInformationOrNativeType();
    }

    @Override
    public InformationAdStyle getAdStyle() {
        return getAdMobGenAd() == null ? null : getAdMobGenAd().getInformationAdStyle();
    }

    @Override
    public IADMobGenInformationAdCallBack getAdCallBack() {
        return callBack;
    }

    @Override
    public void clickAdImp(View view) {
        if (getData() != null) {
            getData().adClick(view);
        }
    }

    @Override
    public void exposureImp() {
        if (getData() != null) {
            getData().adExposure(this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        callBack = null;
    }
}
