/*
 * Application class that sets up the map, database, push, network, X5 web and ad SDKs at process
 * start and keeps a static handle to itself. It also tracks open activities in a list that
 * BaseActivity adds to in onCreate and removes from in onDestroy, so the newest activity is at the
 * end. The finish and lookup methods walk that list, several of them from the end so the most
 * recent instance is found first. currentActivity is written by BaseActivity on each resume.
 */
package com.bramelio.parkbees.publics.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig;

import com.baidu.mapapi.SDKInitializer;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.db.ParkBeesDatabase;
import com.bramelio.parkbees.publics.helper.SdkHelper;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.account.UserDao;
import com.bramelio.parkbees.user.entity.User;
import com.synedex.http.client.NetworkClientManager;
import com.synedex.epark.eotherpushlib.EotherPushManager;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import urils.ecaray.com.ecarutils.Utils.LogUtils;

public class App extends MultiDexApplication {

    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String[] AD_PLATFORMS = {"AdMob", "gdt"};

    public static Activity currentActivity;
    /**
     * Activities in creation order; finishActivitiesAbove relies on this order.
     */
    private List<Activity> activities = new LinkedList<>();
    /**
     * Kept apart from activities so that finishOtherActivities closes only these.
     */
    private List<Activity> otherActivities = new LinkedList<>();
    private static App instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so the flag is set before any of the SDK setups below.
        disableHiddenApiWarning();
        // instance must be set before initPushAndUser, whose worker thread reads App.instance.
        instance = this;
        LogUtils.print("开始AppApplication"+System.currentTimeMillis());
        SDKInitializer.initialize(this);
        SdkHelper.getInstance().init(this.getApplicationContext());
        initDatabase();
        initPushAndUser();
        // Builds the shared network client with debug off and connect and read timeouts of 30000
        // ms (30 s).
        NetworkClientManager.Builder builder = new NetworkClientManager.Builder();
        builder.setContext(this)
                .setDebug(false)
                .setAppKey("1000100 110011 110000 110010 111001 1000011 110111 110011 110100 110000 110110 110010 110010 110001 1000010 110000 110010 110000 110010 110110 1000010 110110 111000 110100 1000010 1000010 110000 110000 110101 110111 111001 1000011")
                .setConnectTimeout(30000)
                .setReadTimeout(30000)
                .build();
        // Only the view-init result is logged; the core-init callback does nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                LogUtils.log("app", " onViewInitFinished is " + arg0);

            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        initAdSdk();
    }

    private void initAdSdk() {
        ADMobGenSDK.instance().initSdk(this, new ADMobGenSdkConfig.Builder()
                .appId(ADMOB_APP_ID)
                .platforms(AD_PLATFORMS)
                .build());
    }

    /**
     * Runs on a new thread so that push setup and the user lookup stay off the main thread. A
     * logged-in user with push turned on gets push for the stored user, and a logged-out user gets
     * guest push. A logged-in user with push off gets neither, though the push manager is still
     * created first.
     */
    private void initPushAndUser() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EotherPushManager.getInstance(App.instance);
                if (AccountSession.isLoggedIn(App.instance) && DBPreferences.getDefault(instance).isOpenBeePush()) {
                    User loginUser = UserDao.getInstance().findUser(DBPreferences.getDefault(instance).getLoginUserId());
                    AccountSession.startPush(instance, loginUser);
                } else if (!AccountSession.isLoggedIn(App.instance)) {
                    AccountSession.startGuestPush(instance);
                }
            }
        }).start();
    }

    private void initDatabase() {
        ParkBeesDatabase.initInstance(this.getApplicationContext());
    }

    public static App getInstance() {
        return instance;
    }
    public static Resources getAppResources() {
        return instance.getResources();
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public void addOtherActivity(Activity activity) {
        if (activity != null) {
            this.otherActivities.add(activity);
        }
    }

    /**
     * Acts only on activities still in the list, and removes the activity before finishing it.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            if (activities.contains(activity)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every tracked activity, then System.exit(0) ends the whole process.
     */
    public void exitApp() {
        for (Activity activity : activities) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * Finishes each non-null tracked activity that is not a MainActivity, then clears the whole
     * list, MainActivity entries included.
     */
    public void finishAllExceptMain() {
        int mListActivitySize = activities.size();
        for (int i = 0; i < mListActivitySize; i++) {
            if (activities.get(i) != null) {
                if (!(activities.get(i) instanceof MainActivity)) {//清除其他多余的activity
                    activities.get(i).finish();
                }
            }
        }
        activities.clear();
    }

    public void finishActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void finishOtherActivities() {
        for (Activity activity : otherActivities) {
            activity.finish();
        }
    }

    public int getActivityCount() {
        return (activities != null) ? activities.size() : 0;
    }

    /**
     * Example: with [Main, A, B, C] and clazz A, targetPosition is 1, and C then B are finished.
     * Going from the top down matters because finishActivity removes each one, and removing the
     * last index leaves the lower indices still to visit in place. If clazz is not in the list,
     * nothing happens.
     */
    public void finishActivitiesAbove(Class<?> clazz) {
        int curSize = activities.size();

        // get target position
        int targetPosition = -1;
        for (int i = curSize - 1; i >= 0; i--) {
            if (activities.get(i).getClass().equals(clazz)) {
                targetPosition = i;
                break;
            }
        }

        // finish target activity above
        if (targetPosition != -1) {
            // from top down
            for (int i = curSize - 1; i > targetPosition; i--) {
                finishActivity(activities.get(i));
            }
        }
    }

    /**
     * 通过类名查找ACTIVITY
     */
    public Activity getActivityByClass(Class<?> clazz) {
        // Exact class match, newest first, so subclasses do not match; returns null when none is
        // found.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().equals(clazz)) {
                return activities.get(i);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 通过名字找ACTIVITY
     */
    public <T extends Activity> T findActivityBySimpleName(Class<T> t) {
        // Matches by simple name, so same-named classes from other packages also match. The loop
        // does not stop early, so the newest match is returned, or null if there is none.
        int size = activities.size();
        T finalActivity = null;
        for (int i = 0; i < size; i++) {
            if (activities.get(i).getClass().getSimpleName().equals(t.getSimpleName())) {
                finalActivity = (T) activities.get(i);
            }
        }
        return finalActivity;
    }

    public boolean isActivityOnTop(Activity activity) {
        // Takes the top activity of the first running task and checks that its full class name
        // contains this activity's package-relative name, e.g. "ui.LoginActivity" inside
        // "com.x.ui.LoginActivity".
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String localClassName = activity.getLocalClassName();
        String className = cn.getClassName();
        return className.contains(localClassName);
    }

    /**
     * 关闭Android P AlertDialog隐藏API弹框
     */
    private void disableHiddenApiWarning() {
        // Only on API 28 and newer: reflection fetches the current ActivityThread and sets its
        // private mHiddenApiWarningShown to true. Any reflection failure is only printed, and
        // start-up goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Class<?> cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
