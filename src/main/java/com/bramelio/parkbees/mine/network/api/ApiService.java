/*
 * Declares the Retrofit calls for the account area. Every method issues a GET to the same relative
 * path data, so requests differ only in their query parameters, and each returns an RxJava
 * Observable that runs the request when subscribed. Parameters arrive as a TreeMap, which Retrofit
 * iterates in sorted key order, so the query string lists keys alphabetically. Methods marked
 * encoded = true send the map's keys and values without further percent-encoding, so their callers
 * must encode them first; the other methods let Retrofit encode them.
 */
package com.bramelio.parkbees.mine.network.api;

import com.bramelio.parkbees.beebox.entity.FinanceTaskMemoEntity;
import com.bramelio.parkbees.mine.entity.AvoidCloseToPayEntity;
import com.bramelio.parkbees.mine.entity.CarAuthenticationEntity;
import com.bramelio.parkbees.mine.entity.CarBrandEntity;
import com.bramelio.parkbees.mine.entity.CarNumByPhoneEntity;
import com.bramelio.parkbees.mine.entity.CollectionParkEntity;
import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.mine.entity.CouponParkEntity;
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
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.entity.PaySuccessEntity;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.user.entity.User;
import com.synedex.core.model.BaseResponse;

import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit builds the implementation of this interface at runtime. No method takes a path segment
 * or a body, only the query map.
 */
public interface ApiService {


    @GET("data")
    Observable<MessageEntity> getMessageList(@QueryMap TreeMap<String, String> params);


    /**
     * Returns the same CarEntity type as getCarNumList below; only the parameters sent tell the
     * two requests apart.
     */
    @GET("data")
    Observable<CarEntity> getMonCarNums(@QueryMap TreeMap<String, String> params);


    //获取车辆列表
    @GET("data")
    Observable<CarEntity> getCarNumList(@QueryMap TreeMap<String, String> params);


    @GET("data")
    Observable<BeeCardEntity> getBeeCardListForAPP(@QueryMap TreeMap<String, String> params);


    @GET("data")
    Observable<CollectionParkEntity> getCollectList(@QueryMap TreeMap<String, String> params);

    @GET("data")
    Observable<CouponEntity> getCouponList(@QueryMap TreeMap<String, String> params);

    @GET("data")
    Observable<CouponParkEntity> getCouponParkList(@QueryMap TreeMap<String, String> params);


    @GET("data")
    Observable<ParkHistoryEntity> getParkHistoryList(@QueryMap TreeMap<String, String> params);





    /**
     * Wallet recharge history parses into WalletHistoryEntity, a different type from the
     * withdrawal list returned by getWithdrawlsList.
     */
    @GET("data")
    Observable<WalletHistoryEntity> getWalletRechargeHistory(@QueryMap TreeMap<String, String> params);

    @GET("data")
    Observable<User> getUserInfoById(@QueryMap TreeMap<String, String> params);

    /**
     * Shares ParkHistoryEntity with getParkHistoryList, so a single parking record and the history
     * list parse into one type.
     */
    @GET("data")
    Observable<ParkHistoryEntity> getParkingDetail(@QueryMap TreeMap<String, String> params);


    /**
     * With the encoded flag, keys and values in params must already be percent-encoded, because
     * Retrofit passes them through unchanged. editCarNum below follows the same rule and returns
     * the same result type.
     */
    @GET("data")
    Observable<CarNumByPhoneEntity> bindCarNum(@QueryMap(encoded = true) TreeMap<String, String> params);


    @GET("data")
    Observable<CarNumByPhoneEntity> editCarNum(@QueryMap(encoded = true) TreeMap<String, String> params);


    @GET("data")
    Observable<MonCardEntity> getMonCardListById(@QueryMap TreeMap<String, String> params);


    @GET("data")
    Observable<MonCardOrderDateEntity> getCardOrderDate(@QueryMap TreeMap<String, String> params);

    @GET("data")
    Observable<MonCardRechargeEntity> monthCardRecharge(@QueryMap TreeMap<String, String> params);


    /**
     * 钱包充值
     */
    @GET("data")
    Observable<PaySuccessEntity> walletOrder(@QueryMap TreeMap<String, String> params);



    @GET("data")
    Observable<WXNotifyEntity> getWeChatNotify(@QueryMap TreeMap<String, String> params);


    @GET("data")
    Observable<WalletApplyEntity> getWithdrawStatus(@QueryMap TreeMap<String, String> params);


    /**
     * The response parses into WithdrawalsEntity, whose data field carries the list of withdrawal
     * records.
     */
    @GET("data")
    Observable<WithdrawalsEntity> getWithdrawlsList(@QueryMap TreeMap<String, String> params);



    //取月卡充值等记录
    @GET("data")
    Observable<MonCardSaveHistoryEntity> getMonCardRechargeHistory(@QueryMap TreeMap<String, String> params);


    //取电子合同数据
    @GET("data")
    Observable<PaymentEntity> getMebContractList(@QueryMap(encoded = true) TreeMap<String, String> params);



    //可开票金额 和记录
    @GET("data")
    Observable<InvoiceMoneyEntity> getInvoiceMoney(@QueryMap TreeMap<String, String> params);


    //查询历史开票记录
    @GET("data")
    Observable<InvoiceHistoryListEntity> getInvoiceDataList(@QueryMap TreeMap<String, String> params);


    /**
     * Uses an encoded query map, like the car binding calls.
     */
    @GET("data")
    Observable<CarAuthenticationEntity> getVerifyRemind(@QueryMap(encoded = true) TreeMap<String,String> params);



    //我的任务列表
    @GET("data")
    Observable<FinanceTaskMemoEntity> getMyFinanceTaskMemo(@QueryMap TreeMap<String,String> params);

    //是否开启缴费
    @GET("data")
    Observable<OpenCarPayEntity> openCarPay(@QueryMap(encoded = true) TreeMap<String,String> params);


    /**
     * Uses the same OpenCarPayEntity result and encoded parameters as openCarPay above.
     */
    @GET("data")
    Observable<OpenCarPayEntity> closeCarPay(@QueryMap(encoded = true) TreeMap<String,String> params);


    /**
     * 是否开启自动关闭代扣功能
     */
    @GET("data")
    Observable<AvoidCloseToPayEntity> getAviodColseToPayListData(@QueryMap TreeMap<String,String> params);




    /**
     * 设置 getAviodColseToPayListData 中的 smbinding
     */
    @GET("data")
    Observable<AvoidCloseToPayEntity> getNoSecretPayList(@QueryMap(encoded = true) TreeMap<String,String> params);


    /**
     * Generic call whose result holds only the base response fields. currencyCn below differs only
     * in skipping Retrofit's encoding of the query keys and values.
     */
    @GET("data")
    Observable<BaseResponse> currency(@QueryMap TreeMap<String,String> params);

    @GET("data")
    Observable<BaseResponse>  currencyCn(@QueryMap(encoded = true) TreeMap<String,String> params);


    /**
     * 车辆服务品牌汽车
     */
    @GET("data")
    Observable<CarBrandEntity> getCarBrandList(@QueryMap TreeMap<String,String> params);


    //读取公用的URL接口数据
    //钱包帮助		wallethelpurl
    //关注微信公众号    attentionwechaturl
    @GET("data")
    Observable<WebLinkUrlEntity> getApplinkUrl(@QueryMap TreeMap<String,String> params);


    //优惠券列表分享参数
    @GET("data")
    Observable<CouponEntity> sharedCoupon(@QueryMap TreeMap<String,String> params);


}
