/*
 * Stores app settings, login data, location and counters as typed entries in one private
 * SharedPreferences file. Each setter writes one key through apply, which updates the in-memory
 * values at once and writes to disk in the background. Each getter returns a fixed default when
 * its key is absent. getDefault builds a new wrapper on every call, but all wrappers use the
 * application context and the same file name, so they share the same data.
 */
package com.bramelio.parkbees.publics.db;

import android.content.Context;
import android.content.SharedPreferences;

public class DBPreferences {
    private final SharedPreferences sp;

    /**
     * Using the application context means a wrapper never holds on to an Activity passed in.
     */
    private DBPreferences(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("parkbees_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Cheap to call repeatedly, since the platform caches the SharedPreferences object for each
     * file name.
     */
    public static DBPreferences getDefault(Context context) {
        return new DBPreferences(context);
    }

    public void clearLoginUserId() {
        // Removes the key outright, so getLoginUserId then returns its empty default.
        sp.edit().remove("loginUserId").apply();
    }

    /**
     * Returns the first-run time and stores the current time on the first call. A stored 0 counts
     * as absent and is replaced on the next call.
     */
    public long getInstallTime() {
        long time = sp.getLong("installTime", 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            sp.edit().putLong("installTime", time).apply();
        }
        return time;
    }

    /**
     * True until setFirstShowRegisterGuide is called; no method here writes true again.
     */
    public boolean isFirstShowRegisterGuide() {
        return sp.getBoolean("firstShowRegisterGuide", true);
    }

    public void setFirstShowRegisterGuide() {
        sp.edit().putBoolean("firstShowRegisterGuide", false).apply();
    }

    /**
     * True until setFirstInitCityInfo is called; as with the guide flag, nothing here resets it.
     */
    public boolean isFirstInitCityInfo() {
        return sp.getBoolean("firstInitCityInfo", true);
    }

    public void setFirstInitCityInfo() {
        sp.edit().putBoolean("firstInitCityInfo", false).apply();
    }

    public String getLoginUserId() {
        // Empty when never set or after clearLoginUserId.
        return sp.getString("loginUserId", "");
    }

    public void setLoginUserId(String value) {
        sp.edit().putString("loginUserId", value).apply();
    }

    public String getPassword() {
        return sp.getString("password", "");
    }

    public void setPassword(String value) {
        sp.edit().putString("password", value).apply();
    }

    public String getUserNumberPhone() {
        return sp.getString("numberPhone", "");
    }

    public void setNumberPhone(String value) {
        sp.edit().putString("numberPhone", value).apply();
    }

    /**
     * Defaults to true, so push stays on until it is turned off.
     */
    public boolean getPush() {
        return sp.getBoolean("push", true);
    }

    public void setPush(boolean value) {
        sp.edit().putBoolean("push", value).apply();
    }

    public boolean isOpenBeePush() {
        return sp.getBoolean("isOpenBeePush", true);
    }

    public void setIsOpenBeePush(boolean value) {
        sp.edit().putBoolean("isOpenBeePush", value).apply();
    }

    /**
     * Sound and vibrate both default to true when unset.
     */
    public boolean getSound() {
        return sp.getBoolean("sound", true);
    }

    public void setSound(boolean value) {
        sp.edit().putBoolean("sound", value).apply();
    }

    public boolean getVibrate() {
        return sp.getBoolean("vibrate", true);
    }

    public void setVibrate(boolean value) {
        sp.edit().putBoolean("vibrate", value).apply();
    }

    /**
     * Defaults to false until a value is stored.
     */
    public boolean isShowFinanceInfo() {
        return sp.getBoolean("isShowFinanceInfo", false);
    }

    public void setIsShowFinanceInfo(boolean value) {
        sp.edit().putBoolean("isShowFinanceInfo", value).apply();
    }

    public boolean isShowEvaluateDialog() {
        return sp.getBoolean("showEvaluateDialog", false);
    }

    public void setShowEvaluateDialog(boolean value) {
        sp.edit().putBoolean("showEvaluateDialog", value).apply();
    }

    public String getAfterLoginOpenWeb() {
        return sp.getString("afterLoginOpenWeb", "");
    }

    public void setAfterLoginOpenWeb(String value) {
        sp.edit().putString("afterLoginOpenWeb", value).apply();
    }

    /**
     * -1 when no value has been stored.
     */
    public int getClickAdvPageId() {
        return sp.getInt("clickAdvPageId", -1);
    }

    public void setClickAdvPageId(int value) {
        sp.edit().putInt("clickAdvPageId", value).apply();
    }

    public long getShowPopAdvTime() {
        return sp.getLong("showPopAdvTime", 0L);
    }

    public void setShowPopAdvTime(long value) {
        sp.edit().putLong("showPopAdvTime", value).apply();
    }

    public String getGiftCoupons() {
        return sp.getString("giftCoupons", "");
    }

    public void setGiftCoupons(String value) {
        sp.edit().putString("giftCoupons", value).apply();
    }

    /**
     * 0 until a count is stored. The setter replaces the count and does not add to it.
     */
    public int getUnreadMsgCount() {
        return sp.getInt("unreadMsgCount", 0);
    }

    public void setUnreadMsgCount(int value) {
        sp.edit().putInt("unreadMsgCount", value).apply();
    }

    public int getFinancialVoucherCount() {
        return sp.getInt("financialVoucherCount", 0);
    }

    public void setFinancialVoucherCount(int value) {
        sp.edit().putInt("financialVoucherCount", value).apply();
    }

    public String getLastGetCodeNum() {
        return sp.getString("lastGetCodeNum", "");
    }

    public void setLastGetCodeNum(String value) {
        sp.edit().putString("lastGetCodeNum", value).apply();
    }

    /**
     * -1 when unset, which is distinct from any page value a caller stores.
     */
    public int getLastOperationVerCodePage() {
        return sp.getInt("lastOperationVerCodePage", -1);
    }

    public void setLastOperationVerCodePage(int value) {
        sp.edit().putInt("lastOperationVerCodePage", value).apply();
    }

    /**
     * 0 when unset; the meaning of each int is left to callers.
     */
    public int getPayMethod() {
        return sp.getInt("payMethod", 0);
    }

    public void setPayMethod(int value) {
        sp.edit().putInt("payMethod", value).apply();
    }

    public boolean isShowRiskDialog() {
        return sp.getBoolean("isShowRiskDialog", false);
    }

    public void setIsShowRiskDialog(boolean value) {
        sp.edit().putBoolean("isShowRiskDialog", value).apply();
    }

    /**
     * Unlike most of the display flags here, this one defaults to true.
     */
    public boolean isShowAuthorizationNotice() {
        return sp.getBoolean("isShowAuthorizationNotice", true);
    }

    public void setIsShowAuthorizationNotice(boolean value) {
        sp.edit().putBoolean("isShowAuthorizationNotice", value).apply();
    }

    public String getSinkTooUserId() {
        return sp.getString("sinkTooUserId", "");
    }

    public void setSinkTooUserId(String value) {
        sp.edit().putString("sinkTooUserId", value).apply();
    }

    /**
     * Latitude is kept as a string and reads as "-1" when never stored.
     */
    public String getLocationLatitude() {
        return sp.getString("locationLatitude", "-1");
    }

    public void setLocationLatitude(String value) {
        sp.edit().putString("locationLatitude", value).apply();
    }

    /**
     * Longitude is also a string and also reads as "-1" when unset.
     */
    public String getLocationLongitude() {
        return sp.getString("locationLongitude", "-1");
    }

    public void setLocationLongitude(String value) {
        sp.edit().putString("locationLongitude", value).apply();
    }

    public String getLocationAddress() {
        return sp.getString("locationAddress", "");
    }

    public void setLocationAddress(String value) {
        sp.edit().putString("locationAddress", value).apply();
    }

    public String getLocationCityCode() {
        return sp.getString("locationCityCode", "");
    }

    public void setLocationCityCode(String value) {
        sp.edit().putString("locationCityCode", value).apply();
    }

    public String getLocationCityName() {
        return sp.getString("locationCityName", "");
    }

    public void setLocationCityName(String value) {
        sp.edit().putString("locationCityName", value).apply();
    }

    public String getLocationCityProvince() {
        return sp.getString("locationCityProvince", "");
    }

    public void setLocationCityProvince(String value) {
        sp.edit().putString("locationCityProvince", value).apply();
    }

    /**
     * False until it is set, even when a city code and name are stored, since it is written
     * separately from them.
     */
    public boolean isLocationCityValid() {
        return sp.getBoolean("locationCityValid", false);
    }

    public void setLocationCityValid(boolean value) {
        sp.edit().putBoolean("locationCityValid", value).apply();
    }

    /**
     * False until a failure is recorded; nothing here clears it except an explicit false.
     */
    public boolean isLocationFail() {
        return sp.getBoolean("locationFail", false);
    }

    public void setLocationFail(boolean value) {
        sp.edit().putBoolean("locationFail", value).apply();
    }

    /**
     * Stored apart from the located city, so the chosen city and the located one can differ.
     */
    public String getSelectCityCode() {
        return sp.getString("selectCityCode", "");
    }

    public void setSelectCityCode(String value) {
        sp.edit().putString("selectCityCode", value).apply();
    }

    public String getSelectCityName() {
        return sp.getString("selectCityName", "");
    }

    public void setSelectCityName(String value) {
        sp.edit().putString("selectCityName", value).apply();
    }

    /**
     * 0 when unset. The stored count is written as given and is not checked against any car list.
     */
    public int getCurrentUserBindCarCount() {
        return sp.getInt("currentUserBindCarCount", 0);
    }

    public void setCurrentUserBindCarCount(int value) {
        sp.edit().putInt("currentUserBindCarCount", value).apply();
    }

    public boolean getSpIsMyCarListPageType() {
        return sp.getBoolean("spIsMyCarListPageType", false);
    }

    public void setSpIsMyCarListPageType(boolean value) {
        sp.edit().putBoolean("spIsMyCarListPageType", value).apply();
    }

    public boolean getSpIsNewBindingCarNumber() {
        return sp.getBoolean("spIsNewBindingCarNumber", false);
    }

    public void setSpIsNewBindingCarNumber(boolean value) {
        sp.edit().putBoolean("spIsNewBindingCarNumber", value).apply();
    }

    public boolean isShowMsgTip() {
        return sp.getBoolean("isShowMsgTip", false);
    }

    public void setIsShowMsgTip(boolean value) {
        sp.edit().putBoolean("isShowMsgTip", value).apply();
    }

    /**
     * Defaults to false, like the other display flags above.
     */
    public boolean isShowNonPay() {
        return sp.getBoolean("isShowNonPay", false);
    }

    public void setIsShowNonPay(boolean value) {
        sp.edit().putBoolean("isShowNonPay", value).apply();
    }
}
