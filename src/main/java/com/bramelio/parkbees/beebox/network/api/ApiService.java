/*
 * Retrofit interface for the finance calls. Every method is a GET to the same relative path
 * "data", and the server operation is chosen by the module, service and method entries inside the
 * query map rather than by the path. The methods differ only in the type the response is read into
 * and in whether the map is marked encoded.
 */
package com.bramelio.parkbees.beebox.network.api;

import com.bramelio.parkbees.beebox.entity.BMBCapitalFlowEntity;
import com.bramelio.parkbees.beebox.entity.BMBCouponEntity;
import com.bramelio.parkbees.beebox.entity.BMBMyInvestmentEntity;
import com.bramelio.parkbees.beebox.entity.BeeMoneyBoxEntity;
import com.bramelio.parkbees.beebox.entity.FTBankCardDetailEntity;
import com.bramelio.parkbees.beebox.entity.FTRiskEvaluationEntity;
import com.bramelio.parkbees.beebox.entity.FTaskListEntity;
import com.synedex.core.model.BaseResponse;

import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * With encoded = true, used only by getBankInfoList and currencyCn, Retrofit puts keys and values
 * into the URL as given. The other methods let Retrofit percent-encode them, including values a
 * caller has already encoded. Because the maps are TreeMaps, parameters appear in sorted key
 * order.
 */
public interface ApiService {
    /**
     * 获取"新手任务"列表
     */
    @GET("data")
    Observable<FTaskListEntity> getFTaskList(@QueryMap TreeMap<String, String> params);

    /**
     * 获取绑定银行卡列表
     */
    @GET("data")
    Observable<FTBankCardDetailEntity.BankCardDetail> getBankInfoList(@QueryMap(encoded = true) TreeMap<String, String> params);

    /**
     * 通用请求
     */
    @GET("data")
    Observable<BaseResponse> currency(@QueryMap TreeMap<String, String> params);

    /**
     * 通用请求（参数已编码）
     */
    @GET("data")
    Observable<BaseResponse> currencyCn(@QueryMap(encoded = true) TreeMap<String, String> params);

    /**
     * 风险评测
     */
    @GET("data")
    Observable<FTRiskEvaluationEntity> getRiskEvaluation(@QueryMap TreeMap<String, String> params);

    /**
     * 随心宝 投资
     */
    @GET("data")
    Observable<BMBMyInvestmentEntity> getMyInvestmentList(@QueryMap TreeMap<String, String> params);

    /**
     * 随心宝 操作明细
     */
    @GET("data")
    Observable<BMBCapitalFlowEntity> getRechargeOrder(@QueryMap TreeMap<String, String> params);

    /**
     * 获取随心宝首页信息
     */
    @GET("data")
    Observable<BeeMoneyBoxEntity> getBeeFinanceMoney(@QueryMap TreeMap<String, String> params);

    /**
     * 随心宝抵用券列表
     */
    @GET("data")
    Observable<BMBCouponEntity> getMyBMBCouponList(@QueryMap TreeMap<String, String> params);

    /**
     * 识别银行卡
     */
    @GET("data")
    Observable<FTBankCardDetailEntity> identifyBankCard(@QueryMap TreeMap<String, String> params);
}
