/*
 * Builds request parameter maps for home-screen, parking-order, coupon and prepayment calls, hands
 * each one to a shared ApiService and returns the resulting Observable to the caller. Every
 * request method takes the same path: an inline Observable builds a TreeMap from
 * RequestParams.defaultParams() or userParams(), adds module, service and method keys plus fields
 * for that call, and passes the map through RequestParams.signAll. toBlocking().first() then pulls
 * that map synchronously before the ApiService method is called. The singleton and the ApiService
 * are static fields, and the private constructor makes getInstance() the only way to get an
 * instance, so the service always exists before any request method runs. Three coupon-aware
 * methods use one shared rule to turn a coupon's use type into a deductiontime value in
 * milliseconds.
 */
package com.bramelio.parkbees.home.network;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.home.entity.ArticleEntity;
import com.bramelio.parkbees.home.entity.CouponCardEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.entity.MsgRemindEntity;
import com.bramelio.parkbees.home.entity.NonPayStatusEntity;
import com.bramelio.parkbees.home.network.api.ApiService;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.PaySuccessEntity;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.network.RequestParams;
import com.bramelio.parkbees.publics.ui.activity.SelectPaymentActivity;
import com.synedex.core.model.BaseResponse;
import com.synedex.http.client.NetworkClientManager;
import com.synedex.core.storage.StorageConfig;

import java.math.BigDecimal;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;

public class HomeRepository {
    /**
     * Created lazily by getInstance() and never reset, so a single instance serves the whole
     * process.
     */
    private static HomeRepository instance;
    /**
     * Created from ApiConfig.systemUrl on the first getInstance() call and reused after that, so a
     * later change to that URL does not rebuild it. Instance methods read this field directly and
     * rely on getInstance() having set it.
     */
    private static ApiService apiService;

    private HomeRepository() {}

    /**
     * synchronized so that two threads calling at once cannot create two instances or two
     * services. The two null checks are independent, so each field is filled by the first call
     * that finds it null.
     */
    public static synchronized HomeRepository getInstance() {
        if (instance == null) {
            instance = new HomeRepository();
        }
        if (apiService == null) {
            apiService = NetworkClientManager.getInstance().createService(ApiService.class, ApiConfig.systemUrl);
        }
        return instance;
    }

    public Observable<ArticleEntity> loadArticleList(final int pageIndex, final int pageSize) {
        // No asynchronous work happens here. toBlocking().first() subscribes on the calling
        // thread, runs call() at once and returns the single map it emits; call() never signals
        // completion, but first() returns after the first onNext. An exception thrown inside
        // call(), for example by signAll, is rethrown from first() here rather than reaching the
        // returned Observable's onError.
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // Starts from defaultParams, as searchNearbyParkLots does; every other request
                // here starts from userParams.
                TreeMap<String, String> map = RequestParams.defaultParams();
                map.put("module", "comp");
                map.put("service", "HomePageArticle");
                map.put("method", "getHomePageArticleForAPP");
                // Page values are sent as decimal strings with no range check, so zero or negative
                // numbers reach the request unchanged. isPage is "1" on every call.
                map.put("pageIndex", String.valueOf(pageIndex));
                map.put("pageSize", String.valueOf(pageSize));
                map.put("isPage", "1");

                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        // Nothing in this method subscribes to the returned Observable; only the parameter map is
        // built eagerly.
        return apiService.getArticleList(map);
    }

