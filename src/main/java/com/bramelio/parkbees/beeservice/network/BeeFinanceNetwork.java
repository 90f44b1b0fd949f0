/*
 * Builds signed query maps for the bee finance backend and turns each one into a Retrofit request
 * Observable through one shared ApiService. Every public method runs an Observable.create block
 * synchronously with toBlocking().first(). That block starts from RequestParams.userParams() or
 * defaultParams(), adds the module, service and method keys that name the server action plus any
 * arguments, and emits the map after passing it through RequestParams.signAll. The signed map then
 * goes to an ApiService method, so only parameter building happens on the calling thread, and the
 * returned Observable performs the request when subscribed. getInstance is the entry point because
 * it also creates the static apiService that every method uses.
 */
package com.bramelio.parkbees.beeservice.network;

import android.text.TextUtils;

import com.bramelio.parkbees.beeservice.entity.AuthorizedSinkTooEntity;
import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.entity.InvestListEntity;
import com.bramelio.parkbees.beeservice.entity.InvestmentRecordEntity;
import com.bramelio.parkbees.beeservice.entity.PayBeeFinanceEntity;
import com.bramelio.parkbees.beeservice.entity.PropertyEntity;
import com.bramelio.parkbees.beeservice.entity.RecommendFinancingInfoEntity;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.beeservice.network.api.ApiService;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.network.RequestParams;
import com.bramelio.parkbees.publics.utils.CryptoUtils;
import com.synedex.http.client.NetworkClientManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.URLEncoder;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;

/**
 * Singleton: instances come only from getInstance, because the constructor is private.
 */
public class  BeeFinanceNetwork {
    private static BeeFinanceNetwork instance;

    /**
     * Created once against ApiConfig.systemUrl and reused for every request this class builds.
     */
    private static ApiService apiService;

    private BeeFinanceNetwork(){}

    /**
     * Synchronized so that concurrent first calls cannot create two instances or two service
     * proxies, since both lazy checks run under the same class lock.
     */
    public static synchronized BeeFinanceNetwork getInstance(){
        if (instance==null){
            instance = new BeeFinanceNetwork();
        }
        // This is checked apart from instance, so the service is created on the first call and is
        // never rebuilt afterwards, because nothing here sets it back to null.
        if (apiService==null){
            // The base URL is read from ApiConfig.systemUrl only at this moment, so a later change
            // to that value does not reach the cached service.
            apiService = NetworkClientManager.getInstance().createService(ApiService.class, ApiConfig.systemUrl);
        }
        return instance;
    }

