/*
 * Builds signed parameter maps for the account-area server calls and hands each one to a
 * Retrofit-style ApiService, returning that service's Observable to the caller. The single
 * MineApiManager instance is obtained through getInstance, which also creates the shared
 * ApiService bound to ApiConfig.systemUrl. Each request method follows the same order of steps. It
 * starts from one of the RequestParams base maps, adds a module/service/method triple that picks
 * the server operation, then adds its own keys and passes the map through RequestParams.signAll.
 * That signing step runs synchronously through toBlocking().first(), and the signed map is then
 * given to the matching ApiService method. getHeadImageUrl is the one member that builds a URL
 * string instead of a request.
 */
package com.bramelio.parkbees.mine.network;

import android.text.TextUtils;

import com.bramelio.parkbees.beebox.entity.FinanceTaskMemoEntity;
import com.bramelio.parkbees.mine.entity.AvoidCloseToPayEntity;
import com.bramelio.parkbees.mine.entity.CarAuthenticationEntity;
import com.bramelio.parkbees.mine.entity.CarBrandEntity;
import com.bramelio.parkbees.mine.entity.CarNumByPhoneEntity;
import com.bramelio.parkbees.mine.entity.CollectionParkEntity;
import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.mine.entity.CouponParkEntity;
import com.bramelio.parkbees.mine.entity.InvoiceCreateEntity;
import com.bramelio.parkbees.mine.entity.InvoiceHistoryListEntity;
import com.bramelio.parkbees.mine.entity.InvoiceMoneyEntity;
import com.bramelio.parkbees.mine.entity.MessageEntity;
import com.bramelio.parkbees.mine.entity.MonCardEntity;
import com.bramelio.parkbees.mine.entity.MonCardOrderDateEntity;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.mine.entity.MonCardSaveHistoryEntity;
import com.bramelio.parkbees.mine.entity.OpenCarPayEntity;
import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.mine.entity.WXNotifyEntity;
import com.bramelio.parkbees.mine.entity.WalletApplyEntity;
import com.bramelio.parkbees.mine.entity.WalletHistoryEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.entity.WithdrawalsEntity;
import com.bramelio.parkbees.mine.network.api.ApiService;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.entity.PaySuccessEntity;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.network.RequestParams;
import com.bramelio.parkbees.publics.ui.activity.SelectPaymentActivity;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.user.entity.User;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.storage.StorageConfig;
import com.synedex.http.client.NetworkClientManager;

import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds no per-request state apart from urlBuilder, so one instance serves every caller. Each
 * request method depends on the static apiService that getInstance sets up.
 */
public class MineApiManager {

	/**
	 * Lazily created singleton. It is only assigned inside the synchronized getInstance, so two
	 * threads racing on the first call cannot end up with two instances.
	 */
	private static MineApiManager instance;
	/**
	 * Static and shared by all request methods. Every method dereferences it directly, so nothing
	 * here works until getInstance has run at least once.
	 */
	private static ApiService apiService;

	/**
	 * One builder owned by the instance and reused by each getHeadImageUrl call rather than
	 * allocated per call; it is passed to DensityUtils.buildString with the URL pieces.
	 */
	private StringBuilder urlBuilder;

	private MineApiManager() {
		urlBuilder = new StringBuilder();
	}

	/**
	 * Synchronized so that the null checks and assignments on both statics happen under one lock.
	 * apiService is checked separately from instance, so it is created on the first call even if
	 * instance already exists.
	 */
	public static synchronized MineApiManager getInstance() {
		if (instance == null) {
			instance = new MineApiManager();
		}
		// createService runs only once, so the service stays bound to whatever ApiConfig.systemUrl
		// held at the first getInstance call; later calls reuse it unchanged.
		if (apiService == null) {
			apiService = NetworkClientManager.getInstance().createService(ApiService.class, ApiConfig.systemUrl);
		}
		return instance;
	}


	/**
	 * Starts from baseParamsWithUser, unlike the many methods that use userParams, and sends the
	 * plate under the key "carnum". The reply is typed as CarNumByPhoneEntity.
	 */
	public Observable<CarNumByPhoneEntity> bindCarNum(final String carNum) {
		// Observable.create followed by toBlocking().first() runs call() on the calling thread
		// before this method returns. The map is therefore built and signed now, not when the
		// returned Observable is subscribed. An exception thrown while building it surfaces from
		// this method itself. The same pattern repeats in every request method below.
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.baseParamsWithUser();
				treeMap.put("module", "meb");
				treeMap.put("service", "Info");
				treeMap.put("method", "bindCarnum");
				treeMap.put("carnum", carNum);
				// All keys must be put before this line, because the value handed to onNext is the
				// result of signAll. A key added afterwards would not be part of what signAll
				// produced.
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		// The signed map goes to the ApiService method matching this reply type. The network call
		// itself happens on whatever schedule the caller subscribes to the returned Observable.
		return apiService.bindCarNum(treeMap);
	}

