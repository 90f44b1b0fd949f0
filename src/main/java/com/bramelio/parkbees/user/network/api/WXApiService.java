/*
 * Retrofit interface for two GETs resolved against the instance's base URL: an OAuth access-token
 * request and a user-info request. Each takes its query parameters from a sorted map and returns
 * an Observable.
 */
package com.bramelio.parkbees.user.network.api;

import com.bramelio.parkbees.user.entity.WXLoginEntity;
import com.bramelio.parkbees.user.entity.WXUserInfo;

import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface WXApiService {

	@GET("oauth2/access_token")
	Observable<WXLoginEntity> wxLogin(@QueryMap TreeMap<String, String> map);

	@GET("userinfo")
	Observable<WXUserInfo> getWeiUserInfo(@QueryMap TreeMap<String, String> map);
}
