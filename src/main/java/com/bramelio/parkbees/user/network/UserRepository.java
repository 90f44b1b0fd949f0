/*
 * Turns user-account actions (login, registration, verification codes, password and profile
 * changes, WeChat binding, device-ID upload) into signed form-parameter maps and hands them to
 * Retrofit-style service interfaces. Each public method builds its map inside an Observable.create
 * block and pulls the result out at once with toBlocking().first(). The map-building therefore
 * runs on the caller's thread before the request Observable is returned. Most maps start from
 * RequestParams.defaultParams() or userParams(), gain module/service/method keys that select the
 * server action, and pass through RequestParams.signAll. The two WeChat methods instead send an
 * unsigned map to a separate base URL.
 */
package com.bramelio.parkbees.user.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.network.RequestParams;
import com.bramelio.parkbees.publics.utils.CryptoUtils;
import com.bramelio.parkbees.publics.utils.Md5Utils;
import com.bramelio.parkbees.user.entity.CheckTelEntity;
import com.bramelio.parkbees.user.entity.CheckWXEntity;
import com.bramelio.parkbees.user.entity.RegisterEntity;
import com.bramelio.parkbees.user.entity.ResetPassEntry;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.entity.VerificationInfo;
import com.bramelio.parkbees.user.entity.WXLoginEntity;
import com.bramelio.parkbees.user.entity.WXUserInfo;
import com.bramelio.parkbees.user.network.api.ApiService;
import com.bramelio.parkbees.user.network.api.WXApiService;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.storage.StorageConfig;
import com.synedex.http.client.NetworkClientManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.URLEncoder;
import java.util.TreeMap;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

/**
 * Lazily created singleton; callers must go through getInstance() so that the shared apiService
 * field is set before any request method uses it.
 */
public class UserRepository {
    /**
     * Held statically and created once under the synchronized getInstance(); never reset
     * afterwards.
     */
    private static UserRepository instance;
    /**
     * Service bound to ApiConfig.systemUrl and shared by every request method except the two
     * WeChat ones. A null value here means getInstance() has not yet run.
     */
    private static ApiService apiService;

    /**
     * Private so the only way to obtain an instance is getInstance(), which also sets up
     * apiService.
     */
    private UserRepository() {

    }

