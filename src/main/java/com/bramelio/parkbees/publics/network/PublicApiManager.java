/*
 * Builds the signed parameter maps for many backend operations and sends each through one shared
 * service interface, returning that service's Observable to the caller. Every request method picks
 * a base map from RequestParams (defaultParams, userParams or baseParamsWithUser) and adds
 * "module", "service" and "method" keys that name the remote operation. It then adds the call's
 * own arguments, signs the whole map with RequestParams.signAll and passes the signed map to
 * apiService. getInstance must run before any request method, because it is what creates
 * apiService. uploadImage differs from the others: it builds its map directly and attaches the
 * file as a multipart part sent to a separate upload URL.
 */
package com.bramelio.parkbees.publics.network;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.bramelio.parkbees.main.entity.ActAllEntity;
import com.bramelio.parkbees.main.entity.FinanceInfoEntity;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.mine.entity.WalletAmountEntity;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.AppUpdateEntity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.entity.GetPayResultEntity;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.network.api.PublicApiService;
import com.bramelio.parkbees.publics.ui.activity.SelectPaymentActivity;
import com.bramelio.parkbees.user.entity.User;
import com.synedex.core.model.BaseResponse;
import com.synedex.http.client.NetworkClientManager;
import com.synedex.core.error.ApiException;
import com.synedex.core.storage.StorageConfig;

import java.io.File;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;

import urils.ecaray.com.ecarutils.Utils.LogUtils;

/**
 * Description :公共请求管理类
 */
public class PublicApiManager {

    //分页 第几页
    public static final String pageIndexKey="pageindex";
    //每页几条数据
    public static final String pageSizeKey="pagesize";
    //会员ID
    public static final String mebIdKey = "mebid";

    /**
     * Lazily created singleton; only getInstance assigns it, and the private constructor keeps
     * other code from making more.
     */
    private static PublicApiManager instance;
    /**
     * Static and shared by every request method. It stays null until the first getInstance call,
     * so calling a request method on an instance obtained any other way would fail on this field.
     */
    private static PublicApiService apiService;


    private PublicApiManager() {
    }

    /**
     * Synchronized so two threads making the first call cannot build two managers or two services.
     * The two null checks are independent, so a later call would rebuild apiService if it were
     * ever null while instance already exists.
     */
    public synchronized static PublicApiManager getInstance() {
        if (instance == null) {
            instance = new PublicApiManager();
        }

        if (apiService == null) {
            // The service is bound to ApiConfig.systemUrl as its base address; uploadImage passes
            // ApiConfig.upClientUrl per call instead of relying on this base.
            apiService = NetworkClientManager.getInstance().createService(PublicApiService.class,ApiConfig.systemUrl);
        }

        return instance;
    }

    /**
     *  删除收藏接口
     */
    public Observable<BaseResponse> deleteCollect(final String ploid){
        // Observable.create(...).toBlocking().first() runs the OnSubscribe body on the calling
        // thread and returns its single emitted map. The result is the same as building the map
        // inline, as uploadImage does. Any exception thrown while building the map reaches the
        // caller of this method directly, not the returned Observable's subscriber.
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // The base map comes from baseParamsWithUser here, while other methods use
                        // userParams or defaultParams. That choice sets which common fields go
                        // with the request.
                        TreeMap<String, String> params = RequestParams
                                .baseParamsWithUser();
                        params.put("module","meb");
                        params.put("service","Collect");
                        params.put("method","delCollect");
                        params.put("ploid",ploid);
                        // Signing happens only after every field has been put. The map returned by
                        // signAll, not the local one, is the one emitted and sent.
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        // Returns the service's Observable unchanged, so subscribing and threading are left to the
        // caller.
        return apiService.delCollect(params);

    }

