/*
 * Retrofit interface for user calls. Each method sends a GET to the same relative path, data, with
 * its parameters as a query map, so requests differ only in what the caller puts in the map.
 * Replies arrive as RxJava Observables typed to the response entity, and TreeMap keeps the query
 * parameters in sorted key order.
 */
package com.bramelio.parkbees.user.network.api;

import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.user.entity.CheckTelEntity;
import com.bramelio.parkbees.user.entity.CheckWXEntity;
import com.bramelio.parkbees.user.entity.RegisterEntity;
import com.bramelio.parkbees.user.entity.ResetPassEntry;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.entity.VerificationInfo;
import com.synedex.core.model.BaseResponse;

import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface ApiService {

	@GET("data")
	Observable<User> login(@QueryMap TreeMap<String, String> map);

	@GET("data")
	Observable<RegisterEntity> register(@QueryMap TreeMap<String, String> map);

	@GET("data")
	Observable<RegisterEntity> registerMebByUnionId(@QueryMap TreeMap<String, String> map);

	@GET("data")
	Observable<VerificationInfo> getVerificationCode(@QueryMap TreeMap<String, String> map);

	@GET("data")
	Observable<CheckTelEntity> checkPhone(@QueryMap TreeMap<String, String> map);

	/**
	 * Generic call for requests whose reply needs only the base response fields.
	 */
	@GET("data")
	Observable<BaseResponse> currency(@QueryMap TreeMap<String, String> map);

	/**
	 * encoded = true makes Retrofit send keys and values exactly as given, so the caller must
	 * URL-encode them, for example with URLEncoder.
	 */
	@GET("data")
	Observable<BaseResponse> currencyCn(@QueryMap(encoded = true) TreeMap<String, String> map);

	@GET("data")
	Observable<CarEntity> getUnbindCarNum(@QueryMap TreeMap<String, String> map);

	@GET("data")
	Observable<ResetPassEntry> modifyPassword(@QueryMap TreeMap<String, String> map);

	@GET("data")
	Observable<User> getMebInfoForApp(@QueryMap TreeMap<String, String> map);

	@GET("data")
	Observable<CheckWXEntity> changeWeChatByMebId(@QueryMap TreeMap<String, String> map);

	@GET("data")
	Observable<CheckWXEntity> checkUnionIdIsBind(@QueryMap TreeMap<String, String> map);

	@GET("data")
	Observable<CheckWXEntity> checkTelIsBindUnionId(@QueryMap TreeMap<String, String> map);
}
