/*
 * Builds the signed query parameters for the finance server calls and hands them to a Retrofit
 * ApiService, returning the resulting Observable for the caller to subscribe to. A single lazily
 * created instance shares one static ApiService bound to ApiConfig.systemUrl, and getInstance is
 * the only way to obtain an instance, so the service exists before any request method runs. Every
 * request method follows the same path: start from RequestParams.userParams(), add module, service
 * and method plus its own arguments, pass the map to RequestParams.signAll, and give the result to
 * one ApiService method. Signing happens synchronously when the method is called; the HTTP request
 * runs only on subscription.
 */
package com.bramelio.parkbees.beebox.network;

import android.text.TextUtils;

import com.bramelio.parkbees.beebox.entity.BMBCapitalFlowEntity;
import com.bramelio.parkbees.beebox.entity.BMBCouponEntity;
import com.bramelio.parkbees.beebox.entity.BMBMyInvestmentEntity;
import com.bramelio.parkbees.beebox.entity.BeeMoneyBoxEntity;
import com.bramelio.parkbees.beebox.entity.FTBankCardDetailEntity;
import com.bramelio.parkbees.beebox.entity.FTRiskEvaluationEntity;
import com.bramelio.parkbees.beebox.entity.FTaskListEntity;
import com.bramelio.parkbees.beebox.network.api.ApiService;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.network.RequestParams;
import com.bramelio.parkbees.publics.utils.CryptoUtils;
import com.synedex.core.model.BaseResponse;
import com.synedex.http.client.NetworkClientManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.URLEncoder;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;

/**
 * 理财数据仓库
 */
public class FinanceRepository {
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only source of instances.
     */
    private static FinanceRepository instance = null;
    /**
     * Shared by every request method and built once, from whatever ApiConfig.systemUrl holds on
     * the first getInstance call; a later change to systemUrl does not rebuild it.
     */
    private static ApiService apiService = null;

    private FinanceRepository() {
    }

    /**
     * synchronized stops two threads calling at once from each creating an instance or a service.
     * Both null checks run on every call, so the service is also created when the instance already
     * exists but the service does not.
     */
    public static synchronized FinanceRepository getInstance() {
        if (instance == null) {
            instance = new FinanceRepository();
        }
        if (apiService == null) {
            apiService = NetworkClientManager.getInstance().createService(ApiService.class, ApiConfig.systemUrl);
        }
        return instance;
    }

    /**
     * 获取理财任务列表
     *
     * @return FTaskListEntity
     */
    public Observable<FTaskListEntity> fetchTaskList() {
        // Observable.create followed by toBlocking().first() runs the OnSubscribe body on the
        // calling thread and returns the first map it emits. first() returns as soon as onNext
        // fires, so the body needs no onCompleted. An exception thrown while building the map
        // comes out of this method call rather than through the returned Observable.
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                // userParams supplies the base map and the entries below are added to it, so a key
                // put here replaces any value userParams stored under the same key.
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceTask");
                params.put("method", "getFinanceUserTaskList");
                // Every entry must be put before this call, because the map handed to signAll is
                // the one whose result is sent to the server.
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        // No request is made yet: the returned Observable performs the GET only when subscribed,
        // while the parameters were already built and signed above.
        return apiService.getFTaskList(signedParams);
    }

    /**
     * 获取绑定银行卡列表
     */
    public Observable<FTBankCardDetailEntity.BankCardDetail> fetchBankCardList() {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceTask");
                params.put("method", "getBankInfoList");
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();

        // getBankInfoList marks its query map as encoded, so these values reach the URL without
        // further percent-encoding by Retrofit.
        return apiService.getBankInfoList(signedParams);
    }

    /**
     * 获取风险评测首页信息
     */
    public Observable<FTRiskEvaluationEntity> fetchRiskEvaluation() {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceTask");
                params.put("method", "getRiskEvaluation");
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();

        return apiService.getRiskEvaluation(signedParams);
    }

    /**
     * 提交风险评测结果
     */
    public Observable<FTRiskEvaluationEntity> submitRiskEvaluation(final String surveyrecord, final String score) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceTask");
                params.put("method", "submitRiskEvaluation");
                params.put("surveyrecord", surveyrecord);
                params.put("score", score);
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();

