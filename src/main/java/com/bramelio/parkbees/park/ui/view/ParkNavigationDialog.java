/*
 * Full-width dialog anchored to the bottom of the screen that lets the user pick a map app for
 * navigating to one parking lot. A caller sets the destination with setSelectedPark and then shows
 * the dialog. The Amap and Tencent buttons first check that their app is installed; the Baidu path
 * falls back inside startBaiduNavi instead. Each navigate method reads the stored current location
 * from DBPreferences and hands start and end points with their names to a map helper. The
 * constructor's context is cast to Activity, so it must be an Activity.
 */
package com.bramelio.parkbees.park.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.synedex.baidumaplib.maputil.MapAppHelper;
import com.synedex.baidumaplib.maputil.ui.BaiduNaviHelper;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 显示地图选择功能
 */
public class ParkNavigationDialog extends Dialog implements View.OnClickListener{

    /**
     * Used for strings, toasts, the screen width and the Activity cast, so it must be an Activity.
     */
    private Context context;

    protected SearchResultEntity selectedPark = null;

    public ParkNavigationDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setSelectedPark(SearchResultEntity park) {
        this.selectedPark = park;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_map);
        Window window = getWindow();
        window.getDecorView().setBackgroundResource(R.color.transparent);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Setting the width to the screen width makes the bottom-anchored dialog span edge to
        // edge.
        lp.width = KeyboardUtils.getScreenWidth(context); // 设置宽度
        window.setAttributes(lp);
        // 设置点击外部可取消
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        findViewById(R.id.btn_baidu).setOnClickListener(this);
        findViewById(R.id.btn_amap).setOnClickListener(this);
        findViewById(R.id.btn_tencent).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no park set, every button is ignored, cancel included, so setSelectedPark must be
        // called before show.
        if (selectedPark == null){
            return;
        }
        switch (v.getId()){
            case R.id.btn_baidu:
                navigateByBaiduMap(context,selectedPark);
                break;
            case R.id.btn_amap:
                // When the app is missing, a toast is shown and the dialog stays open.
                if (MapAppHelper.isAmapInstalled()){
                    navigateByAmap(context,selectedPark);
                }else {
                    ToastUtils.showToast(context, context.getString(R.string.un_installed_amap_tip));
                }
                break;
            case R.id.btn_tencent:
                if (MapAppHelper.isTencentMapInstalled()){
                    navigateByTencentMap(context,selectedPark);
                }else {
                    ToastUtils.showToast(context,context.getString(R.string.un_installed_tencent_map_tip));
                }
                break;
            case R.id.btn_cancel:
                this.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * A stored address must be present and neither coordinate may be "-1"; otherwise a
     * location-failure toast appears and nothing is launched. Coordinates are stored as strings
     * and parsed below, so any other non-numeric value throws NumberFormatException.
     */
    public void navigateByBaiduMap(Context context,SearchResultEntity destPark){
        if(TextUtils.isEmpty(DBPreferences.getDefault(context).getLocationAddress()) || "-1".equals(DBPreferences.getDefault(context).getLocationLatitude())
                || "-1".equals(DBPreferences.getDefault(context).getLocationLongitude())) {
            ToastUtils.showToast(this.context, R.string.current_location_fail);
            return;
        }
        // The start is the stored position and address; the end is the park's coordinates and its
        // address field.
        startBaiduNavi(new LatLng(Double.parseDouble(
                        DBPreferences.getDefault(context).getLocationLatitude()),
                        Double.parseDouble(
                        DBPreferences.getDefault(context).getLocationLongitude())),
                new LatLng((destPark).getLatitude(), destPark.getLongitude()),
                DBPreferences.getDefault(context).getLocationAddress(), destPark.address, (Activity) context);
    }

    /**
     * Chooses one of three launches from two flags and the API level. If isNaviInstalled is true:
     * with nativeNaviEnabled, API 23 and later use launchBaiduNavi and set naviInitialized, older
     * levels use openBaiduMapNavi; without it, web navigation opens. If not installed: without
     * nativeNaviEnabled, web navigation opens; with it, API 23 and later use launchBaiduNavi until
     * naviInitialized is set and openBaiduMapNavi afterwards, while older levels use
     * openBaiduMapNavi.
     */
    private void startBaiduNavi(LatLng startPoint, LatLng endPoint, String startName, String endName,
                                Activity activity) {
        NaviParaOption mNaviPara = new NaviParaOption()
                .startPoint(startPoint).endPoint(endPoint)
                .startName(startName).endName(endName);
        if (BaiduNaviHelper.isNaviInstalled()) {
            if (BaiduNaviHelper.nativeNaviEnabled) {
                if(android.os.Build.VERSION.SDK_INT >= 23){
                    BaiduNaviHelper.launchBaiduNavi(activity, mNaviPara);
                    // naviInitialized is a static flag on MapAppHelper, so the state is shared by
                    // every dialog instance.
                    MapAppHelper.naviInitialized = true;
                } else {
                    BaiduMapNavigation.openBaiduMapNavi(mNaviPara, activity);
                }
            } else {
                BaiduMapNavigation.openWebBaiduMapNavi(mNaviPara, activity);
            }
        } else {
            if (BaiduNaviHelper.nativeNaviEnabled) {
                if(android.os.Build.VERSION.SDK_INT >= 23){
                    if(MapAppHelper.naviInitialized){
                        BaiduMapNavigation.openBaiduMapNavi(mNaviPara, activity);
                    } else {
                        BaiduNaviHelper.launchBaiduNavi(activity, mNaviPara);
                        MapAppHelper.naviInitialized = true;
                    }
                } else {
                    if (BaiduNaviHelper.nativeNaviEnabled){
                        BaiduMapNavigation.openBaiduMapNavi(mNaviPara, activity);
                    } else {
                        BaiduNaviHelper.launchBaiduNavi(activity, mNaviPara);
                        MapAppHelper.naviInitialized = true;
                    }
                }
            } else {
                BaiduMapNavigation.openWebBaiduMapNavi(mNaviPara, activity);
            }
        }
    }
    /**
     * Runs the same location checks and parsing as navigateByBaiduMap, then passes the points and
     * names to MapAppHelper.openAmapNavi.
     */
    public void navigateByAmap(Context context,SearchResultEntity destPark){
        if(TextUtils.isEmpty(DBPreferences.getDefault(context).getLocationAddress()) || "-1".equals(DBPreferences.getDefault(context).getLocationLatitude())
                || "-1".equals(DBPreferences.getDefault(context).getLocationLongitude())) {
            ToastUtils.showToast(this.context, R.string.current_location_fail);
            return;
        }

        MapAppHelper.openAmapNavi(new LatLng(Double.parseDouble(
                        DBPreferences.getDefault(context).getLocationLatitude()),
                        Double.parseDouble(
                        DBPreferences.getDefault(context).getLocationLongitude())),
                new LatLng((destPark).getLatitude(), destPark.getLongitude()),
                DBPreferences.getDefault(context).getLocationAddress(), destPark.address, (Activity) context);
    }

    /**
     * Same checks and parsing as the other navigate methods, ending in
     * MapAppHelper.openTencentNavi.
     */
    public void navigateByTencentMap(Context context,SearchResultEntity destPark){
        if(TextUtils.isEmpty(DBPreferences.getDefault(context).getLocationAddress()) || "-1".equals(DBPreferences.getDefault(context).getLocationLatitude())
                || "-1".equals(DBPreferences.getDefault(context).getLocationLongitude())) {
            ToastUtils.showToast(this.context, R.string.current_location_fail);
            return;
        }

        MapAppHelper.openTencentNavi(new LatLng(Double.parseDouble(
                        DBPreferences.getDefault(context).getLocationLatitude()),
                        Double.parseDouble(
                        DBPreferences.getDefault(context).getLocationLongitude())),
                new LatLng((destPark).getLatitude(), destPark.getLongitude()),
                DBPreferences.getDefault(context).getLocationAddress(), destPark.address, (Activity) context);

    }
}