    /**
     * Synchronized so two threads calling at once cannot create two instances or two services. The
     * instance and the service are checked separately, so each is created on the first call and
     * reused on every later call.
     */
    public synchronized static UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        if (apiService == null){
            apiService = NetworkClientManager.getInstance().createService(ApiService.class, ApiConfig.systemUrl);
        }
        return instance;
    }

    public Observable<User> login(final User user) {
        // The same pattern is used in every method below. create registers a block that runs on
        // subscription, and toBlocking().first() subscribes on the calling thread and returns its
        // first onNext value. The map is therefore built synchronously. An exception inside the
        // block, such as replaceAll on a null phone number, is raised from this call rather than
        // delivered through the returned Observable.
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.defaultParams();
                pp.put("module", "meb");
                pp.put("service", "Login");
                pp.put("method", "login");
                // All spaces are removed so formatted input matches the stored number, e.g. "138
                // 0013 8000" becomes "13800138000".
                pp.put("userPhoneNum", user.userPhoneNum.replaceAll(" ", ""));
                // Only the MD5 digest of the password goes into the map; the plain text is never
                // put in.
                pp.put("userPwd", Md5Utils.md5(user.userPwd));
                // Signing happens after every key is in place, so any key added after this call
                // would not be covered by the signature.
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();

        // The signed map is the whole request body; the returned Observable comes straight from
        // the service and its timing is left to that service.
        return apiService.login(params);
    }

    /**
     * Same request shape as login with the "registerMebByPhone" action, plus the SMS code the user
     * typed, sent as given.
     */
    public Observable<RegisterEntity> register(final RegisterEntity registerEntity) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.defaultParams();
                pp.put("module", "meb");
                pp.put("service", "Register");
                pp.put("method", "registerMebByPhone");
                pp.put("userPhoneNum", registerEntity.userPhoneNum.replaceAll(" ", ""));
                pp.put("userPwd", Md5Utils.md5(registerEntity.userPwd));
                pp.put("securitycode", registerEntity.securitycode);
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.register(params);
    }

    /**
     * Builds on userParams rather than defaultParams and registers a phone number against a WeChat
     * unionid. The openid key is filled from levelValue.
     */
    public Observable<RegisterEntity> registerByUnionId(final String unionid, final String phone, final String levelValue, final String nickname, final String head_img_url, final String securitycode, final int sex) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "weixin");
                pp.put("service", "RegisterWx");
                pp.put("method", "registerMebByUnionid");
                pp.put("userPhoneNum", phone.replaceAll(" ", ""));
                pp.put("unionid", unionid);
                pp.put("openid", levelValue);
                pp.put("wxnickname", nickname);
                pp.put("wxheadimgurl", head_img_url);
                pp.put("securitycode", securitycode);
                // regway is a fixed "1" for every call of this method.
                pp.put("regway", "1");
                // Translates the WeChat sex code into the User constant the server expects. Any
                // value other than the two known codes leaves wxsex out of the map altogether
                // rather than sending a default.
                if (sex == WXUserInfo.USER_SEX_MALE) {
                    pp.put("wxsex", User.USER_SEX_MALE);
                } else if (sex == WXUserInfo.USER_SEX_FEMALE) {
                    pp.put("wxsex", User.USER_SEX_FEMALE);
                }
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.registerMebByUnionId(params);
    }

    /**
     * The action field is copied from the caller unchanged, so the same method requests codes for
     * different purposes. Only the phone number is normalised.
     */
    public Observable<VerificationInfo> getVerificationCode(final VerificationInfo verificationInfo) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.defaultParams();
                pp.put("module", "meb");
                pp.put("service", "Register");
                pp.put("method", "getSecurityCodeEx");
                pp.put("action", verificationInfo.action);
                pp.put("userPhoneNum", verificationInfo.userPhoneNum.replaceAll(" ", ""));
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.getVerificationCode(params);
    }

    /**
     * Uses the key "phonenum" rather than "userPhoneNum" that the login and registration calls
     * use. The space stripping is the same.
     */
    public Observable<CheckTelEntity> checkPhone(String phonenum) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.defaultParams();
                pp.put("module", "meb");
                pp.put("service", "Register");
                pp.put("method", "checkPhoneisExist");
                pp.put("phonenum", phonenum.replaceAll(" ", ""));
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.checkPhone(params);
    }

    /**
     * Hashes the typed old password with the same MD5 step used at login, so the server compares
     * digests.
     */
    public Observable<BaseResponse> checkOldPassword(String oldPassword) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "app");
                pp.put("service", "Std");
                pp.put("method", "checkOldPassword");
                pp.put("oldPassWord", Md5Utils.md5(oldPassword));
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        // Answers with a plain BaseResponse through the generic currency endpoint, as do the other
        // calls that need no typed payload.
        return apiService.currency(params);
    }

    /**
     * Checks an SMS code for a phone number; isNeedAgain only adds a flag and does not change the
     * other keys.
     */
    public Observable<BaseResponse> checkSecurityCode(String phone, String securityCode, boolean isNeedAgain) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.defaultParams();
                pp.put("module", "meb");
                pp.put("service", "Register");
                pp.put("method", "checkSecurityCode");
                pp.put("phonenum", phone.replaceAll(" ", ""));
                pp.put("securitycode", securityCode);
                // When the flag is false the key is left out entirely rather than sent as "0", so
                // the server sees its absence.
                if (isNeedAgain) {
                    pp.put("isNeedAgain", "1");
                }
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.currency(params);
    }

    /**
     * The nickname is put in unchanged, with no trimming, before signing.
     */
    public Observable<BaseResponse> modifyNickName(String nickname) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "meb");
                pp.put("service", "Info");
                pp.put("method", "modifyNickName");
                pp.put("nickname", nickname);
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        // Uses currencyCn, not currency; modifyBirth below does the same.
        return apiService.currencyCn(params);
    }


    /**
     * Looks up car numbers for a phone number with user-level parameters.
     */
    public Observable<CarEntity> getCarNumberByPhone(String mebphone) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "meb");
                pp.put("service", "PrimaryMeb");
                pp.put("method", "getCarnumberByPhone");
                pp.put("userPhoneNum", mebphone.replaceAll(" ", ""));
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.getUnbindCarNum(params);
    }

    /**
     * Calls the same server method as getCarNumberByPhone, "getCarnumberByPhone", and differs only
     * by the added unionid key.
     */
    public Observable<CarEntity> getCarNumberByUnionId(String unionid, String mebphone) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "meb");
                pp.put("service", "PrimaryMeb");
                pp.put("method", "getCarnumberByPhone");
                pp.put("userPhoneNum", mebphone.replaceAll(" ", ""));
                pp.put("unionid", unionid);
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.getUnbindCarNum(params);
    }

    /**
     * Password reset without a security code in the map. It shares the modifyPassword endpoint
     * with updatePassword and sends the new password as an MD5 digest.
     */
    public Observable<ResetPassEntry> resetPassword(final ResetPassEntry encryptResult) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.defaultParams();
                pp.put("module", "meb");
                pp.put("service", "Register");
                pp.put("method", "resetPwd");
                pp.put("userPhoneNum", encryptResult.userPhoneNum.replaceAll(" ", ""));
                pp.put("newPassWord", Md5Utils.md5(encryptResult.newPassWord));
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.modifyPassword(params);
    }

    /**
     * Unlike resetPassword, this targets the app/Std module and sends the SMS security code along
     * with the hashed new password.
     */
    public Observable<ResetPassEntry> updatePassword(final ResetPassEntry encryptResult) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.defaultParams();
                pp.put("module", "app");
                pp.put("service", "Std");
                pp.put("method", "updatePwd");
                pp.put("userPhoneNum", encryptResult.userPhoneNum.replaceAll(" ", ""));
                pp.put("securitycode", encryptResult.securitycode);
                pp.put("newPassWord", Md5Utils.md5(encryptResult.newPassWord));

                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.modifyPassword(params);
    }

    /**
     * Sends only the base user parameters and the action keys; whatever identifies the user must
     * come from userParams().
     */
    public Observable<User> getMebInfo() {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "meb");
                pp.put("service", "Info");
                pp.put("method", "getMebInfoForApp");
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.getMebInfoForApp(params);
    }

    /**
     * The sex string is forwarded as given; no mapping to the User constants is done here, unlike
     * registerByUnionId.
     */
    public Observable<BaseResponse> modifySex(String sex) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "meb");
                pp.put("service", "Info");
                pp.put("method", "modifySex");
                pp.put("sex", sex);
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.currency(params);
    }

    /**
     * The birth value is passed through unformatted, so the caller must supply it in whatever form
     * the server accepts.
     */
    public Observable<BaseResponse> modifyBirth(String birth) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "meb");
                pp.put("service", "Info");
                pp.put("method", "modifyBirth");
                pp.put("birth", birth);
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.currencyCn(params);
    }

    /**
     * 微信登录
     */
    public Observable<WXLoginEntity> wxLogin2(String code) {
        // Exchanges a WeChat authorization code for a login result. The grant_type is the fixed
        // "authorization_code" value the exchange uses.
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("appid", "YOUR_WX_APP_ID");
                pp.put("secret", "YOUR_WX_APP_SECRET");
                pp.put("code", code);
                pp.put("grant_type", "authorization_code");
                // The map is emitted without signAll because it goes to the WeChat API rather than
                // the app server, whose signing rules do not apply there.
                subscriber.onNext(pp);
            }
        }).toBlocking().first();
        // A new WXApiService bound to ApiConfig.weixinApiUrl is created on every call instead of
        // being cached like apiService.
        return NetworkClientManager.getInstance().createService(WXApiService.class, ApiConfig.weixinApiUrl).wxLogin(params);
    }

    /**
     * 微信获取用户信息
     */
    public Observable<WXUserInfo> getWeiUserInfo2(String accessToken, String openId) {
        // Fetches WeChat profile data with the access token and openid from an earlier wxLogin2
        // result. The map is left unsigned for the same reason as in wxLogin2.
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("openid", openId);
                pp.put("access_token", accessToken);
                subscriber.onNext(pp);
            }
        }).toBlocking().first();
        return NetworkClientManager.getInstance().createService(WXApiService.class, ApiConfig.weixinApiUrl).getWeiUserInfo(params);
    }

    /**
     * Binds or rebinds the WeChat account of the member whose id is stored locally.
     */
    public Observable<CheckWXEntity> changeWeChatByMebId(String unionid, String nickName, String picUrl, boolean isChange) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "meb");
                pp.put("service", "Register");
                pp.put("method", "changeWeChatByMebid");
                // The boolean becomes "1" for true and "2" for false; the key is present in both
                // cases.
                if (isChange) {
                    pp.put("ischange", "1");
                } else {
                    pp.put("ischange", "2");
                }
                pp.put("thirdway", "1");
                pp.put("unionid", unionid);
                // The member id is read from local storage when the map is built, so a call made
                // before that id is saved sends whatever the storage returns at that moment.
                pp.put("mebid", StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId());
                pp.put("wxnickname", nickName);
                pp.put("wxheadimgurl", picUrl);
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.changeWeChatByMebId(params);
    }

    /**
     * Asks the server whether a unionid is already tied to a member, using the weixin/RegisterWx
     * module like registerByUnionId.
     */
    public Observable<CheckWXEntity> checkUnionIdIsBind(String unionId) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "weixin");
                pp.put("service", "RegisterWx");
                pp.put("method", "checkUnionidisBindForApp");
                pp.put("unionid", unionId);
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.checkUnionIdIsBind(params);
    }

    /**
     * Checks a phone and unionid pair together; only the phone has its spaces removed.
     */
    public Observable<CheckWXEntity> checkTelIsBindUnionId(String unionid, String phone) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "weixin");
                pp.put("service", "RegisterWx");
                pp.put("method", "checktelisbindUnionid");
                pp.put("userPhoneNum", phone.replaceAll(" ", ""));
                pp.put("unionid", unionid);
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.checkTelIsBindUnionId(params);
    }

    /**
     * Both the old and the new phone number are normalised, and the stored member id is added from
     * local storage as in changeWeChatByMebId.
     */
    public Observable<BaseResponse> changePhoneByMebId(String phone, String oldPhone, String securitycode) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "app");
                pp.put("service", "Std");
                pp.put("method", "changePhoneByMebid");
                pp.put("oldphone", oldPhone.replaceAll(" ", ""));
                pp.put("newphone", phone.replaceAll(" ", ""));
                pp.put("mebid", StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId());
                pp.put("securitycode", securitycode);
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.currency(params);
    }

    /**
     * Sends the new payment password encrypted with CryptoUtils and then URL-encoded as UTF-8, not
     * MD5-hashed like the login passwords.
     */
    public Observable<BaseResponse> resetPayPassword(String password, String userid, String phonenum, String securitycode) {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "finance");
                pp.put("service", "BeeFinanceTask");
                pp.put("method", "resetPayPassword");
                pp.put("userid", userid);
                // phonenum is put in as given, without the space removal other methods apply.
                pp.put("phonenum", phonenum);
                pp.put("securitycode", securitycode);
                // If encryption or encoding throws, the trace is printed and the password key is
                // left out. The map is still signed and sent without it.
                try {
                    pp.put("password", URLEncoder.encode(CryptoUtils.encrypt(password), "UTF-8"));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        return apiService.currency(params);
    }

    /**
     * Uploads this device's identifier for the current member and reuses apiService.login, so the
     * reply is read as a User.
     */
    public Observable<User> editImeiCode() {
        TreeMap<String, String> params = Observable.create(new Observable.OnSubscribe<TreeMap<String, String>>(){
            @Override
            public void call(Subscriber<? super TreeMap<String, String>> subscriber) {
                TreeMap<String, String> pp = RequestParams.userParams();
                pp.put("module", "meb");
                pp.put("service", "Info");
                pp.put("method", "editIMEICodeByMebid");
                pp.put("imeicode", getDeviceId2());
                subscriber.onNext(RequestParams.signAll(pp));
            }
        }).toBlocking().first();
        // Sent through the same login service method as a real login; only the module, service and
        // method keys tell the server it is an IMEI update.
        return apiService.login(params);
    }

    /**
     * Device IMEI, or a random UUID when it cannot be read.
     */
    @SuppressLint("MissingPermission")
    private String getDeviceId2() {
        // Starts empty so a failed lookup falls through to the UUID branch below.
        String deviceId = "";
        try {
            // Any exception here is caught and logged, including the SecurityException getDeviceId
            // throws when the phone-state permission is not granted. The lint warning is
            // suppressed for that reason.
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // isEmpty covers both null and "". A fresh random UUID is made on every such call, so
        // devices without a readable IMEI send a different value each time.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = String.valueOf(UUID.randomUUID());
        }
        return deviceId;
    }

}
