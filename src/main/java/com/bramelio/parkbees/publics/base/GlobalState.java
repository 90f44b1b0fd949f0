/*
 * Keeps app-wide flags and integer codes in public static fields, plus one lazily created instance
 * that owns a shared 60-second countdown. The countdown posts each tick's remaining milliseconds
 * and its finish on RxBus tags, and clears countingDown when it ends.
 */
package com.bramelio.parkbees.publics.base;

import android.os.CountDownTimer;

import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class GlobalState {

    public static final String RECHARGE_STATUS_KEY = "recharge_status";
    public static boolean isFirstLaunch = false;
    public static boolean isRefreshing = false;
    public static boolean isLocationEnabled = false;
    private static GlobalState instance;
    private CountDownHelper countDownHelper;
    public static boolean countingDown;
    /**
     * Several codes share values: stateIdle, stateDefault, stateNone and stateEmpty are all 0, and
     * stateReady and stateLoading are both 1, so comparing against them cannot tell these apart;
     * none is final, so any code can change them.
     */
    public static int stateIdle = 0;
    public static int stateDefault = 0;
    public static int stateReady = 1;
    public static int initialState = stateDefault;

    public static int stateNone = 0;              //初始
    public static int stateLoading = 1;                    //请求数据
    public static int stateSuccess = 2;        //请求成功，显示数据
    public static int stateFailed = 3;        //请求数据出错
    public static int stateEmpty = 0;             //请求数据为空
    public static List<CurrentParkInfoEntity> parkInfoList = new ArrayList<>();
    public static boolean loginTipShowing = false;
    public static int currentTab = 0;
    public static boolean launchedFromPush = false;
    public static boolean openMineTab = false;
    public static boolean backToMessage = false;

    public static final int LOGIN_MODE_LOGIN = 1;
    public static final int LOGIN_MODE_BIND = 2;
    public static int loginMode = LOGIN_MODE_LOGIN;

    public static final int PAY_TYPE_NONE = 0;
    public static final int PAY_TYPE_PARKING = 1;
    public static final int PAY_TYPE_MON_CARD = 2;
    public static final int PAY_TYPE_WALLET = 3;
    public static int payType = PAY_TYPE_NONE;

    public static GlobalState getInstance() {
        // Creates the instance on the first call and returns that same object afterwards, so its
        // countdown helper is shared app-wide.
        if (instance == null) {
            synchronized (GlobalState.class) {
                instance = new GlobalState();
            }
        }
        return instance;
    }

    public CountDownHelper getCountDownHelper() {
        // Built once with 60000 ms in total and 1000 ms ticks, and every caller gets this same
        // timer.
        if (countDownHelper == null)
            countDownHelper = new CountDownHelper(60 * 1000, 1000);
        return countDownHelper;
    }

    /**
     * An inner class, so it needs the enclosing GlobalState instance that getCountDownHelper
     * provides.
     */
    public class CountDownHelper extends CountDownTimer {

        public CountDownHelper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // This class only ever sets countingDown to false; the value posted with "timeFinish"
            // is therefore always false.
            countingDown = false;
            RxBus.getDefault().post(countingDown, "timeFinish");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Posts the milliseconds still remaining on the "timeTick" tag at each interval.
            RxBus.getDefault().post(millisUntilFinished, "timeTick");
        }
    }
}