        // Submission uses the same ApiService method as the fetch. Only the method entry and the
        // two answer fields tell the server which operation it is, and the reply is read as
        // FTRiskEvaluationEntity.
        return apiService.getRiskEvaluation(signedParams);
    }

    /**
     * 实名认证
     */
    public Observable<BaseResponse> verifyIdCard(final String realName, final String cardNo) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceTask");
                params.put("method", "verifyIDCard");
                params.put("realname", realName);
                params.put("idcard", cardNo);
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        // currencyCn is the encoded-map variant, so Retrofit inserts realname and idcard into the
        // URL without percent-encoding them.
        return apiService.currencyCn(signedParams);
    }

    /**
     * 设置交易密码
     */
    public Observable<BaseResponse> setPayPassword(final String password, final String userid) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceTask");
                params.put("method", "setPayPassword");
                try {
                    // The password is encrypted by CryptoUtils and the result URL-encoded as UTF-8
                    // before signing, so the signed value is the encoded cipher text. If either
                    // step throws, the stack trace is printed and the request is still signed and
                    // sent, with no password entry.
                    params.put("password", URLEncoder.encode(CryptoUtils.encrypt(password), "UTF-8"));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                params.put("userid", userid);
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        // currency leaves encoding to Retrofit, so the already URL-encoded password is
        // percent-encoded once more in the query string.
        return apiService.currency(signedParams);
    }

    /**
     * 获取绑定卡验证码
     */
    public Observable<FTBankCardDetailEntity.BankCardDetail> fetchBindCardCode(final String phone, final String cardNo,
                                                                               final String realName, final String bankCode) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceTask");
                params.put("method", "getBindCardCode");
                // Spaces are removed from card number and phone, so a card typed as "6222 0202
                // 0000" is sent as "622202020000"; realName and bankCode go in unchanged.
                params.put("cardno", cardNo.replace(" ", ""));
                params.put("tel", phone.replace(" ", ""));
                params.put("realname", realName);
                params.put("bankcode", bankCode);
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        // The card-code reply is read through getBankInfoList, so it arrives as a BankCardDetail,
        // and as with the card list its map is sent as already encoded.
        return apiService.getBankInfoList(signedParams);
    }

    /**
     * 绑定银行卡
     *
     * @param realName 户主姓名
     * @param cardNo   银行卡号
     * @param phone    银行预留手机号
     * @param code     短信验证码
     * @param bankCode 银行代码
     */
    public Observable<BaseResponse> bindCard(final String realName, final String cardNo, final String phone, final String code, final String bankCode) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceTask");
                params.put("method", "bindCard");
                params.put("cardno", cardNo.replace(" ", ""));
                params.put("tel", phone.replace(" ", ""));
                params.put("realname", realName);
                params.put("smscode", code);
                // bankcode is optional here: a null or empty bankCode leaves the key out of the
                // map and so out of the signed set, unlike fetchBindCardCode, which always puts
                // it.
                if (!TextUtils.isEmpty(bankCode)) {
                    params.put("bankcode", bankCode);
                }
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.currencyCn(signedParams);
    }

    /**
     * 查看投资列表
     */
    public Observable<BMBMyInvestmentEntity> fetchMyInvestments(final int pageIndex, final int pageSize) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceMoney");
                params.put("method", "getMyInvestList");
                // Paging values go in as decimal strings, for example pageIndex 2 and pageSize 20
                // become "2" and "20"; no range is checked here.
                params.put("pageIndex", String.valueOf(pageIndex));
                params.put("pageSize", String.valueOf(pageSize));
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.getMyInvestmentList(signedParams);
    }

    /**
     * 操作明细
     */
    public Observable<BMBCapitalFlowEntity> fetchOperateRecords(final int pageIndex, final int pageSize, final int recordType, final long startTime) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceMoney");
                params.put("method", "getOperateRecord");
                // Zero means no filter for both values: recordType 0 or startTime 0 leaves that
                // key out. With recordType 3 and startTime 0, only recordtype=3 is added alongside
                // the paging entries.
                if (recordType != 0)
                    params.put("recordtype", String.valueOf(recordType));
                if (startTime != 0)
                    params.put("starttime", String.valueOf(startTime));
                params.put("pageIndex", String.valueOf(pageIndex));
                params.put("pageSize", String.valueOf(pageSize));
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        // The operation record list is parsed as BMBCapitalFlowEntity through getRechargeOrder.
        return apiService.getRechargeOrder(signedParams);
    }

    /**
     * 获取随心宝首页信息
     */
    public Observable<BeeMoneyBoxEntity> fetchMoneyBox() {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceMoney");
                params.put("method", "getBeeFinanceMoney");
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.getBeeFinanceMoney(signedParams);
    }

    /**
     * 随心宝抵用券列表
     */
    public Observable<BMBCouponEntity> fetchMyCoupons(final int pageIndex, final int pageSize, final String status) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceMoney");
                params.put("method", "getMyCouponList");
                params.put("status", status);
                params.put("pageIndex", String.valueOf(pageIndex));
                params.put("pageSize", String.valueOf(pageSize));
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.getMyBMBCouponList(signedParams);
    }

    /**
     * 随心宝充值
     */
    public Observable<BaseResponse> rechargeMoney(final String operateMoney, final String password) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceMoney");
                params.put("method", "rechargeMoney");
                // operatemoney is the caller's amount string unchanged; no parsing or range check
                // happens here.
                params.put("operatemoney", operateMoney);
                try {
                    // Same encrypt-then-URL-encode step as setPayPassword, with the same fallback:
                    // on an exception the request is signed and sent without paypassword.
                    params.put("paypassword", URLEncoder.encode(CryptoUtils.encrypt(password), "UTF-8"));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.currency(signedParams);
    }

    /**
     * 随心宝提现
     */
    public Observable<BaseResponse> withdrawMoney(final String operateMoney, final String password) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceMoney");
                params.put("method", "withdrawMoney");
                params.put("operatemoney", operateMoney);
                try {
                    // As in rechargeMoney, the payment password is encrypted and URL-encoded; only
                    // the method entry distinguishes a withdrawal from a recharge.
                    params.put("paypassword", URLEncoder.encode(CryptoUtils.encrypt(password), "UTF-8"));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();
        return apiService.currency(signedParams);
    }

    /**
     * 识别银行卡图片
     *
     * @param image 银行卡图片
     */
    public Observable<FTBankCardDetailEntity> identifyBankCard(final String image) {
        TreeMap<String, String> signedParams = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> params = RequestParams.userParams();
                params.put("module", "finance");
                params.put("service", "BeeFinanceTask");
                params.put("method", "identifyBankCard");
                // The image string is placed directly in the query map. identifyBankCard does not
                // mark it encoded, so Retrofit percent-encodes it into the GET URL.
                params.put("bankcardimage", image);
                subscriber.onNext(RequestParams.signAll(params));
            }
        }).toBlocking().first();

        return apiService.identifyBankCard(signedParams);
    }

}
