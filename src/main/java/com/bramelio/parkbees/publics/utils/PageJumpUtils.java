/*
 * Maps a numeric page id to an activity class, builds an Intent carrying the caller's page id
 * under EXTRA_FROM_PAGE, adds extras for the coupon, phone-check and web screens, and starts that
 * activity. Several ids share one screen and are told apart only by an extra derived from the id.
 * An id with no case does nothing. jumpTo and jump pass straight through to jumpToPage, so all
 * three entry points behave the same.
 */
package com.bramelio.parkbees.publics.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.ui.activity.BMBCapitalFlowActivity;
import com.bramelio.parkbees.beebox.ui.activity.BMBCouponActivity;
import com.bramelio.parkbees.beebox.ui.activity.BeeMoneyBoxActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTBindBankCardActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTIdentityAuthActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTRiskEvaluationActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTSetPayPasswordActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTaskListActivity;
import com.bramelio.parkbees.beeservice.ui.activity.FinancingBeeListActivity;
import com.bramelio.parkbees.beeservice.ui.activity.FinancingListActivity;
import com.bramelio.parkbees.main.ui.activity.UserAgreementActivity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.ui.activity.AboutActivity;
import com.bramelio.parkbees.mine.ui.activity.BindPaymentActivity;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumActivity;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumListActivity;
import com.bramelio.parkbees.mine.ui.activity.CouponActivity;
import com.bramelio.parkbees.mine.ui.activity.InvoiceActivity;
import com.bramelio.parkbees.mine.ui.activity.MessageActivity;
import com.bramelio.parkbees.mine.ui.activity.MessageSetActivity;
import com.bramelio.parkbees.mine.ui.activity.MonCardActivity;
import com.bramelio.parkbees.mine.ui.activity.MyAdviceActivity;
import com.bramelio.parkbees.mine.ui.activity.MyCollectionActivity;
import com.bramelio.parkbees.mine.ui.activity.NoSecretPayActivity;
import com.bramelio.parkbees.mine.ui.activity.ParkHistoryActivity;
import com.bramelio.parkbees.mine.ui.activity.SettingActivity;
import com.bramelio.parkbees.mine.ui.activity.WalletActivity;
import com.bramelio.parkbees.mine.ui.activity.WalletRechargeHistoryActivity;
import com.bramelio.parkbees.park.ui.activity.SearchActivity;
import com.bramelio.parkbees.park.ui.activity.SelectCityActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.user.ui.activity.CheckPhoneActivity;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.bramelio.parkbees.user.ui.activity.ModifyNameActivity;
import com.bramelio.parkbees.user.ui.activity.PersonInfoActivity;
import com.bramelio.parkbees.user.ui.activity.VerificationOldPasswordActivity;

public class PageJumpUtils {
    /**
     * Key for the originating page id; CheckPhoneActivity and LoginActivity read this same key as
     * a string literal, so the two must stay equal.
     */
    public static final String EXTRA_FROM_PAGE = "extra_from_page";

