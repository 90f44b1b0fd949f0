/*
 * Retrofit interface for shared app requests. Every GET goes to the relative path "data" and
 * differs only in its query parameters and the response type it is parsed into. uploadPic posts a
 * multipart file to a URL the caller supplies. Each method returns an RxJava Observable, so no
 * request is sent until something subscribes.
 */
package com.bramelio.parkbees.publics.network.api;

import com.bramelio.parkbees.main.entity.ActAllEntity;
import com.bramelio.parkbees.main.entity.FinanceInfoEntity;
import com.bramelio.parkbees.mine.entity.WalletAmountEntity;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.AppUpdateEntity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.entity.GetPayResultEntity;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.user.entity.User;
import com.synedex.core.model.BaseResponse;

import java.util.TreeMap;

import okhttp3.MultipartBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

public interface PublicApiService {

    /**
     * Parameters come in a TreeMap, so they are sent in sorted key order rather than insertion
     * order.
     */
    @GET("data")
    Observable<BaseResponse> delCollect(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<BaseResponse> currency(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<AppUpdateEntity> update(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<CarEntity> getBindCarNum(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ActAllEntity> getActAllInfo(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<User> getUnreadMsgCount(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<WalletAmountEntity> getWalletTotal(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<AdvEntity> getTipInfo(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<AdvEntity> getAdvCarousel(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<FinanceInfoEntity> isShowFinanceInfo(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<PaymentEntity> getPaymentInfoListForApp(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<GetPayResultEntity> getPayResult(@QueryMap TreeMap<String, String> map);

    /**
     * encoded = true sends keys and values exactly as given, so the caller must have
     * percent-encoded them already.
     */
    @GET("data")
    Observable<BaseResponse> currencyCn(@QueryMap(encoded = true) TreeMap<String, String> map);

    @Multipart
    @POST
    Observable<BaseResponse> uploadPic(@Url String url, @QueryMap TreeMap<String, String> map, @Part MultipartBody.Part file);
}