    public Observable<CurrentParkInfoEntity> loadCurrentPark() {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "tra");
                map.put("service", "Prepayment");
                map.put("method", "getNoPayOrdersByMeb");
                // The member id is read from StorageConfig when this method is called, inside the
                // blocking build step. A request built before a login change therefore still
                // carries the old id.
                map.put("mebid", StorageConfig.get(App.getInstance()).getMemberId());
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getCurrentParkByID(map);
    }

    /**
     * 根据获取停车记录ID，来获取未支付记录
     */
    @Deprecated
    public Observable<CurrentParkInfoEntity> loadNoPayParkByOrder(
            final String orderId, final String couponType, final String couponCode) {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "tra");
                map.put("service", "Prepayment");
                map.put("method", "getNopayOrderById");
                map.put("orderid", orderId);
                // Coupon fields are left out entirely when null or empty, because
                // TextUtils.isEmpty treats null and "" the same way. They are never sent as empty
                // strings.
                if (!TextUtils.isEmpty(couponType)) {
                    map.put("couponType", couponType);
                }
                if (!TextUtils.isEmpty(couponCode)) {
                    map.put("couponCode", couponCode);
                }
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        // Uses the same ApiService method as loadOrderWithCoupon. The two requests differ only in
        // the map: the method key (getNopayOrderById here) and the coupon fields.
        return apiService.getCurrentParkByCarNum(map);
    }

    public Observable<CurrentParkInfoEntity> loadOrderWithCoupon(
            final String orderId, final CouponCardEntity couponCard) {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "tra");
                map.put("service", "Prepayment");
                map.put("method", "getOrderAndCouponInfoById");
                map.put("orderid", orderId);
                // With a coupon, each of type, code and amount is added only when it is non-empty.
                // Without one, couponType is set to "0" and neither couponCode nor couponsAmount
                // is sent; submitPrepayOrder instead falls back to the order's own couponCode.
                if (couponCard != null) {
                    String type = couponCard.getType();
                    if (!TextUtils.isEmpty(type)) {
                        map.put("couponType", type);
                    }
                    String couponCode = couponCard.getNo();
                    if (!TextUtils.isEmpty(couponCode)) {
                        map.put("couponCode", couponCode);
                    }
                    String couponAmount = couponCard.getCouponAmount();
                    if (!TextUtils.isEmpty(couponAmount)) {
                        map.put("couponsAmount", couponAmount);
                    }
                    // Use-type fields are sent only when isClp() is true and cUseType is
                    // non-empty. Use type "1" sends couponUseType alone, and "2" and "3" also send
                    // deductiontime. Any other value sends couponUseType without deductiontime.
                    if (couponCard.isClp() && !TextUtils.isEmpty(couponCard.cUseType)) {
                        map.put("couponUseType", couponCard.cUseType);
                        if (!("1".equals(couponCard.cUseType))) {
                            if ("2".equals(couponCard.cUseType)) {
                                // Treats cRestAmount as hours and multiplies it by 3,600,000
                                // (60*60*1000, well inside int range); longValue drops any
                                // fractional milliseconds. For example, 1.5 gives 5,400,000 and
                                // 0.25 gives 900,000. If the BigDecimal constructor rejects the
                                // value, the exception is thrown inside call() and comes out of
                                // first().
                                long deductionTime = new BigDecimal(couponCard.cRestAmount).
                                        multiply(new BigDecimal(60 * 60 * 1000)).longValue();
                                map.put("deductiontime", String.valueOf(deductionTime));
                            } else if ("3".equals(couponCard.cUseType)) {
                                // Same conversion, but use type "3" takes its hours from
                                // cUseLimit, while type "2" takes them from cRestAmount. For
                                // example, a cUseLimit of 2 gives 7,200,000.
                                long deductionTime = new BigDecimal(couponCard.cUseLimit).
                                        multiply(new BigDecimal(60 * 60 * 1000)).longValue();
                                map.put("deductiontime", String.valueOf(deductionTime));
                            }
                        }
                    }
                } else {
                    map.put("couponType", "0");
                }
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getCurrentParkByCarNum(map);
    }

    public Observable<MsgRemindEntity> loadMonthCardRemind() {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "meb");
                map.put("service", "CardOrderList");
                map.put("method", "getMonthCardRemind");
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getMsgRemind(map);
    }

    public Observable<BaseResponse> markArticleRead(final String articleId) {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "comp");
                map.put("service", "HomePageArticle");
                map.put("method", "addHomeArticleRead");
                map.put("id", articleId);
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        // currency returns a plain BaseResponse, so the caller gets only the generic response for
        // this call.
        return apiService.currency(map);
    }

    /**
     * 提交预支付
     */
    @Deprecated
    public Observable<PaySuccessEntity> submitPrepaymentOrder(
            final CurrentParkInfoEntity parkInfo, final int type, final int payType, final int isWallet,
            final String returnUrl, final String payTypeWay) {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "tra");
                map.put("service", "Prepayment");
                map.put("method", "prepaymentOrder");
                map.put("mebid", StorageConfig.get(App.getInstance()).getMemberId());
                // The phone number is read from DBPreferences when the request is built, together
                // with the member id from StorageConfig.
                DBPreferences db = DBPreferences.getDefault(App.getInstance());
                map.put("phonenum", db.getUserNumberPhone());
                map.put("carnumber", parkInfo.carnumber);
                map.put("orderid", parkInfo.id);
                // String.valueOf gives each numeric field its default Java text form, and that
                // text is what the request carries. For example, a double field holding 5 is sent
                // as "5.0".
                map.put("amount", String.valueOf(parkInfo.amount));
                map.put("price", String.valueOf(parkInfo.price));
                map.put("ticketCount", String.valueOf(parkInfo.ticketCount));
                map.put("ticketAmount", String.valueOf(parkInfo.ticketAmount));
                map.put("ticketCode", parkInfo.ticketCode);
                map.put("receivableprice", String.valueOf(parkInfo.receivableprice));
                map.put("type", String.valueOf(type));
                map.put("payType", String.valueOf(payType));
                map.put("iswallet", String.valueOf(isWallet));
                if (!TextUtils.isEmpty(returnUrl)) {
                    map.put("returnurl", returnUrl);
                }

                if (!TextUtils.isEmpty(payTypeWay)) {
                    map.put("payTypeWay", payTypeWay);
                }

                // A selected bee card takes precedence over the order's coupon. It sends
                // payCodeFive with the card number; otherwise payCodeTwo is sent with
                // parkInfo.couponCode. couponsAmount comes from parkInfo in both cases.
                if (parkInfo.selectBeeCard != null) {
                    map.put("couponType", SelectPaymentActivity.payCodeFive);
                    map.put("couponCode", String.valueOf(parkInfo.selectBeeCard.cardNo));
                } else {
                    map.put("couponType", SelectPaymentActivity.payCodeTwo);
                    map.put("couponCode", parkInfo.couponCode);
                }
                map.put("couponsAmount", String.valueOf(parkInfo.couponsAmount));

                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.prePaymentOrder(map);
    }

    /**
     * 最新的预支付提交
     */
    public Observable<PaySuccessEntity> submitPrepayOrder(
            final CurrentParkInfoEntity parkInfo, final CouponCardEntity couponCard, final int type,
            final int payType, final int isWallet, final String returnUrl, final String payTypeWay) {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "tra");
                map.put("service", "Prepayment");
                map.put("method", "prepayOrder");
                map.put("mebid", StorageConfig.get(App.getInstance()).getMemberId());
                DBPreferences db = DBPreferences.getDefault(App.getInstance());
                map.put("phonenum", db.getUserNumberPhone());
                map.put("carnumber", parkInfo.carnumber);
                map.put("orderid", parkInfo.id);
                map.put("amount", String.valueOf(parkInfo.amount));
                map.put("price", String.valueOf(parkInfo.price));
                map.put("ticketCount", String.valueOf(parkInfo.ticketCount));
                map.put("ticketAmount", String.valueOf(parkInfo.ticketAmount));
                map.put("ticketCode", parkInfo.ticketCode);
                map.put("receivableprice", String.valueOf(parkInfo.receivableprice));
                map.put("type", String.valueOf(type));
                map.put("payType", String.valueOf(payType));
                map.put("iswallet", String.valueOf(isWallet));
                if (!TextUtils.isEmpty(returnUrl)) {
                    map.put("returnurl", returnUrl);
                }

                if (!TextUtils.isEmpty(payTypeWay)) {
                    map.put("payTypeWay", payTypeWay);
                }
                // couponsAmount always comes from parkInfo here, even when a couponCard is given.
                // loadOrderWithCoupon takes it from the card instead.
                map.put("couponsAmount", String.valueOf(parkInfo.couponsAmount));

                // The card's type and number are put as returned, with no empty checks, unlike
                // loadOrderWithCoupon. With no card, couponType "0" is paired with the order's own
                // couponCode. The use-type and deductiontime rules below match
                // loadOrderWithCoupon.
                if (couponCard != null) {
                    map.put("couponType", couponCard.getType());
                    map.put("couponCode", couponCard.getNo());
                    if (couponCard.isClp() && !TextUtils.isEmpty(couponCard.cUseType)) {
                        map.put("couponUseType", couponCard.cUseType);
                        if (!("1".equals(couponCard.cUseType))) {
                            if ("2".equals(couponCard.cUseType)) {
                                long deductionTime = new BigDecimal(couponCard.cRestAmount).
                                        multiply(new BigDecimal(60 * 60 * 1000)).longValue();
                                map.put("deductiontime", String.valueOf(deductionTime));
                            } else if ("3".equals(couponCard.cUseType)) {
                                long deductionTime = new BigDecimal(couponCard.cUseLimit).
                                        multiply(new BigDecimal(60 * 60 * 1000)).longValue();
                                map.put("deductiontime", String.valueOf(deductionTime));
                            }
                        }
                    }
                } else {
                    map.put("couponType", "0");
                    map.put("couponCode", parkInfo.couponCode);
                }

                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        // Uses the same ApiService method as the deprecated submitPrepaymentOrder. The requests
        // differ in the method key (prepayOrder versus prepaymentOrder) and in how the coupon
        // fields are chosen.
        return apiService.prePaymentOrder(map);
    }

    /**
     * 对比临时支付信息
     */
    @Deprecated
    public Observable<BaseResponse> checkPaymentUpdated(final CurrentParkInfoEntity parkInfo) {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "tra");
                map.put("service", "Prepayment");
                map.put("method", "isPaymentUpdated");
                map.put("amount", String.valueOf(parkInfo.amount));
                map.put("carnumber", parkInfo.carnumber);
                map.put("price", String.valueOf(parkInfo.price));
                map.put("couponsAmount", String.valueOf(parkInfo.couponsAmount));
                // Applies the same bee-card precedence as submitPrepaymentOrder: payCodeFive with
                // the card number, or otherwise payCodeTwo with the order's coupon code.
                if (parkInfo.selectBeeCard != null) {
                    map.put("couponType", SelectPaymentActivity.payCodeFive);
                    map.put("couponCode", parkInfo.selectBeeCard.cardNo);
                } else {
                    map.put("couponType", SelectPaymentActivity.payCodeTwo);
                    map.put("couponCode", parkInfo.couponCode);
                }
                map.put("ticketCount", String.valueOf(parkInfo.ticketCount));
                map.put("ticketAmount", String.valueOf(parkInfo.ticketAmount));
                map.put("ticketCode", parkInfo.ticketCode);
                map.put("receivableprice", String.valueOf(parkInfo.receivableprice));
                map.put("orderid", parkInfo.id);
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.currencyCn(map);
    }

    /**
     * 最新的对比停车支付信息接口
     */
    public Observable<BaseResponse> comparePrepayOrder(final CurrentParkInfoEntity parkInfo, final CouponCardEntity couponCard) {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "tra");
                map.put("service", "Prepayment");
                map.put("method", "comparePrepayOrderInfo");
                map.put("amount", String.valueOf(parkInfo.amount));
                map.put("carnumber", parkInfo.carnumber);
                map.put("price", String.valueOf(parkInfo.price));
                map.put("couponsAmount", String.valueOf(parkInfo.couponsAmount));
                map.put("ticketCount", String.valueOf(parkInfo.ticketCount));
                map.put("ticketAmount", String.valueOf(parkInfo.ticketAmount));
                map.put("ticketCode", parkInfo.ticketCode);
                map.put("receivableprice", String.valueOf(parkInfo.receivableprice));
                map.put("orderid", parkInfo.id);
                // Adds ploid, which no other prepayment request in this class sends. The coupon
                // fields below are built exactly as in submitPrepayOrder.
                map.put("ploid", parkInfo.ploid);
                if (couponCard != null) {
                    map.put("couponType", couponCard.getType());
                    map.put("couponCode", couponCard.getNo());
                    if (couponCard.isClp() && !TextUtils.isEmpty(couponCard.cUseType)) {
                        map.put("couponUseType", couponCard.cUseType);
                        if (!("1".equals(couponCard.cUseType))) {
                            if ("2".equals(couponCard.cUseType)) {
                                long deductionTime = new BigDecimal(couponCard.cRestAmount).
                                        multiply(new BigDecimal(60 * 60 * 1000)).longValue();
                                map.put("deductiontime", String.valueOf(deductionTime));
                            } else if ("3".equals(couponCard.cUseType)) {
                                long deductionTime = new BigDecimal(couponCard.cUseLimit).
                                        multiply(new BigDecimal(60 * 60 * 1000)).longValue();
                                map.put("deductiontime", String.valueOf(deductionTime));
                            }
                        }
                    }
                } else {
                    map.put("couponType", "0");
                    map.put("couponCode", parkInfo.couponCode);
                }
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.currencyCn(map);
    }


    public Observable<SearchResultEntity> searchNearbyParkLots(final LatLng location) {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.defaultParams();
                map.put("module", "plo");
                map.put("service", "ParkingLot");
                map.put("method", "getPloInfoNearbyMeb");
                // Without a location, no origin coordinates are sent, and the map carries only the
                // base parameters and the routing keys. Coordinates use the default double text
                // form of the LatLng fields.
                if (location != null) {
                    map.put("originlongitude", String.valueOf(location.longitude));
                    map.put("originlatitude", String.valueOf(location.latitude));
                }
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.searchNearByParkLot(map);
    }

    public Observable<ServiceInfoEntity> loadRecommendedServices() {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "meb");
                map.put("service", "ServeInfo");
                map.put("method", "getServiceInfoListForApp");
                // Every call carries isrecommend "1", and no paging fields are sent, unlike
                // loadArticleList.
                map.put("isrecommend", "1");
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getHomeServiceInfoListForApp(map);
    }

    public Observable<NonPayStatusEntity> loadNonPayStatus() {
        TreeMap<String, String> map = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // Like loadMonthCardRemind, this request adds nothing beyond the userParams base
                // and the module, service and method keys.
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "meb");
                map.put("service", "CarInfo");
                map.put("method", "getNonPayStatus");
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getNonPayStatus(map);
    }
}
