package cn.ixdania.admobgensdk.admob.e;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.biz.widget.information.ADMobGenNativeInformationView;

public class AdMobInformationContainer extends RelativeLayout {

    private ADMobGenNativeInformationView informationView;
    private View clickView;

    public AdMobInformationContainer(Activity activity) {
        super(activity);
        informationView = new ADMobGenNativeInformationView(activity);
        addView(informationView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        clickView = new View(activity);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_TOP, informationView.getId());
        params.addRule(ALIGN_BOTTOM, informationView.getId());
        addView(clickView, params);
    }

    public View getClickView() {
        return clickView;
    }

    public ADMobGenNativeInformationView getVideoInformationView() {
        return informationView;
    }

    public void releaseView() {
        if (informationView != null) {
            informationView.release();
        }
        removeAllViews();
        informationView = null;
        clickView = null;
    }
}
