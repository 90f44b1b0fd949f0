/*
 * Declares the Retrofit interface for these park calls. Every method issues a GET to the relative
 * path data and expands the given TreeMap into query parameters. Only the declared response type
 * differs, and it tells the converter what to parse the body into.
 */
package com.bramelio.parkbees.main.network.api;

import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.main.entity.CheckIsPopEntity;
import com.bramelio.parkbees.main.entity.StartPageEntity;
import com.bramelio.parkbees.user.entity.User;

import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

	/**
	 * The endpoints share one path and differ only through the query map; ParkApiClient sets the
	 * module, service and method entries for each call.
	 */
	@GET("data")
	Observable<CurrentParkInfoEntity> getParking(
		@QueryMap TreeMap<String, String> map
	);

	@GET("data")
	Observable<StartPageEntity> getActStartPageList(
		@QueryMap TreeMap<String, String> map
	);

	@GET("data")
	Observable<CheckIsPopEntity> checkIsPop(
		@QueryMap TreeMap<String, String> map
	);

	@GET("data")
	Observable<ServiceInfoEntity> getServiceInfoForApp(
			@QueryMap TreeMap<String, String> map
	);

	@GET("data")
	Observable<User> getUserInfoById(
			@QueryMap TreeMap<String, String> map
	);



}
