/*
 * Declares the Retrofit endpoints the park screens call, each a GET to the same relative path
 * "data", so the operation is picked by the query parameters passed in, not by the URL. Each
 * method returns an RxJava Observable that emits the parsed response entity, and the TreeMap puts
 * the parameters into the query in sorted key order. The lookup by code marks its map encoded =
 * true, so Retrofit inserts those values as given instead of URL-encoding them again.
 */
package com.bramelio.parkbees.park.network.api;

import com.bramelio.parkbees.park.entity.BeeSayEntity;
import com.bramelio.parkbees.park.entity.HotKeyEntity;
import com.bramelio.parkbees.park.entity.IsValidCityEntity;
import com.bramelio.parkbees.park.entity.ParkingLotListEntity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.entity.SelectCityEntity;
import com.synedex.core.model.BaseResponse;

import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 请求地址
 */

public interface ApiService {

    /**
     * 获取城市列表
     */
    @GET("data")
    Observable<SelectCityEntity> getCityList(@QueryMap TreeMap<String, String> params);

    /**
     * 验证城市
     */
    @GET("data")
    Observable<IsValidCityEntity> isValidCity(@QueryMap TreeMap<String, String> params);

    /**
     * 附近停车场列表接口
     */
    @GET("data")
    Observable<SearchResultEntity> searchNearByParkLot(@QueryMap TreeMap<String, String> params);

    /**
     * 查询停车场详细信息
     */
    @GET("data")
    Observable<ParkingLotListEntity> searchParkDetailById(@QueryMap TreeMap<String, String> params);

    /**
     * 热门关键字
     */
    @GET("data")
    Observable<HotKeyEntity> hotKey(@QueryMap TreeMap<String, String> params);

    /**
     * 添加收藏
     */
    @GET("data")
    Observable<BaseResponse> addCollect(@QueryMap TreeMap<String, String> params);

    /**
     * 判断是否收藏
     */
    @GET("data")
    Observable<BaseResponse> isCollected(@QueryMap TreeMap<String, String> params);

    /**
     * Fetches BeeSayEntity content; like every other call here it hits the shared "data" path and
     * differs only in its parameters.
     */
    @GET("data")
    Observable<BeeSayEntity> getBeeSay(@QueryMap TreeMap<String, String> params);

    /**
     * 根据code寻找停车场
     */
    @GET("data")
    Observable<SearchResultEntity> getTransformParkingLotByCode(@QueryMap(encoded = true) TreeMap<String, String> params);
}
