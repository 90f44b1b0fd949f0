/*
 * Builds the parameters for the parking, favorites, city and BeeSay requests, sends them through
 * one shared ApiService, and formats image URLs. Each request method takes the same steps: it
 * picks a base map from RequestParams, adds the module, service and method names and any
 * call-specific fields, passes the whole map to RequestParams.signAll, and hands the result to an
 * apiService method whose Observable it returns. The map is built synchronously on the caller's
 * thread. Callers get the object only through getInstance, which also creates the shared service.
 */
package com.bramelio.parkbees.park.network;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.bramelio.parkbees.park.entity.BeeSayEntity;
import com.bramelio.parkbees.park.entity.HotKeyEntity;
import com.bramelio.parkbees.park.entity.IsValidCityEntity;
import com.bramelio.parkbees.park.entity.ParkingLotListEntity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.entity.SelectCityEntity;
import com.bramelio.parkbees.park.network.api.ApiService;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.network.RequestParams;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.synedex.core.model.BaseResponse;
import com.synedex.http.client.NetworkClientManager;

import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;

/**
 * 停车网络请求接口
 */
public class ParkingApi {
    /**
     * Created lazily. getInstance is synchronized, so concurrent first calls create only one
     * instance.
     */
    private static ParkingApi instance;
    /**
     * Static and shared by every request. The constructor is private, so any instance method runs
     * only after getInstance has set this field.
     */
    private static ApiService apiService;
    /**
     * One builder that both image-URL methods pass to DensityUtils.appendAll on every call.
     */
    private StringBuilder urlBuffer = new StringBuilder();

    private ParkingApi() {
        super();
    }

    /**
     * 获取单例对象
     *
     * @return 返回单例对象
     */
    public static synchronized ParkingApi getInstance() {
        if (instance == null) {
            instance = new ParkingApi();
        }
        // Checked separately from instance, so any call to getInstance creates a null service, not
        // only the call that creates the instance.
        if (apiService == null) {
            apiService = NetworkClientManager.getInstance().createService(ApiService.class, ApiConfig.systemUrl);
        }
        return instance;
    }

    /**
     * 获取停车场详情
     *
     * @param ploId 停车场id
     * @return 停车场详情bean
     */
    public Observable<ParkingLotListEntity> getParkingLotDetail(String ploId) {
        // The Observable emits the signed map once from call. toBlocking().first() runs call right
        // here on the calling thread and returns that first value without waiting for completion,
        // which is why call never signals onCompleted. An exception thrown while the map is built
        // or signed comes out of this method, not through the returned Observable.
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.defaultParams();
                // 参数
                params.put("module", "plo");
                params.put("service", "ParkingLot");
                params.put("method", "getParkingLotInfo");
                // 车场id
                params.put("ploid", ploId);
                // signAll gets the map only after every field is put, so whatever it derives from
                // the map sees all the parameters above.
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.searchParkDetailById(params);
    }

