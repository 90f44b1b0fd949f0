/*
 * Builds signed query maps and hands them to a Retrofit ApiService for five park endpoints.
 * getInstance lazily creates the single client and the service, bound to ApiConfig.systemUrl. Each
 * request method fills a TreeMap from RequestParams with module, service and method entries plus
 * any extra arguments. It then signs the map through signAll, synchronously on the caller's
 * thread, and passes it to the matching ApiService method. So parameters are fixed when the method
 * is called, while the HTTP request itself waits until the returned Observable is subscribed.
 */
package com.bramelio.parkbees.main.network;

import android.util.Log;

import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.main.entity.CheckIsPopEntity;
import com.bramelio.parkbees.main.entity.StartPageEntity;
import com.bramelio.parkbees.main.network.api.ApiService;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.network.RequestParams;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.user.entity.User;
import com.synedex.core.storage.StorageConfig;
import com.synedex.http.client.NetworkClientManager;

import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;

public class ParkApiClient {

	/**
	 * Both statics are set lazily in getInstance. apiService is checked on its own, so it is
	 * created even if instance already exists.
	 */
	private static ParkApiClient instance;
	private static ApiService apiService;
	private StringBuilder stringBuilder = new StringBuilder();
	private ParkApiClient(){

	}

	/**
	 * synchronized, so concurrent first calls create exactly one client and one service.
	 */
	public static synchronized ParkApiClient getInstance() {
		if (instance == null) {
			instance = new ParkApiClient();
		}
		if (apiService == null) {
			apiService = NetworkClientManager.getInstance().createService(ApiService.class, ApiConfig.systemUrl);
		}
		return instance;
	}


	//获取当前停车信息
	public Observable<CurrentParkInfoEntity> getParkingInfo(){
		// toBlocking().first() runs the create block right away on the calling thread and returns
		// the single emitted map. The signed map is therefore ready before the network Observable
		// is built.
		final TreeMap<String, String> map =
				Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {

					@Override
					public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
						TreeMap<String, String> params = RequestParams.userParams();
						params.put("module", "tra");
						params.put("service", "Order");
						params.put("method", "getCountOrderByMebID");
						// The member id is read from storage through StorageConfig at the moment
						// this method is called, not at subscription.
						params.put("mebid", StorageConfig.getInstance(App.getInstance()).getMebId());
						// The map is signed only after all entries are in place; any entry put
						// afterwards would be left out of the signature.
						subscriber.onNext(RequestParams.signAll(params));

					}
				}).toBlocking().first();
		// Nothing is sent here. Retrofit's Observable performs the GET only when something
		// subscribes.
		return apiService.getParking(map);
	}


	//获取活动启动页列表
	public Observable<StartPageEntity>getStartPageList(){
		final TreeMap<String, String> map =
				Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {

					@Override
					public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
						// Starts from defaultParams instead of userParams, unlike the other four
						// requests in this class.
						TreeMap<String, String> params = RequestParams.defaultParams();
						params.put("module", "meb");
						params.put("service", "StartPage");
						params.put("method", "getActStartPageList");
						subscriber.onNext(RequestParams.signAll(params));
					}
				}).toBlocking().first();
		return apiService.getActStartPageList(map);
	}


	//查询是否需要弹窗
	public Observable<CheckIsPopEntity>checkIsPop(final long time){
		final TreeMap<String, String> map =
				Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {

					@Override
					public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
						TreeMap<String, String> params = RequestParams.userParams();
						params.put("module", "meb");
						params.put("service", "CardOrder");
						params.put("method", "checkIsPop");
						// The time is sent as its decimal millisecond string; the log line formats
						// the same value for reading.
						params.put("time", String.valueOf(time));
						// Each call writes the formatted time to the debug log under the
						// checkIsPop tag.
						Log.d("checkIsPop", DateUtils2.formatTime(time));
						subscriber.onNext(RequestParams.signAll(params));

					}
				}).toBlocking().first();
		return apiService.checkIsPop(map);

	}


	//根据服务id获取服务信息
	public Observable<ServiceInfoEntity>getServiceInfo(final String serviceId){
		final TreeMap<String, String> map =
				Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {

					@Override
					public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
						TreeMap<String, String> params = RequestParams.userParams();
						params.put("module", "meb");
						params.put("service", "ServeInfo");
						params.put("method", "getServiceInfoForApp");
						// serviceId is read inside the anonymous OnSubscribe class, which is why
						// the parameter is final.
						params.put("serviceid", serviceId);
						subscriber.onNext(RequestParams.signAll(params));

					}
				}).toBlocking().first();
		return apiService.getServiceInfoForApp(map);
	}


	//获取用户信息
	public Observable<User>getUserInfo(){
		final TreeMap<String, String> map =
				Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {

					@Override
					public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
						TreeMap<String, String> params = RequestParams.userParams();
						params.put("module", "meb");
						params.put("service", "Info");
						params.put("method", "getMebInfobyMebId");
						// This request always sends isshowticket with the value "1".
						params.put("isshowticket", "1");
						subscriber.onNext(RequestParams.signAll(params));

					}
				}).toBlocking().first();
		return apiService.getUserInfoById(map);

	}
}
