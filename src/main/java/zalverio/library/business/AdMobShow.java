package zalverio.library.business;

import android.content.Context;

public class AdMobShow {

    private static final AdMobShow INSTANCE = new AdMobShow();

    public static AdMobShow getInstance() {
        return INSTANCE;
    }

    public boolean loadAdMobShowAd(Context context, String appId, String posId) {
        return false;
    }
}
