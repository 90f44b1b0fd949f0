/*
 * A Retrofit interface whose methods all issue a GET to the same relative path "data", resolved
 * against the base URL the service is created with. The query string comes wholly from the TreeMap
 * argument, so its module, service and method entries pick the server action, and the declared
 * return type only decides how the body is parsed.
 */
package com.bramelio.parkbees.beeservice.network.api;

import com.bramelio.parkbees.beeservice.entity.AuthorizedSinkTooEntity;
import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.entity.InvestListEntity;
import com.bramelio.parkbees.beeservice.entity.InvestmentRecordEntity;
import com.bramelio.parkbees.beeservice.entity.PayBeeFinanceEntity;
import com.bramelio.parkbees.beeservice.entity.PropertyEntity;
import com.bramelio.parkbees.beeservice.entity.RecommendFinancingInfoEntity;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.synedex.core.model.BaseResponse;

import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {
    @GET("data")
    Observable<BaseResponse> currency(@QueryMap TreeMap<String, String> params);

    /**
     * encoded = true tells Retrofit that the keys and values are already percent-encoded and must
     * be sent as they are. currency, without the flag, lets Retrofit encode them.
     */
    @GET("data")
    Observable<BaseResponse> currencyCn(@QueryMap(encoded = true) TreeMap<String, String> params);

    @GET("data")
    Observable<ServiceInfoEntity> getServiceInfoListForApp(@QueryMap(encoded = true) TreeMap<String, String> params);

    @GET("data")
    Observable<AuthorizedSinkTooEntity> isAuthorizedSinkToo(@QueryMap(encoded = true) TreeMap<String, String> params);

    @GET("data")
    Observable<RecommendFinancingInfoEntity> getRecommendFinanceInfoList(@QueryMap(encoded = true) TreeMap<String, String> params);

    @GET("data")
    Observable<BeeFinancingEntity> getRecommendBeeFinanceInfoList(@QueryMap(encoded = true) TreeMap<String, String> params);

    /**
     * From here on the maps are not marked encoded, so Retrofit percent-encodes each value,
     * including a paypassword that was URL-encoded before it was put in the map.
     */
    @GET("data")
    Observable<BeeFinancingEntity> getBeeFinanceById(@QueryMap TreeMap<String, String> params);

    @GET("data")
    Observable<InvestListEntity> getInvestList(@QueryMap TreeMap<String, String> params);

    @GET("data")
    Observable<InvestmentRecordEntity> getInvestRecordsById(@QueryMap TreeMap<String, String> params);

    @GET("data")
    Observable<PropertyEntity> getPropertyByMebId(@QueryMap TreeMap<String, String> params);

    @GET("data")
    Observable<PayBeeFinanceEntity> payBeeFinanceById(@QueryMap TreeMap<String, String> params);

}