    /**
     * Description:检查版本更新函数
     */
    public Observable<AppUpdateEntity> checkAppUpdate(final int versionCode) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // Starts from defaultParams instead of a user-based map, because the version check
                // is built without the user-based fields the other builders add.
                TreeMap<String, String> params = RequestParams.defaultParams();
                params.put("module","meb");
                params.put("service","CheckVersion");
                params.put("method", "updateApp");
                params.put("appname","parkBees");
                // The integer version code is sent as its decimal text; for example, 42 becomes
                // "42".
                params.put("appcode",String.valueOf(versionCode));
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.update(params);
    }

    /**
     * Description: 获取绑定车牌号列表
     */
    public Observable<CarEntity> getBindedCarNumList() {
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // userParams is the base map for this read of the member's bound car
                        // numbers; only the three routing keys are added to it.
                        TreeMap<String, String> params = RequestParams
                                .userParams();
                        params.put("module","meb");
                        params.put("service","Info");
                        params.put("method","getBindedCarnumList");
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        // The signed map goes to getBindCarNum, which is typed to yield CarEntity.
        return apiService.getBindCarNum(params);
    }

    /**
     * Description:获取活动信息
     */
    public Observable<ActAllEntity> getActAllInfo() {
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // Uses the "act" module, unlike the "meb" module used by most calls here;
                        // no arguments besides the routing keys.
                        TreeMap<String, String> params = RequestParams
                                .userParams();
                        params.put("module","act");
                        params.put("service","Activity");
                        params.put("method","getActAllInfo");
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.getActAllInfo(params);
    }

    /**
     * 获取未读消息数
     */
    public Observable<User> getUnreadMsgCount() {
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // Routed to the same "meb"/"Info" service as getBindedCarNumList but to a
                        // different method name.
                        TreeMap<String, String> params = RequestParams
                                .userParams();
                        params.put("module","meb");
                        params.put("service","Info");
                        params.put("method","getUnreadMsgCount");
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        // The unread count comes back typed as User rather than as a separate entity.
        return apiService.getUnreadMsgCount(params);
    }

    /**
     * 获取钱包总金额
     */
    public Observable<WalletAmountEntity> getWalletAmount() {
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // Only the routing keys are added, so the wallet total depends entirely on
                        // what userParams supplies.
                        TreeMap<String, String> params = RequestParams.userParams();
                        params.put("module", "meb");
                        params.put("service", "Account");
                        params.put("method", "getWalletAmountByMebId");
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.getWalletTotal(params);
    }

    /**
     * 获取提示信息
     */
    public Observable<AdvEntity> getTipInfo(final String tipType){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        TreeMap<String, String> params = RequestParams.userParams();
                        params.put("module", "sys");
                        params.put("service", "Tip");
                        params.put("method", "getTipInfo");
                        // tipType is passed through unchanged as "tiptype"; this method adds no
                        // check of its own.
                        params.put("tiptype",tipType);
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.getTipInfo(params);
    }

    /**
     * 添加广告日志
     */
    public Observable<BaseResponse> addAdvertisementLog(final String adid,final String adtype){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        TreeMap<String, String> params = RequestParams
                                .userParams();
                        params.put("module","meb");
                        params.put("service","AdvertisementLog");
                        params.put("method","addAdvertisementLog");
                        params.put("adid",adid);
                        params.put("adtype",adtype);
                        // "oparatetype" is the same fixed "2" for every log entry this method
                        // writes. Only adid and adtype vary between calls.
                        params.put("oparatetype","2");
                        // createtime is the device clock in milliseconds, read when the map is
                        // built, not when the request is sent. For example, one second after the
                        // epoch would be "1000".
                        params.put("createtime",String.valueOf(System.currentTimeMillis()));
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        // Goes through the generic currency endpoint, which yields a plain BaseResponse.
        return apiService.currency(params);
    }

    /**
     * 是否显示理财信息
     */
    public Observable<FinanceInfoEntity> isShowFinanceInfo(){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // Uses the "finance" module; the answer comes back as FinanceInfoEntity.
                        TreeMap<String, String> params = RequestParams.userParams();
                        params.put("module", "finance");
                        params.put("service", "BeeFinanceInfo");
                        params.put("method", "isShowFinanceInfo");
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.isShowFinanceInfo(params);
    }


    /**
     * 月卡续费接口
     */
    public Observable<BaseResponse> renewMonthCard(final MonCardRechargeEntity rentEntity){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // Renewal uses baseParamsWithUser as its base map. totalPrice is put as
                        // "amount" unchanged, while beecardsize is converted to text.
                        TreeMap<String, String> params = RequestParams.baseParamsWithUser();
                        params.put("module", "meb");
                        params.put("service", "CardOrderList");
                        params.put("method", "isMonthCardRenewUpdate");
                        params.put("cardid", rentEntity.cardid);
                        params.put("cardnum", rentEntity.cardnum);
                        params.put("amount", rentEntity.totalPrice);
                        params.put("beecardsize", String.valueOf(rentEntity.beecardsize));
                        //已选蜂卡时提交蜂卡抵扣信息，否则提交优惠券信息
                        if (rentEntity.selectBeeCard != null) {
                            // With a bee card selected, the coupon fields come from that card (its
                            // cardNo and deductprice) under type payCodeFive. The entity's own
                            // couponcode and couponvalue are not sent in this branch.
                            params.put("coupontype", SelectPaymentActivity.payCodeFive);
                            params.put("couponcode", rentEntity.selectBeeCard.cardNo);
                            params.put("couponvalue", rentEntity.selectBeeCard.deductprice);
                        } else {
                            // Coupon type payCodeTwo is sent whenever no bee card is selected,
                            // even if no coupon is used. The code and value that follow are each
                            // optional.
                            params.put("coupontype", SelectPaymentActivity.payCodeTwo);
                            // TextUtils.isEmpty is true for both null and "", so in either case
                            // the "couponcode" key is left out.
                            if (!TextUtils.isEmpty(rentEntity.couponcode)) {
                                params.put("couponcode", rentEntity.couponcode);
                            }
                            // A coupon value of zero or below leaves the "couponvalue" key out;
                            // for example, 0 sends nothing, while a positive value is sent as its
                            // String.valueOf text.
                            if (rentEntity.couponvalue > 0) {
                                params.put("couponvalue", String.valueOf(rentEntity.couponvalue));
                            }
                        }
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.currency(params);
    }
    /**
     * 月卡信息更新接口
     */
    public Observable<BaseResponse> updateMonthCardInfo(final MonCardRechargeEntity rentEntity){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        TreeMap<String, String> params = RequestParams.baseParamsWithUser();
                        params.put("module", "meb");
                        params.put("service", "CardOrderList");
                        // Only the card id goes with this update, unlike the renewal call, which
                        // also sends the amount and coupon data.
                        params.put("method", "isMonthCardInfoUpdate");
                        params.put("cardid", rentEntity.cardid);
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.currency(params);
    }
    /**
     * Description: 锁单、解锁接口
     */
    public Observable<BaseResponse> lockOrder(final String orderid,final String lock){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // userParams is the base here; the lock argument is sent as given, and
                        // this method does not check its value.
                        TreeMap<String, String> params = RequestParams.userParams();
                        params.put("module", "tra");
                        params.put("service", "Order");
                        params.put("method", "lockOrder");
                        params.put("orderid",orderid);
                        params.put("lock",lock);
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.currency(params);
    }

    /**
     * 预付费锁单、解锁接口
     */
    public Observable<BaseResponse> lockOrderForApp(final String orderid,final String lock,final String carNumber){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // Same arguments as lockOrder plus "carnumber", but routed to the
                        // Prepayment service and sent through currencyCn rather than currency.
                        TreeMap<String, String> params = RequestParams.userParams();
                        params.put("module", "tra");
                        params.put("service", "Prepayment");
                        params.put("method", "lockOrderForApp");
                        params.put("orderid",orderid);
                        params.put("carnumber",carNumber);
                        params.put("lock",lock);
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.currencyCn(params);
    }



    /**
     * 轮播广告
     */
    public Observable<AdvEntity> getAdvCarousel(final String usetype){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // The carousel request starts from defaultParams, like the version check.
                        TreeMap<String, String> params = RequestParams.defaultParams();
                        params.put("module", "meb");
                        params.put("service", "Slideshow");
                        params.put("method", "getSlideshowForApp");
                        params.put("usetype",usetype);
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.getAdvCarousel(params);
    }

    /**
     * 获取支付方式列表
     */
    public Observable<PaymentEntity> getPaymentInfoList(final String usetype,final String ploid){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        TreeMap<String, String> params = RequestParams.defaultParams();
                        params.put("module", "sys");
                        params.put("service", "PaymentInfo");
                        params.put("method", "getPaymentInfoListForApp");
                        params.put("usetype",usetype);
                        // "3".equals(usetype) is false for a null usetype, so no exception is
                        // raised. ploid and the member id are added only when usetype is "3" and
                        // ploid is non-empty; for example, usetype "3" with ploid "" adds neither.
                        if ("3".equals(usetype)&&!TextUtils.isEmpty(ploid)) {
                            params.put("ploid",ploid);
                            // The member id is read from StorageConfig, using the Application held
                            // by NetworkClientManager, at the moment the map is built.
                            params.put(mebIdKey, StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId());
                        }
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.getPaymentInfoListForApp(params);
    }

    /**
     * Description: 上传图片
     */
    public Observable<BaseResponse> uploadImage(File file, String fileType,String fileName) {
        // Built directly, not through the blocking Observable wrapper, and signed before the file
        // is checked.
        TreeMap<String, String> map = RequestParams.userParams();
        map.put("module", "sys");
        map.put("service", "File");
        map.put("method", "upLoadImg");
        map.put("type", fileType);
        map.put("fileName",fileName);
        TreeMap<String, String> params = RequestParams.signAll(map);
        // A missing file throws ApiException synchronously from this method, so callers must catch
        // it around the call rather than handle it in the Observable's error path. A null file
        // would fail on exists() first.
        if (!file.exists()) {
            throw new ApiException("文件不存在");
        }
        LogUtils.log("file exists");
        // The multipart part always carries this fixed file name. The caller's fileName travels
        // only in the signed parameters.
        String filename = "1467362758050.png";
        // The part is sent under the form field "content" and always labelled image/png, whatever
        // the file's actual format.
        MultipartBody.Part body = MultipartBody.Part.createFormData("content", filename, RequestBody.create(MediaType.parse("image/png"), file));
        // ApiConfig.upClientUrl is passed explicitly, so uploads go to that address instead of
        // systemUrl.
        return apiService.uploadPic(ApiConfig.upClientUrl, params, body);
    }

    /**
     * 查询支付结果
     */
    public Observable<GetPayResultEntity> getPayResult(final String orderid,final String exchangeid){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        // Looks up a payment result by both the order id and the exchange id, on a
                        // baseParamsWithUser base map.
                        TreeMap<String, String> params = RequestParams.baseParamsWithUser();
                        params.put("module","sys");
                        params.put("service","PaymentInfo");
                        params.put("method","getPayResult");
                        params.put("orderid",orderid);
                        params.put("exchangeid",exchangeid);
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        return apiService.getPayResult(params);
    }

    /**
     * 赠送保险，手机号为空时不提交
     */
    public Observable<BaseResponse> grantInsurance(final String orderid,final String mobile,final String carNumber){
        TreeMap<String, String> params = Observable
                .create(new Observable.OnSubscribe<TreeMap<String, String>>() {
                    @Override
                    public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                        TreeMap<String, String> params = RequestParams.baseParamsWithUser();
                        params.put("module","sys");
                        params.put("service","PaymentInfo");
                        params.put("method","grantInsurance");
                        params.put("orderid",orderid);
                        // mobile is checked by hand for null and "", and left out in either case.
                        // carnumber below is always put, even when null.
                        if (mobile!=null&&!mobile.isEmpty()) {
                            params.put("mobile", mobile);
                        }
                        params.put("carnumber",carNumber);
                        subscriber.onNext(RequestParams.signAll(params));
                    }
                }).toBlocking().first();
        // Sent through currencyCn, like lockOrderForApp, rather than the currency endpoint.
        return apiService.currencyCn(params);
    }


}