    /**
     * The switch only picks a class, but the extras below depend on both that class and the
     * original pageId. A new id mapped to CouponActivity or CheckPhoneActivity therefore also goes
     * through the extra formulas. context may be an Activity or any other Context.
     */
    public static void jumpToPage(Context context, int pageId, int fromPage) {
        Class<?> target;
        switch (pageId) {
            case 2:
                target = SelectCityActivity.class;
                break;
            case 5:
                target = SearchActivity.class;
                break;
            case 10:
                target = LoginActivity.class;
                break;
            case 11:
                target = PersonInfoActivity.class;
                break;
            case 12:
                target = VerificationOldPasswordActivity.class;
                break;
            case 13:
                target = ModifyNameActivity.class;
                break;
            case 14:
                target = WalletActivity.class;
                break;
            case 15:
                target = WalletRechargeHistoryActivity.class;
                break;
            // Three ids open the coupon screen, and the page index extra below tells them apart:
            // 16 gives 1, 17 gives 2 and 52 gives 0.
            case 16:
            case 17:
            case 52:
                target = CouponActivity.class;
                break;
            case 18:
                target = MonCardActivity.class;
                break;
            case 21:
                target = BindingCarNumListActivity.class;
                break;
            case 22:
                target = BindingCarNumActivity.class;
                break;
            case 23:
                target = ParkHistoryActivity.class;
                break;
            case 24:
                target = MyCollectionActivity.class;
                break;
            case 25:
                target = MessageActivity.class;
                break;
            case 26:
                target = MessageSetActivity.class;
                break;
            case 27:
                target = AboutActivity.class;
                break;
            case 28:
                target = MyAdviceActivity.class;
                break;
            // Both ids open the invoice screen with identical extras.
            case 29:
            case 30:
                target = InvoiceActivity.class;
                break;
            // Both ids open the phone-check screen. The page type extra below gives 1 for 31 and 0
            // for 33, which CheckPhoneActivity treats as register and password recovery.
            case 31:
            case 33:
                target = CheckPhoneActivity.class;
                break;
            case 32:
                target = UserAgreementActivity.class;
                break;
            // This id always shows the coupon rule page that is set up below.
            case 34:
                target = WebActivity.class;
                break;
            case 37:
                target = SettingActivity.class;
                break;
            case 39:
                target = FinancingListActivity.class;
                break;
            case 40:
                target = BindPaymentActivity.class;
                break;
            case 41:
                target = FTaskListActivity.class;
                break;
            case 42:
                target = FTIdentityAuthActivity.class;
                break;
            case 43:
                target = FTSetPayPasswordActivity.class;
                break;
            case 44:
                target = FTBindBankCardActivity.class;
                break;
            case 45:
                target = FTRiskEvaluationActivity.class;
                break;
            case 46:
                target = FinancingBeeListActivity.class;
                break;
            // Both ids open the same screen with identical extras.
            case 49:
            case 53:
                target = BeeMoneyBoxActivity.class;
                break;
            case 50:
                target = BMBCouponActivity.class;
                break;
            case 51:
                target = BMBCapitalFlowActivity.class;
                break;
            case 57:
                target = NoSecretPayActivity.class;
                break;
            // Unknown ids return before any Intent is built, so nothing starts and no error is
            // raised.
            default:
                return;
        }
        Intent intent = new Intent(context, target);
        intent.putExtra(EXTRA_FROM_PAGE, fromPage);
        // The index is pageId - 15, except for 52, which maps to 0. For example, 16 gives 1 and 17
        // gives 2.
        if (target == CouponActivity.class) intent.putExtra(CouponActivity.EXTRA_PAGE_INDEX, pageId == 52 ? 0 : pageId - 15);
        // This key matches CheckPhoneActivity's private EXTRA_PAGE_TYPE. 31 sends 1 (register) and
        // 33 sends 0 (password recovery).
        if (target == CheckPhoneActivity.class) intent.putExtra("extra_page_type", pageId == 31 ? 1 : 0);
        if (target == WebActivity.class) {
            // The URL and title come from string resources, so the page shown for this id is
            // fixed.
            WebLinkUrlEntity rule = new WebLinkUrlEntity();
            rule.applinkurl = context.getString(R.string.coupon_rule_url);
            rule.pagetitle = context.getString(R.string.coupon_use_rule_title);
            intent.putExtra(WebActivity.EXTRA_WEB_LINK, rule);
        }
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // needs FLAG_ACTIVITY_NEW_TASK. An Activity context opens the new screen in its own task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Alias of jumpToPage with the same arguments and behaviour.
     */
    public static void jumpTo(Context context, int pageId, int fromPage) {
        jumpToPage(context, pageId, fromPage);
    }

    /**
     * Alias of jumpToPage with the same arguments and behaviour.
     */
    public static void jump(Context context, int pageId, int fromPage) {
        jumpToPage(context, pageId, fromPage);
    }
}