    /**
     * 查询车场是否被收藏
     *
     * @param ploId 停车场id
     * @return bean
     */
    public Observable<BaseResponse> isCollected(String ploId) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // Starts from userParams, where the detail lookup uses defaultParams and
                // addCollect uses baseParamsWithUser.
                TreeMap<String, String> params = RequestParams.userParams();
                // 参数
                params.put("module", "meb");
                params.put("service", "Collect");
                params.put("method", "isCollected");
                // 车场id
                params.put("ploid", ploId);
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.isCollected(params);
    }

    /**
     * 收藏停车场
     *
     * @param ploId 停车场id
     * @return bean
     */
    public Observable<BaseResponse> addCollect(String ploId) {
        // 添加收藏
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.baseParamsWithUser();
                // 参数
                params.put("module", "meb");
                params.put("service", "Collect");
                params.put("method", "addCollect");
                // 车场id
                params.put("ploid", ploId);
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.addCollect(params);
    }

    /**
     * 获取所有允许城市的停车场
     *
     * @param location 位置
     * @param radius   半径
     * @param cityCode 城市编码
     * @return 停车场信息bean
     */
    public Observable<SearchResultEntity> getParkingLotsByCityCode(LatLng location, int radius, String cityCode) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // 业务参数
                TreeMap<String, String> params = RequestParams.defaultParams();
                params.put("module", "app");
                params.put("service", "Std");
                params.put("method", "getPloListByCityCode");
                params.put("radius", String.valueOf(radius));
                params.put("citycodebd", cityCode);
                // 城市编码为178时附加type参数
                if ("178".equals(cityCode)) {
                    params.put("type", "1");
                }
                // 判断当前经纬度
                if (location != null) {
                    params.put("longitude", String.valueOf(location.longitude));
                    params.put("latitude", String.valueOf(location.latitude));
                }
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        // getTransformParkingLotByCode is shared with the two search methods and
        // getParkingLotsByCity, which differ only in the parameters put above.
        return apiService.getTransformParkingLotByCode(params);
    }

    /**
     * 搜索附近停车场列表
     *
     * @param location   当前经纬度
     * @param radius     半径
     * @param cityCode   城市编码
     * @param pageIndex  当前页码
     * @param pageSize   默认数量
     * @param parkingLot 停车场名
     * @return bean
     */
    public Observable<SearchResultEntity> searchParkingLots(LatLng location, int radius, String cityCode,
                                                            final int pageIndex, final int pageSize,
                                                            final String parkingLot) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // 业务参数
                TreeMap<String, String> params = RequestParams.defaultParams();
                params.put("module", "app");
                params.put("service", "Std");
                params.put("method", "getPloListByCityCode");
                params.put("radius", String.valueOf(radius));
                params.put("citycodebd", cityCode);
                // 城市编码为178时附加type参数
                if ("178".equals(cityCode)) {
                    params.put("type", "1");
                }
                // 判断当前经纬度
                if (location != null && location.latitude != -1) {
                    params.put("longitude", String.valueOf(location.longitude));
                    params.put("latitude", String.valueOf(location.latitude));
                }
                // 停车场名
                if (!TextUtils.isEmpty(parkingLot)) {
                    params.put("ploname", parkingLot);
                }
                // The paging fields are always sent. pageIndex and pageSize go as given with no
                // range check, so 0 or negative values reach the request.
                params.put("isPage", "1");
                // 当前页
                params.put("pageIndex", String.valueOf(pageIndex));
                // 默认数量
                params.put("pageSize", String.valueOf(pageSize));
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.getTransformParkingLotByCode(params);
    }

    /**
     * 根据名称搜索停车场
     *
     * @param context    上下文
     * @param pageIndex  当前页码
     * @param pageSize   默认数量
     * @param parkingLot 停车场名字
     * @return bean
     */
    public Observable<SearchResultEntity> searchParkingLotsByName(
            final Context context,
            final int pageIndex,
            final int pageSize,
            final String parkingLot) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // 业务参数
                TreeMap<String, String> params = RequestParams.defaultParams();
                params.put("module", "app");
                params.put("service", "Std");
                params.put("method", "getMapPloListByName");
                // The city and coordinates come from the stored location preferences, not from
                // arguments, and the city goes under the key region, not citycodebd.
                params.put("region", DBPreferences.getDefault(context).getLocationCityCode());
                // 判断经纬度
                if (!"-1".equals(DBPreferences.getDefault(context).getLocationLatitude())
                        && !"-1".equals(DBPreferences.getDefault(context).getLocationLongitude())) {
                    params.put("longitude", DBPreferences.getDefault(context).getLocationLongitude());
                    params.put("latitude", DBPreferences.getDefault(context).getLocationLatitude());
                }
                // 停车场名
                if (!TextUtils.isEmpty(parkingLot)) {
                    params.put("ploname", parkingLot);
                }
                params.put("isPage", "1");
                // 当前页
                params.put("pageIndex", String.valueOf(pageIndex));
                // 默认数量
                params.put("pageSize", String.valueOf(pageSize));
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.getTransformParkingLotByCode(params);
    }

    /**
     * 获取所有允许城市的停车场 --- 停车列表
     *
     * @param location 位置
     * @param radius   半径
     * @param cityId   城市id
     * @return 停车场信息bean
     */
    public Observable<SearchResultEntity> getParkingLotsByCity(LatLng location, int radius, String cityId) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // 业务参数
                TreeMap<String, String> params = RequestParams.defaultParams();
                params.put("module", "app");
                params.put("service", "Std");
                params.put("method", "getPloListByCity");
                params.put("radius", String.valueOf(radius));
                // The city id argument goes under the key citycodebd, the same key the city-code
                // methods use.
                params.put("citycodebd", cityId);
                // 判断当前经纬度
                if (location != null) {
                    params.put("longitude", String.valueOf(location.longitude));
                    params.put("latitude", String.valueOf(location.latitude));
                }
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.getTransformParkingLotByCode(params);
    }

    /**
     * 获取附近停车场列表
     *
     * @param location 当前经纬度
     * @return 停车场信息bean
     */
    public Observable<SearchResultEntity> getNearbyParkingLots(final Context context, LatLng location, int radius) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // 业务参数
                TreeMap<String, String> params = RequestParams.defaultParams();
                params.put("module", "plo");
                params.put("service", "ParkingLot");
                params.put("method", "getParkingLotByR");
                params.put("radius", String.valueOf(radius));
                // 判断当前经纬度
                if (location != null) {
                    params.put("longitude", String.valueOf(location.longitude));
                    params.put("latitude", String.valueOf(location.latitude));
                } else if (!"-1".equals(DBPreferences.getDefault(context).getLocationLatitude())
                        && !"-1".equals(DBPreferences.getDefault(context).getLocationLongitude())) {
                    params.put("longitude", DBPreferences.getDefault(context).getLocationLongitude());
                    params.put("latitude", DBPreferences.getDefault(context).getLocationLatitude());
                }
                // 判断当前经纬度
                if (!"-1".equals(DBPreferences.getDefault(context).getLocationLatitude())
                        && !"-1".equals(DBPreferences.getDefault(context).getLocationLongitude())) {
                    params.put("originlongitude", DBPreferences.getDefault(context).getLocationLongitude());
                    params.put("originlatitude", DBPreferences.getDefault(context).getLocationLatitude());
                }
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        // Unlike the list methods, this request goes through searchNearByParkLot.
        return apiService.searchNearByParkLot(params);
    }

    /**
     * 获取小蜜蜂说列表
     *
     * @return bean
     */
    public Observable<BeeSayEntity> getBeeSayList() {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // Takes no arguments, so only the user-based base map and the three method names
                // are sent.
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "sub");
                params.put("service", "Subject");
                params.put("method", "selectSubjectPublish");
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.getBeeSay(params);
    }

    /**
     * 判断是否是有效城市
     *
     * @param cityCode 城市code
     * @return 是否有效城市
     */
    public Observable<IsValidCityEntity> checkValidCity(final String cityCode) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.defaultParams();
                params.put("module", "sys");
                params.put("service", "Canton");
                params.put("method", "isValidCity");
                // The argument goes under the key citycode, and isValidCity on the result reads
                // the returned valid flag.
                params.put("citycode", cityCode);
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.isValidCity(params);
    }

    /**
     * 获取热点搜索数据
     *
     * @return 热点搜索bean
     */
    public Observable<HotKeyEntity> getHotKeys() {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.defaultParams();
                params.put("module", " ");
                params.put("service", " ");
                params.put("method", " ");
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.hotKey(map);
    }

    /**
     * 获取城市列表
     *
     * @return 城市列表
     */
    public Observable<SelectCityEntity> getCityList() {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.defaultParams();
                params.put("module", "std");
                params.put("service", "Op");
                // The response type carries citylist, which getCityIdByName searches.
                params.put("method", "getCityList");
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.getCityList(map);
    }

    /**
     * 获取小蜜蜂说图片地址
     */
    public String getBeeSayImageUrl(BeeSayEntity result, String width, String height) {
        // Joins the image base URL with the module, service, method, type and fileName query
        // parts, then w and h. The file name is result.id followed directly by result.imgtime and
        // ".jpg", so id "12" and imgtime "345" give fileName=12345.jpg. result is dereferenced, so
        // a null result throws NullPointerException.
        return DensityUtils.appendAll(urlBuffer, ApiConfig.imageUrl, "module", "=sys", "&",
                "service", "=File", "&",
                "method", "=view", "&", "type", "=subject", "&",// subject 小蜜蜂说图片
                "fileName=", result.id, result.imgtime, ".jpg&w=", width, "&h=", height);
    }

    /**
     * 获取停车场图片
     */
    public String getParkingLotImageUrl(String picture, String width, String height) {
        // Uses the same URL layout as the BeeSay image, but with type ParkingLot and picture as
        // the file name, with no extension added.
        return DensityUtils.appendAll(urlBuffer, ApiConfig.imageUrl, "module", "=sys", "&",
                "service", "=File", "&",
                "method", "=view", "&", "type", "=ParkingLot", "&",// ParkingLot 停车场图片
                "fileName=", picture, "&w=", width, "&h=", height);
    }
}