    /**
     * 獲取服務資訊列表
     */
    public Observable<ServiceInfoEntity> getServiceInfoList(){
        // 同步构建并签名请求参数
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                // userParams() gives the starting map, and its keys come from RequestParams. The
                // TreeMap keeps keys in String order, so method, module and service iterate as
                // method < module < service whatever order they were put in.
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "meb");
                map.put("service", "ServeInfo");
                map.put("method", "getServiceInfoListForApp");
                // signAll receives the finished map, so a parameter must be put before this line
                // to be part of what it returns. Its result is the single item that
                // toBlocking().first() hands back as params.
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        // This only builds the request Observable; nothing is sent until the caller subscribes.
        return apiService.getServiceInfoListForApp(params);
    }
    /**
     *是否授权资产托管方
     */
    public Observable<AuthorizedSinkTooEntity> checkAuthorizedSinkToo(){
        // Observable.create works here as a synchronous builder: toBlocking().first() subscribes
        // on the calling thread, call runs emitParams, and the first emitted map becomes params.
        // An exception thrown while building surfaces from first() in the caller.
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "finance");
                map.put("service", "BeeFinanceUser");
                // This action name differs from the one getRegisteredUsers sends, but both
                // responses are read as AuthorizedSinkTooEntity.
                map.put("method", "registerUser");
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.isAuthorizedSinkToo(params);
    }
    /**
     *是否授权资产托管方
     */
    public Observable<AuthorizedSinkTooEntity> getRegisteredUsers(final String riskRank, final String productType){
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "finance");
                map.put("service", "BeeFinanceUser");
                map.put("method", "getRegisterUserByMebId");
                // TextUtils.isEmpty is true for both null and "", so an absent risk rank or
                // product type leaves its key out of the map and out of the signed request instead
                // of sending an empty value.
                if (!TextUtils.isEmpty(riskRank))
                    map.put("riskrank", riskRank);
                if (!TextUtils.isEmpty(productType))
                    map.put("producttype", productType);
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        // Shares the isAuthorizedSinkToo endpoint with checkAuthorizedSinkToo, because the server
        // action is chosen by the method key and not by which ApiService method is called.
        return apiService.isAuthorizedSinkToo(params);
    }
    /**
     *推荐金融信息列表观察者
     */
    public Observable<RecommendFinancingInfoEntity> getRecommendFinanceList() {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                // Starts from defaultParams(). getFinanceInfoPage, getRecommendBeeFinanceList and
                // getBeeFinancePage do the same, while every other method here starts from
                // userParams().
                TreeMap<String, String> map = RequestParams.defaultParams();
                map.put("module", "meb");
                map.put("service", "FinanceInfo");
                map.put("method", "getRecommendFinanceInfoList");
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getRecommendFinanceInfoList(params);
    }

    /**
     *金融信息列表分页观察者
     */
    public Observable<RecommendFinancingInfoEntity> getFinanceInfoPage(final int pageIndex, final int pageSize) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.defaultParams();
                map.put("module", "meb");
                map.put("service", "FinanceInfo");
                map.put("method", "getFinanceInfoListForApp");
                // The ints are sent as decimal strings, so pageIndex 2 and pageSize 10 become "2"
                // and "10". isPage is fixed to "1" here and in getBeeFinancePage, while
                // getInvestRecords sends page fields without it.
                map.put("pageIndex", String.valueOf(pageIndex));
                map.put("pageSize", String.valueOf(pageSize));
                map.put("isPage", "1");
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        // Reuses getRecommendFinanceInfoList on the client side, so the paged response must also
        // parse as RecommendFinancingInfoEntity.
        return apiService.getRecommendFinanceInfoList(params);
    }
    /**
     *小蜜蜂金融产品观察者
     */
    public Observable<BeeFinancingEntity> getRecommendBeeFinanceList() {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.defaultParams();
                map.put("module", "finance");
                map.put("service", "BeeFinanceInfo");
                map.put("method", "getRecdBeeFinanceProList");
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getRecommendBeeFinanceInfoList(params);
    }
    /**
     *小蜜蜂金融产品分页观察者
     */
    public Observable<BeeFinancingEntity> getBeeFinancePage(final int pageIndex, final int pageSize,final int productType) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.defaultParams();
                map.put("module", "finance");
                map.put("service", "BeeFinanceInfo");
                map.put("method", "getBeeFinanceProductList");
                map.put("pageIndex", String.valueOf(pageIndex));
                map.put("pageSize", String.valueOf(pageSize));
                map.put("isPage", "1");
                // productType is an int here but a String in getRegisteredUsers. Either way it
                // goes out under the producttype key, and here it is always sent, even when it is
                // 0.
                map.put("producttype", String.valueOf(productType));
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getRecommendBeeFinanceInfoList(params);
    }

    /**
     * 獲得小蜜蜂金融產品
     */
    public Observable<BeeFinancingEntity> getBeeFinanceById(final String financeId){
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "finance");
                map.put("service", "BeeFinanceInfo");
                map.put("method", "getBeeFinanceById");
                // financeId is put as given, and TreeMap accepts a null value, so a null id is not
                // rejected at this point.
                map.put("financeid", financeId);
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getBeeFinanceById(params);
    }


    /**
     * 按利率、金額和天數獲得產品資訊
     */
    public Observable<BeeFinancingEntity> getBeeGivenById(final String financeId, final String rate,final  String payAmount,final  String totalDays){
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "finance");
                map.put("service", "BeeFinanceInfo");
                map.put("method", "getBeeGivenById");
                map.put("financeid", financeId);
                map.put("rate", rate);
                map.put("payamount", payAmount);
                map.put("totaldays", totalDays);
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        // Parsed as BeeFinancingEntity through the same ApiService method as getBeeFinanceById.
        // rate, payamount and totaldays pass through unchanged as the caller's strings.
        return apiService.getBeeFinanceById(params);
    }
    /**
     * 获得资产信息
     */
    public Observable<PropertyEntity> getPropertyByMebId(final String userId, final String payAmount,final BeeFinancingEntity financing ){
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "finance");
                map.put("service", "BeeFinanceInfo");
                map.put("method", "getPropertyByMebId");
                map.put("userid", userId);
                // The rate sent is the product's yield field and totaldays also comes from the
                // product, so userId and payAmount are the only caller-supplied values. financing
                // must be non-null, or building the map throws.
                map.put("rate", financing.yield);
                map.put("payamount", payAmount);
                map.put("totaldays", financing.totalDays);
                // String.valueOf turns useCoupon into its text form whatever its declared type,
                // which keeps every map value a String.
                map.put("usecoupon", String.valueOf(financing.useCoupon));
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getPropertyByMebId(params);
    }
    /**
     * 获得投資紀錄
     */
    public Observable<InvestmentRecordEntity> getInvestRecords(final int pageIndex,final  int pageSize,final  String financeId){
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "finance");
                map.put("service", "BeeFinanceInfo");
                map.put("method", "getInvestRecordsById");
                // Paged like the list calls but without isPage, and filtered by financeid.
                map.put("pageIndex", String.valueOf(pageIndex));
                map.put("pageSize", String.valueOf(pageSize));
                map.put("financeid", financeId);
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getInvestRecordsById(params);
    }
    /**
     *  投资确认
     */
    public Observable<PayBeeFinanceEntity> payBeeFinance(final PayBeeFinanceEntity beeFinance) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "finance");
                map.put("service", "BeeInvestOrder");
                map.put("method", "payBeeFinanceById");
                map.put("userid", beeFinance.userId);
                map.put("financeid", beeFinance.financeId);
                map.put("payamount", beeFinance.payAmount);
                map.put("isusebalance", beeFinance.isUseBalance);
                map.put("totaldays", beeFinance.totalDays);
                map.put("rate", beeFinance.rate);
                // placementid is optional and is left out when null or empty.
                if (!TextUtils.isEmpty(beeFinance.placementId))
                    map.put("placementid", beeFinance.placementId);
                // The password is encrypted first and the result is then URL-encoded as UTF-8, so
                // any reserved characters in it reach the map as escapes. If either step throws,
                // the trace is printed and paypassword is simply absent, yet the map is still
                // signed and the request returned.
                try {
                    // 支付密码加密后再做 URL 编码
                    map.put("paypassword", URLEncoder.encode(CryptoUtils.encrypt(beeFinance.payPassword), "UTF-8"));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.payBeeFinanceById(params);
    }
    /**
     * 获取投资列表
     */
    public Observable<InvestListEntity> getInvestList(){
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                emitParams(subscriber);
            }

            // Like getServiceInfoList, this sends only the base user parameters and the three
            // routing keys.
            public void emitParams(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> map = RequestParams.userParams();
                map.put("module", "finance");
                map.put("service", "BeeInvestOrder");
                map.put("method", "getInvestList");
                subscriber.onNext(RequestParams.signAll(map));
            }
        }).toBlocking().first();
        return apiService.getInvestList(params);
    }
}
