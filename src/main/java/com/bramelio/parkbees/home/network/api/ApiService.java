/*
 * Declares Retrofit GET endpoints that all share the relative path "data" and return RxJava
 * Observables, so the query map alone decides which server operation is called. Parameters travel
 * as a TreeMap, which Retrofit iterates in sorted key order, so the query string always lists keys
 * alphabetically. Methods marked encoded = true send keys and values as given, without Retrofit
 * URL-encoding them.
 */
package com.bramelio.parkbees.home.network.api;

import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.home.entity.ArticleEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.entity.MsgRemindEntity;
import com.bramelio.parkbees.home.entity.NonPayStatusEntity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.entity.PaySuccessEntity;
import com.synedex.core.model.BaseResponse;

import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {
    @GET(value = "data")
    Observable<BaseResponse> currency(@QueryMap TreeMap<String, String> params);

    /**
     * Same request as currency, but the map is sent unencoded, so callers must encode any special
     * characters themselves.
     */
    @GET(value = "data")
    Observable<BaseResponse> currencyCn(@QueryMap(encoded = true) TreeMap<String, String> params);


    /**
     * Also unencoded; the response is parsed straight into PaySuccessEntity.
     */
    @GET(value = "data")
    Observable<PaySuccessEntity> prePaymentOrder(@QueryMap(encoded = true) TreeMap<String, String> params);

    /**
     * 获取文章列表
     */
    @GET(value = "data")
    Observable<ArticleEntity> getArticleList(@QueryMap TreeMap<String, String> params);

    /**
     * 车牌查询出入场记录
     */
    @GET(value = "data")
    Observable<CurrentParkInfoEntity> getCurrentParkByCarNum(@QueryMap TreeMap<String, String> params);

    /**
     * id查询出入场记录
     */
    @GET(value = "data")
    Observable<CurrentParkInfoEntity> getCurrentParkByID(@QueryMap TreeMap<String, String> params);

    /**
     * 获取首页消息提醒
     */
    @GET(value = "data")
    Observable<MsgRemindEntity> getMsgRemind(@QueryMap TreeMap<String, String> params);

    /**
     * 查询指定用户未完成支付订单个数
     */
    @GET(value = "data")
    Observable<NonPayStatusEntity> getNonPayStatus(@QueryMap TreeMap<String, String> params);

    /**
     * 获取App 首页服务列表
     */
    @GET(value = "data")
    Observable<ServiceInfoEntity> getHomeServiceInfoListForApp(@QueryMap(encoded = true) TreeMap<String, String> params);

    /**
     * 搜索附近停车场
     */
    @GET(value = "data")
    Observable<SearchResultEntity> searchNearByParkLot(@QueryMap TreeMap<String, String> params);
}