	/**
	 * Reads channelId, paymentvalue and paymentname from the chosen AvoidCloseToPayEntity. A null
	 * entity therefore throws a NullPointerException from this method during map building. backUrl
	 * is sent as "redirecturl".
	 */
	public Observable<OpenCarPayEntity> openCarPay(final String carNum, final AvoidCloseToPayEntity entity, final String extra, final String backUrl) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "CarInfo");
				map.put("method", "openNonSecretPay");
				// paymentvalue is turned into text with String.valueOf, so a numeric field of 2 is
				// sent as "2" under "channelValue".
				map.put("channelId", entity.channelId);
				map.put("channelValue", String.valueOf(entity.paymentvalue));
				map.put("carnumber", carNum);
				map.put("redirecturl", backUrl);
				map.put("channelName", entity.paymentname);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.openCarPay(treeMap);
	}

	/**
	 * Sends the same channel and plate keys as openCarPay except "redirecturl", under the server
	 * method name "setNonSecrePay" exactly as spelled. The reply is a plain BaseResponse through
	 * currencyCn.
	 */
	public Observable<BaseResponse> setNonSecretPay(final String carNum, final AvoidCloseToPayEntity entity) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "CarInfo");
				map.put("method", "setNonSecrePay");
				map.put("channelId", entity.channelId);
				map.put("channelValue", String.valueOf(entity.paymentvalue));
				map.put("carnumber", carNum);
				map.put("channelName", entity.paymentname);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.currencyCn(treeMap);
	}

	/**
	 * Mirrors setNonSecretPay key for key, changing only the method value to "closeNonSecretPay".
	 */
	public Observable<BaseResponse> closeNonSecretPay(final String carNum, final AvoidCloseToPayEntity entity){
		TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "CarInfo");
				map.put("method", "closeNonSecretPay");
				map.put("channelId", entity.channelId);
				map.put("channelValue", String.valueOf(entity.paymentvalue));
				map.put("carnumber", carNum);
				map.put("channelName", entity.paymentname);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.currencyCn(map);
	}

	/**
	 * Uses different key names from the other CarInfo calls: the channel goes under "channel"
	 * rather than "channelId", and the phone number under "phonenum".
	 */
	public Observable<OpenCarPayEntity> closeCarPay(final String carNum, final String channelId, final String tel) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "CarInfo");
				map.put("method", "closeCarPay");
				// tel is put as given, including null; TreeMap accepts null values, so no check
				// happens here.
				map.put("phonenum", tel);
				map.put("channel", channelId);
				map.put("carnumber", carNum);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.closeCarPay(treeMap);
	}

	/**
	 * Same base map and "carnum" key as bindCarNum, but the reply is read as a plain BaseResponse
	 * via currencyCn.
	 */
	public Observable<BaseResponse> unbindCarNum(final String carNum) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.baseParamsWithUser();
				treeMap.put("module", "meb");
				treeMap.put("service", "Info");
				treeMap.put("method", "unbindCarnum");
				treeMap.put("carnum", carNum);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.currencyCn(treeMap);

	}

	/**
	 * The current plate goes under "carnum" and the replacement under "newcarnum"; swapping the
	 * arguments would ask the server to rename in the opposite direction.
	 */
	public Observable<CarNumByPhoneEntity> modifyCarNum(final String oldCarNum, final String newCarNum) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.baseParamsWithUser();
				treeMap.put("module", "meb");
				treeMap.put("service", "Info");
				treeMap.put("method", "modifyCarnum");
				treeMap.put("carnum", oldCarNum);
				treeMap.put("newcarnum", newCarNum);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.editCarNum(treeMap);
	}

	/**
	 * Takes no input beyond the user base map and asks CarInfo for "getNonSecretPayList".
	 * getNonSecretPayList further down is the variant that is filtered by plate.
	 */
	public Observable<AvoidCloseToPayEntity> getAvoidClosePayList() {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "CarInfo");
				treeMap.put("method", "getNonSecretPayList");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getAviodColseToPayListData(treeMap);
	}

	/**
	 * A fixed request with only the module/service/method triple added to the user base map.
	 */
	public Observable<CollectionParkEntity> getCollectList() {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "Collect");
				treeMap.put("method", "getCollectList");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCollectList(treeMap);
	}

	/**
	 * Paging keys here are camel-case "pageIndex"/"pageSize". TreeMap keys are case-sensitive, so
	 * the casing must match what each endpoint expects.
	 */
	public Observable<CouponParkEntity> getCouponParkList(final int pageIndex, final int pageSize) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "Info");
				treeMap.put("method", "getMebTicketList");
				treeMap.put("pageIndex", String.valueOf(pageIndex));
				treeMap.put("pageSize", String.valueOf(pageSize));
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCouponParkList(treeMap);
	}

	/**
	 * Unlike getCouponParkList, this endpoint takes lower-case "pageindex"/"pagesize".
	 */
	public Observable<CouponEntity> getCouponList(final int pageIndex, final int pageSize) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "CouponsOrder");
				treeMap.put("method", "getCouponsListByMebid");
				// The ints are converted with String.valueOf, so page 1 with size 20 becomes "1"
				// and "20"; no range check is done on either value.
				treeMap.put("pageindex", String.valueOf(pageIndex));
				treeMap.put("pagesize", String.valueOf(pageSize));
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCouponList(treeMap);
	}

	/**
	 * Shares the ServeCard "getCouponListForWeChat" call with getAvailableCouponList; the two
	 * differ only in the "couponstatus" value.
	 */
	public Observable<CouponEntity> getWeChatCouponList(final int pageIndex, final int pageSize) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("pageIndex", String.valueOf(pageIndex));
				treeMap.put("pageSize", String.valueOf(pageSize));
				// Keys are put in a different order than elsewhere, which has no effect: TreeMap
				// keeps its keys sorted, so the map handed to signAll is ordered the same way
				// regardless of insertion order.
				treeMap.put("isPage", "1");
				treeMap.put("module", "meb");
				treeMap.put("service", "ServeCard");
				treeMap.put("method", "getCouponListForWeChat");
				// The status value "2" is the only thing separating this list from
				// getAvailableCouponList, which sends "1".
				treeMap.put("couponstatus", "2");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCouponList(treeMap);
	}


	/**
	 * Same request as getWeChatCouponList with paging flag "isPage" set to "1", differing only in
	 * "couponstatus".
	 */
	public Observable<CouponEntity> getAvailableCouponList(final int pageIndex, final int pageSize) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("pageIndex", String.valueOf(pageIndex));
				treeMap.put("pageSize", String.valueOf(pageSize));
				treeMap.put("isPage", "1");
				treeMap.put("module", "meb");
				treeMap.put("service", "ServeCard");
				treeMap.put("method", "getCouponListForWeChat");
				treeMap.put("couponstatus", "1");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCouponList(treeMap);
	}

	/**
	 * Uses module "sys" instead of "meb" and sends the coupon id under "id". The reply reuses the
	 * CouponEntity list parser.
	 */
	public Observable<CouponEntity> getMebCouponInfo(final String couponId) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "sys");
				treeMap.put("service", "CouponInfo");
				treeMap.put("method", "getMebCouponInfoByCoupnid");
				treeMap.put("id", couponId);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCouponList(treeMap);
	}

	/**
	 * Sends both the entity's id and its couponid, so both fields must be filled before calling. A
	 * null entity throws from this method while the map is built.
	 */
	public Observable<BaseResponse> activateCoupon(final CouponEntity entity) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "sys");
				treeMap.put("service", "CouponInfo");
				treeMap.put("method", "activateCouponByMebId");
				treeMap.put("id", entity.id);
				treeMap.put("couponid", entity.couponid);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.currency(treeMap);
	}

	/**
	 * Takes only the user base map plus the "blc" ConsumeWater triple; there are no paging or
	 * filter keys.
	 */
	public Observable<InvoiceMoneyEntity> getInvoiceMoney() {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "blc");
				map.put("service", "ConsumeWater");
				map.put("method", "getUnOpenInvoicePrice");
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.getInvoiceMoney(treeMap);
	}

	/**
	 * Free-text fields (recipient name and address) go through TextSpanUtils.encodeText before
	 * being put, while phone and endTime are sent as given.
	 */
	public Observable<BaseResponse> createInvoice(final InvoiceCreateEntity entity){
		TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "blc");
				treeMap.put("service", "Invoice");
				treeMap.put("method", "createInvoice");
				// Encoding happens before signAll, so the signed value is the encoded text rather
				// than the raw input.
				treeMap.put("recipients", TextSpanUtils.encodeText(entity.name));
				treeMap.put("tel", entity.phone);
				treeMap.put("addr", TextSpanUtils.encodeText(entity.address));
				treeMap.put("endtime", entity.endTime);
				// Both type flags are fixed strings here, so every invoice created through this
				// method carries the same "typepark" and "typerecharge" values.
				treeMap.put("typepark", "1");
				treeMap.put("typerecharge", "0");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.currencyCn(map);
	}

	/**
	 * Lower-case "pageindex"/"pagesize" keys, matching the other "blc" and CardOrder list calls.
	 */
	public Observable<InvoiceHistoryListEntity> getInvoiceHistory(final int pageIndex, final int pageSize){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "blc");
				map.put("service", "Invoice");
				map.put("method", "getInvoiceDataList");
				map.put("pageindex", String.valueOf(pageIndex));
				map.put("pagesize", String.valueOf(pageSize));
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.getInvoiceDataList(treeMap);
	}

	/**
	 * Camel-case paging keys; the page argument is sent as is, so any page base the server expects
	 * must be supplied by the caller.
	 */
	public Observable<MessageEntity> getMessageList(final int page, final int pageSize) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "MsgTemplate");
				treeMap.put("method", "getMebMsgList");
				treeMap.put("pageIndex", String.valueOf(page));
				treeMap.put("pageSize", String.valueOf(pageSize));
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getMessageList(treeMap);
	}

	/**
	 * ids is one string sent whole under "msgids"; this method does no splitting or joining.
	 */
	public Observable<BaseResponse> removeMessages(final String ids){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "MsgRemove");
				treeMap.put("method", "addRemoveMsg");
				treeMap.put("msgids", ids);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.currency(treeMap);
	}

	/**
	 * Always asks for ticket data by sending "isshowticket" as "1"; there is no parameter to turn
	 * it off.
	 */
	public Observable<User> getUserInfo() {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "Info");
				treeMap.put("method", "getMebInfobyMebId");
				treeMap.put("isshowticket", "1");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getUserInfoById(treeMap);
	}

	/**
	 * Lists cards for the current user with lower-case paging keys and parses the reply as
	 * MonCardEntity.
	 */
	public Observable<MonCardEntity> getMonCardList(final int page, final int pageSize) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "CardOrder");
				treeMap.put("method", "getCardListByMebId");
				treeMap.put("pageindex", String.valueOf(page));
				treeMap.put("pagesize", String.valueOf(pageSize));
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getMonCardListById(treeMap);
	}

	/**
	 * Scopes the history to one card through "cardid". Paging keys are lower-case, as in
	 * getMonCardList.
	 */
	public Observable<MonCardSaveHistoryEntity> getMonCardRechargeHistory(final int pageIndex, final int pageSize, final String id) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "CardOrderList");
				treeMap.put("method", "getCardOrderListByCardid");
				treeMap.put("pageindex", String.valueOf(pageIndex));
				treeMap.put("pagesize", String.valueOf(pageSize));
				treeMap.put("cardid", id);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getMonCardRechargeHistory(treeMap);
	}

	/**
	 * Optional fields are skipped only when null, so an empty string is still sent, unlike
	 * monthCardRecharge, which skips empty strings too. "isfirst" is always "0" here.
	 */
	public Observable<MonCardRechargeEntity> continueMonCardRecharge(final MonCardRechargeEntity entity) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.baseParamsWithUser();
				treeMap.put("module", "meb");
				treeMap.put("service", "CardOrderList");
				treeMap.put("method", "continueFee4CardByQQPay");
				treeMap.put("cardid", entity.cardid);
				treeMap.put("cardnum", entity.cardnum);
				treeMap.put("paytype", entity.paytype);
				// Null-only checks: rechargetype "" is put as an empty value, while null leaves
				// the key out entirely.
				if (entity.rechargetype != null) {
					treeMap.put("rechargetype", entity.rechargetype);
				}
				if (entity.rechargeprice != null) {
					treeMap.put("rechargeprice", entity.rechargeprice);
				}
				if (entity.rechargemoney != null) {
					treeMap.put("rechargemoney", entity.rechargemoney);
				}
				if (entity.businesstype != null) {
					treeMap.put("businesstype", entity.businesstype);
				}
				// Fixed to "0" for this method; getMonCardOrderDate is the one that lets the
				// caller choose.
				treeMap.put("isfirst", "0");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.monthCardRecharge(treeMap);
	}

	/**
	 * Builds the monthly card recharge order from the entity plus the chosen return URL and pay
	 * channel id. The pay type and the coupon keys are decided by branches below. Any non-empty
	 * rechargeprice that is not a number makes Double.parseDouble throw, and that exception comes
	 * out of this method.
	 */
	public Observable<MonCardRechargeEntity> monthCardRecharge(final MonCardRechargeEntity entity, final String returnUrl, final String payId) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.baseParamsWithUser();
				treeMap.put("module", "meb");
				treeMap.put("service", "CardOrderList");
				treeMap.put("method", "monthCardRechargePlus");
				treeMap.put("cardid", entity.cardid);
				treeMap.put("cardnum", entity.cardnum);
				treeMap.put("paytype", entity.paytype);
				// walletprice is put without a check, so a null value is stored as a null entry
				// rather than left out.
				treeMap.put("walletprice", entity.walletprice);
				// TextUtils.isEmpty treats null and "" the same, so both leave "rechargetype" off
				// the request.
				if (!TextUtils.isEmpty(entity.rechargetype)) {
					treeMap.put("rechargetype", entity.rechargetype);
				}
				// payId is sent as "rechargeway" and returnUrl as "returnurl"; each one is skipped
				// when null or empty.
				if(!TextUtils.isEmpty(payId)){
					treeMap.put("rechargeway", payId);
				}
				if(!TextUtils.isEmpty(returnUrl)){
					treeMap.put("returnurl", returnUrl);
				}
				// Without a positive recharge price the order is sent with pay type "1"
				if (!TextUtils.isEmpty(entity.rechargeprice) && Double.parseDouble(entity.rechargeprice) > 0) {
					// Example: rechargeprice "25.5" parses to 25.5, which is greater than 0, so
					// "rechargeprice" is sent and paytype keeps the entity's value. With "0" or ""
					// the key is left out.
					treeMap.put("rechargeprice", entity.rechargeprice);
				}else{
					// This overwrites the "paytype" put earlier from the entity, because put on an
					// existing TreeMap key replaces its value.
					treeMap.put("paytype", "1");
				}
				// The entity's totalPrice is sent under the key "rechargemoney", not under a
				// total-named key.
				if (!TextUtils.isEmpty(entity.totalPrice)) {
					treeMap.put("rechargemoney", entity.totalPrice);
				}
				if (!TextUtils.isEmpty(entity.businesstype)) {
					treeMap.put("businesstype", entity.businesstype);
				}
				// beecardsize is always sent, converted with String.valueOf, even when no bee card
				// is selected.
				treeMap.put("beecardsize", String.valueOf(entity.beecardsize));
				// A selected bee card takes precedence. Its cardNo and deductprice are sent with
				// coupon type payCodeFive, and the entity's own couponcode and couponvalue are
				// then ignored.
				if(entity.selectBeeCard != null){
					treeMap.put("coupontype", SelectPaymentActivity.payCodeFive);
					treeMap.put("couponcode", entity.selectBeeCard.cardNo);
					treeMap.put("couponvalue", String.valueOf(entity.selectBeeCard.deductprice));
				}else{
					// Without a bee card the coupon type is always payCodeTwo, even when neither
					// couponcode nor couponvalue is present, so the type key is sent on its own.
					treeMap.put("coupontype", SelectPaymentActivity.payCodeTwo);
					if(!TextUtils.isEmpty(entity.couponcode))
						treeMap.put("couponcode", entity.couponcode);
					// Only a strictly positive couponvalue is sent; a value of 0 or less omits the
					// key.
					if(entity.couponvalue > 0)
						treeMap.put("couponvalue", String.valueOf(entity.couponvalue));
				}
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.monthCardRecharge(treeMap);
	}

	/**
	 * The boolean becomes "1" for true and "0" for false under "isfirst"; cardid and cardnum are
	 * sent as given.
	 */
	public Observable<MonCardOrderDateEntity> getMonCardOrderDate(final String cardid, final String cardnum, final boolean isFirst) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "CardOrderList");
				treeMap.put("method", "getCardOrderDate");
				treeMap.put("cardid", cardid);
				treeMap.put("cardnum", cardnum);
				if (isFirst) {
					treeMap.put("isfirst", "1");
				} else {
					treeMap.put("isfirst", "0");
				}
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCardOrderDate(treeMap);
	}

	/**
	 * The content is passed through encodeText before signing, in the same way as the invoice and
	 * withdrawal text fields.
	 */
	public Observable<BaseResponse> addComplain(final String content) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "Msg");
				treeMap.put("method", "addComplain");
				treeMap.put("content", TextSpanUtils.encodeText(content));
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.currencyCn(treeMap);
	}

	/**
	 * Uses module "tra". A value of -1 marks beginTime or endTime as unset, and lastTime only
	 * matters after the first page. comId goes under the key "comidV2".
	 */
	public Observable<ParkHistoryEntity> getParkHistory(final int pageIndex, final int pageSize, final long beginTime, final long endTime, final long lastTime, final String comId) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "tra");
				map.put("service", "BigOrder");
				map.put("method", "getParkingHis");
				map.put("pageIndex", String.valueOf(pageIndex));
				map.put("pageSize", String.valueOf(pageSize));
				// mebid is read from StorageConfig and added explicitly, on top of whatever
				// userParams already holds; if userParams also sets "mebid", this put replaces it.
				map.put("mebid", StorageConfig.getInstance(App.getInstance()).getMebId());
				// Only the exact value -1 skips the key. Other values, including 0 or other
				// negatives, are sent as numbers, for example beginTime 0 is sent as "0".
				if (beginTime != -1) {
					map.put("begintime", String.valueOf(beginTime));
				}
				if (endTime != -1) {
					map.put("endtime", String.valueOf(endTime));
				}
				// The first page (pageIndex 1) sends no "lasttime". For pageIndex 2 with lastTime
				// 1234 the map gains "lasttime" = "1234", so callers must carry that value over
				// from the previous page.
				if (pageIndex != 1) {
					map.put("lasttime", String.valueOf(lastTime));
				}
				// comId is optional; null or empty leaves "comidV2" out.
				if(!TextUtils.isEmpty(comId)){
					map.put("comidV2", comId);
				}
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.getParkHistoryList(treeMap);
	}

	/**
	 * Takes no arguments, and its reply is parsed with the same getParkHistoryList call and
	 * ParkHistoryEntity type as getParkHistory.
	 */
	public Observable<ParkHistoryEntity> getStopCarPloList(){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "MebStopCarPlo");
				treeMap.put("method", "getMebStopCarPloList");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getParkHistoryList(treeMap);
	}

	/**
	 * The amount string goes under "rechargeprice" unchanged; there is no numeric parsing here,
	 * unlike monthCardRecharge.
	 */
	public Observable<CouponEntity> shareCoupon(final String amount){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "Info");
				map.put("method", "shareGiveCoupons");
				map.put("rechargeprice", amount);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.sharedCoupon(treeMap);
	}

	/**
	 * Starts from baseParamsWithUser. rechargetype and price are always put, even when null, while
	 * payId and backUrl are added only when non-empty.
	 */
	public Observable<PaySuccessEntity> createRechargeOrder(final String price, final String rechargetype, final String backUrl, final String payId){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.baseParamsWithUser();
				map.put("module", "meb");
				map.put("service", "Recharge");
				map.put("method", "createRechargeOrderByPay");
				map.put("rechargetype", rechargetype);
				map.put("rechargeprice", price);
				// Same optional "rechargeway"/"returnurl" handling as monthCardRecharge, so both
				// recharge flows send identical keys for the pay channel and the return target.
				if(!TextUtils.isEmpty(payId)){
					map.put("rechargeway", payId);
				}
				if(!TextUtils.isEmpty(backUrl)){
					map.put("returnurl", backUrl);
				}
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.walletOrder(treeMap);
	}

	/**
	 * The server method is "getAccountTradeDetails" on service "Idetails"; paging keys are
	 * lower-case.
	 */
	public Observable<WalletHistoryEntity> getWalletRechargeHistory(final int pageIndex, final int pageSize){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "Idetails");
				map.put("method", "getAccountTradeDetails");
				map.put("pageindex", String.valueOf(pageIndex));
				map.put("pagesize", String.valueOf(pageSize));
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.getWalletRechargeHistory(treeMap);
	}

	/**
	 * The only call that uses module "rmeb"; the card id is sent as "cardid".
	 */
	public Observable<CarEntity> getMonCarNums(final String cardId){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "rmeb");
				map.put("service", "CardCarNumber");
				map.put("method", "getCarnumberByCardidForApp");
				map.put("cardid", cardId);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.getMonCarNums(treeMap);
	}

	/**
	 * Builds the URL locally with no request. Its pieces are ApiConfig.imageUrl followed by
	 * strings that, read in order, spell
	 * module=sys&service=File&method=view&type=headimg&fileName=, the stored mebId, then
	 * -orignal.png&downLoadTime= and the given time. The field urlBuilder is passed along to
	 * DensityUtils.buildString.
	 */
	public String getHeadImageUrl(String downloadTime) {

		// downloadTime is already a String; String.valueOf returns it as is, and a null argument
		// becomes the text "null". The member id is read from StorageConfig on every call, so the
		// URL follows the member id currently stored.
		String headimgUrl = DensityUtils.buildString(urlBuilder, 
				ApiConfig.imageUrl, "module", "=sys", "&", "service", "=File", "&", "method",
				"=view", "&", "type", "=headimg", "&", "fileName=", StorageConfig.getInstance(App.getInstance()).getMebId(),
				"-orignal.png&downLoadTime=", String.valueOf(downloadTime));

		return headimgUrl;

	}

	/**
	 * open is passed through unchanged as "autopay"; this method does no validation or mapping of
	 * its value.
	 */
	public Observable<BaseResponse> setAutoPay(final String carNum, final String open) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "CarInfo");
				map.put("method", "setAutoPay");
				map.put("carnumber", carNum);
				map.put("autopay", open);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.currencyCn(treeMap);
	}

	/**
	 * Filters the non-secret payment list by plate, sent under "carnumber", using the server
	 * method "getNonSecretList".
	 */
	public Observable<AvoidCloseToPayEntity> getNonSecretPayList(final String carNum){
		TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "CarInfo");
				map.put("method", "getNonSecretList");
				map.put("carnumber", carNum);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.getNoSecretPayList(map);
	}

	/**
	 * Shares getCarNumList and CarEntity with getCarNumPaymentList; only the server method name
	 * differs.
	 */
	public Observable<CarEntity> getCarNumList() {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "CarInfo");
				treeMap.put("method", "getCarNumList");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCarNumList(treeMap);
	}

	/**
	 * Same shape as getCarNumList but asks for "getCarNumPaymentList".
	 */
	public Observable<CarEntity> getCarNumPaymentList(){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "CarInfo");
				treeMap.put("method", "getCarNumPaymentList");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCarNumList(treeMap);
	}

	/**
	 * Reads the current setting with no extra keys; setWeChatNotify writes it.
	 */
	public Observable<WXNotifyEntity> getWeChatNotify(){
		TreeMap<String, String> treemap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "Info");
				treeMap.put("method", "getWeChatNotify");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getWeChatNotify(treemap);
	}

	/**
	 * The int status is sent as text under "wechatnotify", so 1 becomes "1"; no range check is
	 * done.
	 */
	public Observable<BaseResponse> setWeChatNotify(final int status){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "Info");
				map.put("method", "setWeChatNotify");
				map.put("wechatnotify", String.valueOf(status));
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.currency(treeMap);
	}


	/**
	 * Same pattern as setWeChatNotify, but writes "pushnotify" through the server method
	 * "setMebPushNotify".
	 */
	public Observable<BaseResponse> setPushNotify(final int status) {
		TreeMap<String,String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "Info");
				map.put("method", "setMebPushNotify");
				map.put("pushnotify", String.valueOf(status));
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.currency(map);
	}

	/**
	 * Builds the same module/service/method triple and "wechatnotify" key as setWeChatNotify and
	 * sends it through the same currency call.
	 */
	public Observable<BaseResponse> setWeChatNotifyStatus(final int status){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "Info");
				map.put("method", "setWeChatNotify");
				map.put("wechatnotify", String.valueOf(status));
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.currency(treeMap);
	}

	/**
	 * Uses module "tra" and sends the given id under "orderid".
	 */
	public Observable<BaseResponse> addRmHistory(final String rmOrderId) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "tra");
				map.put("service", "RmHistory");
				map.put("method", "addRmHistory");
				map.put("orderid", rmOrderId);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.currency(treeMap);
	}

	/**
	 * Fetches one order by "orderid", reusing ParkHistoryEntity as the reply type but through a
	 * separate getParkingDetail service call.
	 */
	public Observable<ParkHistoryEntity> getParkingDetail(final String id){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "tra");
				map.put("service", "BigOrder");
				map.put("method", "getParkingDetail");
				map.put("orderid", id);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.getParkingDetail(treeMap);
	}

	/**
	 * urlCode is sent as "urlcode", and the reply carries the link data as WebLinkUrlEntity.
	 */
	public Observable<WebLinkUrlEntity> getApplinkUrl(final String urlCode) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> map = RequestParams.userParams();
				map.put("module", "meb");
				map.put("service", "Info");
				map.put("method", "getApplinkUrl");
				map.put("urlcode", urlCode);
				subscriber.onNext(RequestParams.signAll(map));
			}
		}).toBlocking().first();
		return apiService.getApplinkUrl(treeMap);
	}

	/**
	 * Starts from defaultParams rather than a user-bound base map, as getCarModelList,
	 * getVerifyRemind and getMyFinanceTaskMemo also do.
	 */
	public Observable<CarBrandEntity> getCarBrandList() {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.defaultParams();
				treeMap.put("module", "sys");
				treeMap.put("service", "CarBrand");
				treeMap.put("method", "getCarBrandList");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCarBrandList(treeMap);
	}

	/**
	 * Adds "brandid" to the brand request and parses the reply with the same getCarBrandList call
	 * and CarBrandEntity type.
	 */
	public Observable<CarBrandEntity> getCarModelList(final String brandId) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.defaultParams();
				treeMap.put("module", "sys");
				treeMap.put("service", "CarBrand");
				treeMap.put("method", "getCarModelList");
				treeMap.put("brandid", brandId);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getCarBrandList(treeMap);
	}


	/**
	 * Unlike the neighbouring CarBrand reads, this write starts from baseParamsWithUser and
	 * replies through currencyCn.
	 */
	public Observable<BaseResponse> setMebCarModel(final String carNum, final String carModelId){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.baseParamsWithUser();
				treeMap.put("module", "sys");
				treeMap.put("service", "CarBrand");
				treeMap.put("method", "setMebCarModel");
				treeMap.put("carnumber", carNum);
				treeMap.put("carmodelid", carModelId);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.currencyCn(treeMap);
	}

	/**
	 * A defaultParams request keyed only by plate under "carnumber".
	 */
	public Observable<CarAuthenticationEntity> getVerifyRemind(final String carNum) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.defaultParams();
				treeMap.put("module", "sys");
				treeMap.put("service", "CarBrand");
				treeMap.put("method", "getVerifyRemind");
				treeMap.put("carnumber", carNum);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getVerifyRemind(treeMap);
	}

	/**
	 * Sends the plate plus the car code and engine code as given, with no encoding or trimming.
	 */
	public Observable<BaseResponse> verifyCarNumber(final String carNum, final String carCode, final String engineCode){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.baseParamsWithUser();
				treeMap.put("module", "sys");
				treeMap.put("service", "CarBrand");
				treeMap.put("method", "verifyCarNumber");
				treeMap.put("carnumber", carNum);
				treeMap.put("carcode", carCode);
				treeMap.put("enginecode", engineCode);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.currencyCn(treeMap);
	}


	/**
	 * returnUrl is put unconditionally under "returnurl", even when null or empty, unlike the
	 * recharge methods, which skip empty values.
	 */
	public Observable<PaymentEntity> getMebContractList(final String returnUrl) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "sys");
				treeMap.put("service", "PaymentInfo");
				treeMap.put("method", "getMebContractList");
				treeMap.put("returnurl", returnUrl);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getMebContractList(treeMap);
	}

	/**
	 * Uses module "finance" with defaultParams and no further keys.
	 */
	public Observable<FinanceTaskMemoEntity> getMyFinanceTaskMemo(){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.defaultParams();
				treeMap.put("module", "finance");
				treeMap.put("service", "BeeFinanceTask");
				treeMap.put("method", "getMyFinanceTaskMemo");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getMyFinanceTaskMemo(treeMap);
	}

	/**
	 * cardStatus is sent as given under "cardstatus", with camel-case paging keys and the server
	 * method "getCardListForWeChat".
	 */
	public Observable<BeeCardEntity> getBeeCardList(final int pageIndex, final int pageSize, final String cardStatus){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "ServeCard");
				treeMap.put("cardstatus", cardStatus);
				treeMap.put("pageIndex", String.valueOf(pageIndex));
				treeMap.put("pageSize", String.valueOf(pageSize));
				treeMap.put("method", "getCardListForWeChat");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getBeeCardListForAPP(treeMap);
	}

	/**
	 * Sends one "orderid" and reads the reply with the same getBeeCardListForAPP call used for the
	 * card list.
	 */
	public Observable<BeeCardEntity> activateBeeCard(final String orderId) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "ServeCard");
				treeMap.put("method", "activateBeeCardForAPP");
				treeMap.put("orderid", orderId);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getBeeCardListForAPP(treeMap);
	}

	/**
	 * Sends the order id and the recipient phone under "tel"; the reply is a plain BaseResponse
	 * through currency.
	 */
	public Observable<BaseResponse> donateBeeCard(final String orderId, final String tel) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "ServeCard");
				treeMap.put("method", "donateBeeCardForAPP");
				treeMap.put("orderid", orderId);
				treeMap.put("tel", tel);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.currency(treeMap);
	}

	/**
	 * cardcode, tel and cardname are always put, and carnumber is the one optional key.
	 */
	public Observable<BaseResponse> donateClpCard(final String cardcode, final String tel, final String carnumber, final String cardname){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "ServeCard");
				treeMap.put("method", "donateClpCard");
				treeMap.put("cardcode", cardcode);
				treeMap.put("tel", tel);
				// A null or empty plate leaves "carnumber" out of the request rather than sending
				// an empty value.
				if(!TextUtils.isEmpty(carnumber)){
					treeMap.put("carnumber", carnumber);
				}
				treeMap.put("cardname", cardname);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.currencyCn(treeMap);
	}

	/**
	 * money is sent as text under "withdrawmoney", with no numeric check; memo is encoded and the
	 * phone goes under "userPhoneNum".
	 */
	public Observable<BaseResponse> submitWithdrawOrder(final String money, final String memo, final String mePhone){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "WithdrawOrder");
				treeMap.put("method", "addOrSubmitWithdrawOrder");
				treeMap.put("withdrawmoney", money);
				// Only memo is encoded; withdrawmoney and userPhoneNum are put exactly as passed.
				treeMap.put("memo", TextSpanUtils.encodeText(memo));
				treeMap.put("userPhoneNum", mePhone);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.currencyCn(treeMap);
	}

	/**
	 * Paging is camel-case here, and the phone goes under "userPhoneNum" as in
	 * submitWithdrawOrder.
	 */
	public Observable<WithdrawalsEntity> getWithdrawOrderList(final int pageIndex, final int pageSize, final String mePhone) {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "WithdrawOrder");
				treeMap.put("method", "getWithdrawOrderList");
				treeMap.put("pageIndex", String.valueOf(pageIndex));
				treeMap.put("pageSize", String.valueOf(pageSize));
				treeMap.put("userPhoneNum", mePhone);
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getWithdrawlsList(treeMap);
	}

	/**
	 * Shares getWithdrawlsList and WithdrawalsEntity with getWithdrawOrderList, but sends only the
	 * "getMebWallet" triple with no paging or phone.
	 */
	public Observable<WithdrawalsEntity> getMebWallet() {
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "WithdrawOrder");
				treeMap.put("method", "getMebWallet");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getWithdrawlsList(treeMap);
	}

	/**
	 * Asks service "Info" for "getWithdrawStatus" with no extra keys; the reply is typed as
	 * WalletApplyEntity.
	 */
	public Observable<WalletApplyEntity> getWithdrawStatus(){
		TreeMap<String, String> treeMap = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
			@Override
			public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
				TreeMap<String, String> treeMap = RequestParams.userParams();
				treeMap.put("module", "meb");
				treeMap.put("service", "Info");
				treeMap.put("method", "getWithdrawStatus");
				subscriber.onNext(RequestParams.signAll(treeMap));
			}
		}).toBlocking().first();
		return apiService.getWithdrawStatus(treeMap);
	}


}
