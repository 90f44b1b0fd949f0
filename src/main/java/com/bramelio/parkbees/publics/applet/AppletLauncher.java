/*
 * Dispatches mini-program launches from an Activity. One MiniProgramLauncher is built from the
 * activity on first use and shared with a CarAppletLauncher, which is also built on first use.
 * launch goes straight to the platform launcher, while launchForCars and launchPage go through the
 * car-number lookup first. The static tryLaunch needs no instance and builds a fresh launcher from
 * any Context.
 */
package com.bramelio.parkbees.publics.applet;

import android.app.Activity;
import android.content.Context;

import com.bramelio.parkbees.publics.applet.car.CarAppletLauncher;
import com.bramelio.parkbees.publics.applet.launch.MiniProgramLauncher;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.entity.AppletInfo;

/**
 * 小程序跳转派发
 */
public class AppletLauncher {

    private Activity activity;
    private MiniProgramLauncher launcher;
    private CarAppletLauncher carLauncher;

    public AppletLauncher(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Built on first use, so both launch paths reuse one instance and its cached platform
     * launchers.
     */
    private MiniProgramLauncher getLauncher() {
        if (launcher == null) {
            launcher = new MiniProgramLauncher(getActivity());
        }
        return launcher;
    }

    /**
     * 拉取小程序, 无需额外关联车牌
     */
    public void launch(AppletInfo l) {
        // Info that is not available is ignored without any feedback.
        if (l.isAppletAvailable()) {
            getLauncher().launch(l.getAppletAction(), l.getAppletId(), l.getAppletPath(), l.getAppletParam());
        }
    }

    public void launchForCars(ListPageView view, AppletInfo l) {
        if (l.isAppletAvailable()) {
            if (carLauncher == null) {
                // Wraps the shared launcher, so the car path and the plain path launch through the
                // same object.
                carLauncher = new CarAppletLauncher(getLauncher());
            }
            carLauncher.launchWithCars(l, view);
        }
    }

    public void launchPage(ListPageView view, String page) {
        // Builds a WeChat info for the given page with no extra param, then takes the car-number
        // path.
        AppletInfo l = new AppletInfo();
        l.setAppletAction(MiniProgramLauncher.TYPE_WECHAT);
        l.setAppletId("YOUR_MINIPROGRAM_USERNAME");
        l.setAppletPath(page);
        launchForCars(view, l);
    }

    public static boolean tryLaunch(Context context, AppletInfo info) {
        // Returns true for any applet info, even when nothing launches because context is null or
        // the applet is unavailable. The WeChat type is used whatever action the info carries.
        if (info.isApplet()) {
            if (context != null && info.isAppletAvailable()) {
                new MiniProgramLauncher(context).launch(MiniProgramLauncher.TYPE_WECHAT,
                        info.getAppletId(),info.getAppletPath(), info.getAppletParam());
            }
            return true;
        }
        return false;
    }
}
