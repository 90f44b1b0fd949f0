/*
 * Launches a mini-program after attaching the user's phone number and, for most paths, their car
 * numbers. launchWithCars reads the phone from the default preferences. For the one path that
 * skips cars it launches at once; otherwise it requests the car list and launches from the
 * callback, with the joined plates on success and without them on error. launchWithParams builds
 * the query from tel, car_nos and the info's own param and hands it to the shared
 * MiniProgramLauncher. Each new request clears the previous loader first.
 */
package com.bramelio.parkbees.publics.applet.car;

import android.content.Context;

import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.applet.launch.MiniProgramLauncher;
import com.bramelio.parkbees.publics.applet.launch.ParamBuilder;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.AppletInfo;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.rx.RxTransformers;
import com.synedex.core.subscriber.manager.SubscriptionManager;

import rx.Subscription;

/**
 * 关联车牌拉起小程序
 */
public class CarAppletLauncher {

    private MiniProgramLauncher launcher;
    private SubscriptionManager loader;

    public CarAppletLauncher(MiniProgramLauncher launcher) {
        this.launcher = launcher;
    }

    private MiniProgramLauncher getLauncher() {
        return launcher;
    }

    /**
     * Built on first use; it holds the car-list request added at the end of launchWithCars.
     */
    private SubscriptionManager getLoader() {
        if (loader == null) loader = new SubscriptionManager();
        return loader;
    }

    private void cancelLoader() {
        if (loader != null) loader.clear();
    }

    public void launchPage(ListPageView view, String page) {
        AppletInfo l = new AppletInfo();
        l.setAppletAction(MiniProgramLauncher.TYPE_WECHAT);
        l.setAppletId("YOUR_MINIPROGRAM_USERNAME");
        l.setAppletPath(page);
        launchWithCars(l, view);
    }

    /**
     * 关联车牌并拉起小程序
     */
    public void launchWithCars(AppletInfo l, ListPageView view) {
         if (l.isAppletAvailable()) {
             // Clears subscriptions the loader still holds from an earlier call before a new
             // request is added.
             cancelLoader();

             final Context context = getLauncher().getContext();
             final String phone = DBPreferences.getDefault(context).getUserNumberPhone();
             // 该路径不关联车牌
             if (AppletPaths.zctcPath.equals(l.getAppletPath())) {
                 launchWithParams(l, phone, null);
                 return;
             }

             SimpleCallback<CarEntity> callback = new SimpleCallback<CarEntity>(context, null) {
                 @Override
                 public void onSuccess(CarEntity carEntity) {
                     launchWithParams(l, phone, joinCarNumbers(carEntity));
                 }

                 @Override
                 public void onError(Throwable e) {
                     // super.onError runs first, then the launch still happens with car_nos null,
                     // so a failed lookup does not stop the mini-program from opening.
                     super.onError(e);
                     launchWithParams(l, phone, null);
                 }

                 // Joins each car's plate with commas: plates A1 and B2 give "A1,B2". A null
                 // entity, a null list or an empty list gives null.
                 private String joinCarNumbers(CarEntity carEntity) {
                     String car_nos = null;
                     if (carEntity != null && carEntity.data != null && !carEntity.data.isEmpty()) {
                         StringBuilder buffer = new StringBuilder();
                         String num;
                         for (CarEntity data : carEntity.data) {
                             num = data.carNumber;
                             // An empty buffer marks the first plate, which gets no leading comma.
                             if (buffer.length() <= 0) {
                                 buffer.append(num);
                             } else {
                                 buffer.append(",").append(num);
                             }
                         }
                         car_nos = buffer.toString();
                     }
                     return car_nos;
                 }
             };
            // Runs through the loading transformer bound to view; the callback launches once the
            // car list result or error arrives.
            Subscription s = MineApiManager.getInstance().getCarNumList()
                    .compose(RxTransformers.<CarEntity>applyLoading(true, view))
                    .subscribe(callback);
            getLoader().add(s);
        }
    }

    private void launchWithParams(AppletInfo l, String tel, String car_nos) {
        // Checked again because this also runs later, from the callback.
        if (l.isAppletAvailable()) {
            getLauncher().launchWithParams(l.getAppletAction(), l.getAppletId(), l.getAppletPath(),
                    new ParamBuilder()
                            .put("tel", tel)
                            .put("car_nos", car_nos)
                            .append(l.getAppletParam()));
        }
    }

    /**
     * Fixed mini-program paths; zctcPath is the one launched without car numbers.
     */
    public class AppletPaths {
        public static final String kttcPath = "pages/index/index?_mta_ref_id=kttc&channel=20180613164013";
        public static final String ydyPath = "pages/index/index?_mta_ref_id=ydy&channel=20180613164013";
        public static final String zctcPath = "pages/index/index?_mta_ref_id=zctc&channel=20180613164013";
    }
}
