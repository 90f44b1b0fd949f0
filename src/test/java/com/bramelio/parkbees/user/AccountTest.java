/*
 * Drives the app's account screens under Robolectric against the backend and push objects in
 * StandIns, then checks both what the screens show and what the backend's member records hold
 * afterwards. Every test starts logged out, and cross-screen flows use next to build whichever
 * activity the previous screen launched. StandIns.settle follows each click so the work that click
 * started finishes before anything is asserted. member reads a record straight from backend state
 * under the backend's lock, and some tests write to those records to set up a case or to restore
 * it. pushLogin checks that the push server saw a login carrying a given field value.
 */
package com.bramelio.parkbees.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.ui.view.CurrencyEditText;
import com.bramelio.parkbees.publics.ui.view.ImageTextItemView;
import com.bramelio.parkbees.publics.utils.Md5Utils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.entity.WXUserInfo;
import com.bramelio.parkbees.user.ui.activity.CheckPhoneActivity;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.bramelio.parkbees.user.ui.activity.ModifyNameActivity;
import com.bramelio.parkbees.user.ui.activity.PersonInfoActivity;
import com.bramelio.parkbees.user.ui.activity.SetPasswordActivity;
import com.bramelio.parkbees.user.ui.activity.VerificationCodeActivity;
import com.bramelio.parkbees.user.ui.activity.VerificationOldPasswordActivity;
import com.bramelio.parkbees.wxapi.WXEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synedex.core.storage.StorageConfig;
import com.synedex.pushlib.pushcore.EcarPushClient;
import com.synedex.pushlib.pushcore.EcarPushService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pushserver.PushServer;

/** Logging in and out, registering, resetting the password, WeChat login and the nickname, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class AccountTest {

    // Runs once for the whole class, so whatever StandIns.start sets up is shared by every test,
    // and member changes one test makes to backend state are not undone here; tests that must
    // leave a member unchanged restore it themselves.
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    // Every test therefore begins without stored credentials; tests that need a member call
    // StandIns.login themselves.
    @Before
    public void loggedOut() {
        AccountSession.clearCredentials();
    }

    @After
    public void stopPush() {
        EcarPushClient.I().stop();
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    // Takes the oldest queued activity start of from that has not been consumed yet, not the
    // newest, and asserts it targets type. It then builds that activity with the same intent so
    // its extras carry over, and settles so requests made on startup finish. If from started
    // nothing, intent is null and the test fails with a NullPointerException instead of an
    // assertion message.
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StandIns.settle();
        return activity;
    }

    // Holds the backend's monitor while scanning the members array, as the tests that edit members
    // also do. Tests write to the returned object to change or restore a member. Returns null when
    // no member has that userPhoneNum.
    private static JsonObject member(String phone) {
        synchronized (StandIns.backend) {
            for (JsonElement e : StandIns.backend.state().getAsJsonArray("members")) {
                if (phone.equals(e.getAsJsonObject().get("userPhoneNum").getAsString())) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Android runs the push service the app asked for last; waits for its login carrying key=value. */
    private static void pushLogin(String key, String value) throws Exception {
        // Drains the whole queue of service starts and keeps only the last one aimed at
        // EcarPushService; starts of any other service are consumed and dropped.
        Intent started, push = null;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (EcarPushService.class.getName().equals(started.getComponent().getClassName())) push = started;
        }
        Robolectric.buildService(EcarPushService.class, push).create().startCommand(0, 1);
        // Polls at most 60 times at 50 ms, roughly three seconds. Any client on the push server
        // matches if its login map holds value under key; clients whose login is still null are
        // skipped.
        for (int i = 0; i < 60; i++) {
            for (PushServer.Client client : StandIns.push.clients) {
                if (client.login != null && value.equals(client.login.get(key))) return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no push login with " + key + "=" + value + " in " + StandIns.push.clients.size() + " clients");
    }

    // Puts one character of code into each of the four boxes, then presses next. For example,
    // "4821" fills the boxes with 4, 8, 2 and 1. A code shorter than four characters makes
    // substring throw, and characters after the fourth are ignored.
    private static void enterCode(Activity verify, String code) {
        int[] boxes = {R.id.et_code_1, R.id.et_code_2, R.id.et_code_3, R.id.et_code_4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.btn_next).performClick();
    }

    // The view must exist and be a TextView, or the lookup or cast throws.
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginByPasswordStoresTheSessionStartsPushAndShowsTheMember() throws Exception {
        LoginActivity login = StandIns.login("13800000000", "123456");
        // A finishing LoginActivity is the sign that the login went through and the screen closed
        // itself.
        assertTrue(login.isFinishing());
        StorageConfig store = StorageConfig.getInstance(app());
        // 13800000000 is the member with id 10001 in backend state; the t and v values must be
        // non-empty, but their contents are not checked.
        assertEquals("10001", store.getUValue());
        assertFalse(store.getTValue().isEmpty() || store.getVValue().isEmpty());
        // After a member login, the push service must log in carrying the member's id as _uid.
        pushLogin("_uid", "10001");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.settle();
        // Switching to TAB_MINE and settling lets that tab's member request fill in the nickname
        // and the wallet.
        main.showCount(MainActivity.TAB_MINE);
        StandIns.settle();
        assertEquals("小蜂", text(main, R.id.tv_nickname));
        // The wallet text doubles as the failure message, and only the substring "50.00" is
        // required, so labels or currency signs around it do not matter.
        assertTrue(text(main, R.id.tv_wallet), text(main, R.id.tv_wallet).contains("50.00"));
        assertTrue(AccountSession.isLoggedIn(app()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        LoginActivity login = StandIns.login("13800000000", "000000");
        // A refused login leaves the login screen open.
        assertFalse(login.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountSession.isLoggedIn(app()));
        // With no session, the stored token reads as an empty string rather than null.
        assertEquals("", StorageConfig.getInstance(app()).getTValue());
    }

    @Test
    public void registersANewPhoneWithTheSmsCodeAndLogsIn() throws Exception {
        // Registration path: login screen, register link, phone check, SMS code, then set
        // password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        CheckPhoneActivity check = next(login, CheckPhoneActivity.class);
        ((EditText) check.findViewById(R.id.et_phone)).setText("13700000000");
        check.findViewById(R.id.btn_next).performClick();
        StandIns.settle();
        VerificationCodeActivity verify = next(check, VerificationCodeActivity.class);
        // The code is read back from the backend's record of the last SMS sent to that phone, so
        // the test needs no fixed code.
        enterCode(verify, StandIns.backend.lastSmsCode("13700000000"));
        StandIns.settle();
        SetPasswordActivity set = next(verify, SetPasswordActivity.class);
        ((CurrencyEditText) set.findViewById(R.id.et_password)).getEdiText().setText("abc123");
        set.findViewById(R.id.btn_done).performClick();
        StandIns.settle();

        JsonObject member = member("13700000000");
        // The member record must hold Md5Utils.md5 of the typed password rather than the plain
        // text.
        assertEquals(Md5Utils.md5("abc123"), member.get("userPwd").getAsString());
        assertEquals(member.get("id").getAsString(), StorageConfig.getInstance(app()).getUValue());
        // A new member lands on car number binding after setting the password.
        assertEquals(BindingCarNumActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeringAMembersPhoneShowsTheTipAndGoesNoFurther() throws Exception {
        // 13800000000 already belongs to a member, so the registration check shows the registered
        // tip.
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
        ((EditText) check.findViewById(R.id.et_phone)).setText("13800000000");
        check.findViewById(R.id.btn_next).performClick();
        StandIns.settle();
        assertEquals(check.getString(R.string.check_phone_tip_registered), ShadowToast.getTextOfLatestToast());
        // null means this activity has started no other activity at all since it was built.
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void registeringAnEmptyPhoneAsksForThePhone() throws Exception {
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
        // et_phone is left empty here.
        check.findViewById(R.id.btn_next).performClick();
        StandIns.settle();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        CheckPhoneActivity check = next(login, CheckPhoneActivity.class);
        ((EditText) check.findViewById(R.id.et_phone)).setText("13511112222");
        check.findViewById(R.id.btn_next).performClick();
        StandIns.settle();
        assertEquals(check.getString(R.string.set_phone_number_no_register), ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_phone)).setText("13900000000");
        check.findViewById(R.id.btn_next).performClick();
        StandIns.settle();
        // next takes the oldest queued start, so this picks up the code screen only because the
        // unregistered number above started nothing.
        VerificationCodeActivity verify = next(check, VerificationCodeActivity.class);
        enterCode(verify, StandIns.backend.lastSmsCode("13900000000"));
        StandIns.settle();
        SetPasswordActivity set = next(verify, SetPasswordActivity.class);
        ((CurrencyEditText) set.findViewById(R.id.et_password)).getEdiText().setText("newpass1");
        set.findViewById(R.id.btn_done).performClick();
        StandIns.settle();

        assertEquals(Md5Utils.md5("newpass1"), member("13900000000").get("userPwd").getAsString());
        // The reset also logs that member in: 13900000000 has id 10002.
        assertEquals("10002", StorageConfig.getInstance(app()).getUValue());
        assertTrue(set.isFinishing());
    }

    @Test
    public void changesThePasswordAfterCheckingTheOldOne() throws Exception {
        // A session is needed so the old password is checked against the logged-in member.
        StandIns.login("13800000000", "123456");
        VerificationOldPasswordActivity old = Robolectric.buildActivity(VerificationOldPasswordActivity.class).setup().get();
        ((CurrencyEditText) old.findViewById(R.id.et_password)).getEdiText().setText("123456");
        old.findViewById(R.id.btn_done).performClick();
        StandIns.settle();
        SetPasswordActivity set = next(old, SetPasswordActivity.class);
        ((CurrencyEditText) set.findViewById(R.id.et_password)).getEdiText().setText("abc789");
        set.findViewById(R.id.btn_done).performClick();
        StandIns.settle();
        JsonObject member = member("13800000000");
        assertEquals(Md5Utils.md5("abc789"), member.get("userPwd").getAsString());
        assertTrue(set.isFinishing());
        // Puts back the original password hash so later tests that log in with 123456 still pass.
        // This line only runs if every assertion above passed.
        member.addProperty("userPwd", Md5Utils.md5("123456"));
    }

    /** The intent the WeChat app hands to WXEntryActivity after the user agreed to sign in. */
    private static WXEntryActivity weChatAnswers(String code) throws Exception {
        // The login screen is not returned, so its own started intents stay unchecked; only the
        // WXEntryActivity answer matters to callers.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_wx_login).performClick();
        return weChatReturns(code);
    }

    private static WXEntryActivity weChatReturns(String code) throws Exception {
        // The common case is a granted sign-in, which uses ERR_OK.
        return weChatReturns(code, BaseResp.ErrCode.ERR_OK);
    }

    private static WXEntryActivity weChatReturns(String code, int errCode) throws Exception {
        // The response goes into the extras through SendAuth.Resp.toBundle, alongside the
        // _mmessage_ fields and the token key that WXEntryActivity receives. The activity is then
        // built from that intent and settled so any request started while handling the response
        // finishes.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", 0x28000000);
        extras.putString("_mmessage_appPackage", pkg);
        // Passes the same content, version and package values that were put into the extras above.
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, pkg));
        Intent intent = new Intent(app(), WXEntryActivity.class).putExtras(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        StandIns.settle();
        return entry;
    }

    @Test
    public void deniedWeChatSignInClosesItsPageAndSaysSo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_wx_login).performClick();
        // A denied sign-in carries no code.
        WXEntryActivity entry = weChatReturns(null, BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.weixin_accredit_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindsWeChatFromThePersonPageUnlessAnotherMemberHoldsIt() throws Exception {
        StandIns.login("13800000000", "123456");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        StandIns.settle();
        // From the person page, the WeChat item starts binding rather than login, and the answer
        // goes to the session member.
        info.findViewById(R.id.it_iv_wx).performClick();
        assertTrue(weChatReturns("wxfirst").isFinishing());
        // The backend gives code wxfirst the unionid union-wxfirst. isbindwx is appended as a raw
        // JsonElement, whose toString prints a number without quotes, so "1" here means a numeric
        // 1; a string value would print as "\"1\"".
        assertEquals("union-wxfirst 1", member("13800000000").get("unionid").getAsString() + " " + member("13800000000").get("isbindwx"));

        synchronized (StandIns.backend) {
            // Gives another member the unionid that code wxtaken leads to, so the next bind finds
            // it already held.
            member("13900000000").addProperty("unionid", "union-wxtaken");
        }
        info.findViewById(R.id.it_iv_wx).performClick();
        weChatReturns("wxtaken");
        // The refused bind leaves the session member's earlier unionid in place and shows a dialog
        // instead.
        assertEquals("union-wxfirst", member("13800000000").get("unionid").getAsString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatLoginWithABoundUnionidLogsTheMemberIn() throws Exception {
        synchronized (StandIns.backend) {
            // Binding union-wxbound to 13900000000 before the WeChat answer turns that answer into
            // a login as that member, id 10002.
            member("13900000000").addProperty("unionid", "union-wxbound");
        }
        WXEntryActivity entry = weChatAnswers("wxbound");
        assertTrue(entry.isFinishing());
        assertTrue(AccountSession.isLoggedIn(app()));
        assertEquals("10002", StorageConfig.getInstance(app()).getUValue());
    }

    @Test
    public void aMemberLoggedInByWeChatSeesTheNicknameAndChangesThePhone() throws Exception {
        // Fetched before the login so the later check and the restore both use this same record.
        JsonObject member = member("13800000000");
        synchronized (StandIns.backend) {
            member.addProperty("unionid", "union-wxphone");
        }
        weChatAnswers("wxphone");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        StandIns.settle();
        // The nickname appears as the right-hand text of the name row on the person page.
        assertEquals("小蜂", ((ImageTextItemView) info.findViewById(R.id.it_iv_person_name)).getTvRightText().getText().toString());
        info.findViewById(R.id.it_iv_person_phone).performClick();
        CheckPhoneActivity check = next(info, CheckPhoneActivity.class);
        ((EditText) check.findViewById(R.id.et_phone)).setText("13500000000");
        check.findViewById(R.id.btn_next).performClick();
        StandIns.settle();
        // After the code is entered for the new number, the phone change is applied with no
        // further screen in this test.
        enterCode(next(check, VerificationCodeActivity.class), StandIns.backend.lastSmsCode("13500000000"));
        StandIns.settle();
        synchronized (StandIns.backend) {
            assertEquals("13500000000", member.get("userPhoneNum").getAsString());
            // Puts back the phone and removes the unionid so later tests see the member as before.
            // This only happens if the assertion just above passed.
            member.addProperty("userPhoneNum", "13800000000");
            member.remove("unionid");
        }
    }

    @Test
    public void weChatLoginWithAnUnboundUnionidGoesToPhoneBinding() throws Exception {
        WXEntryActivity entry = weChatAnswers("wxnew");
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(CheckPhoneActivity.class.getName(), started.getComponent().getClassName());
        // The default 0 is used when the extra is missing, so the assertion fails unless page type
        // 5 is actually set.
        assertEquals(5, started.getIntExtra("extra_page_type", 0));
        // The WeChat user object travels to the phone page as a Serializable extra carrying the
        // unionid the backend derived from code wxnew.
        assertEquals("union-wxnew", ((WXUserInfo) started.getSerializableExtra("extra_data_wx_login_entity")).unionid);
        // An unbound unionid does not log anyone in yet.
        assertFalse(AccountSession.isLoggedIn(app()));

        // Built from the very intent the entry screen started, so the page type and the WeChat
        // entity reach the phone page.
        CheckPhoneActivity bind = Robolectric.buildActivity(CheckPhoneActivity.class, started).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13600000000");
        bind.findViewById(R.id.btn_next).performClick();
        StandIns.settle();
        VerificationCodeActivity verify = next(bind, VerificationCodeActivity.class);
        enterCode(verify, StandIns.backend.lastSmsCode("13600000000"));
        StandIns.settle();
        // After the code, the backend holds a member for 13600000000 with the WeChat unionid, and
        // the stored uid is that member's id.
        JsonObject member = member("13600000000");
        assertEquals("union-wxnew", member.get("unionid").getAsString());
        assertEquals(member.get("id").getAsString(), StorageConfig.getInstance(app()).getUValue());
        assertTrue(AccountSession.isLoggedIn(app()));
    }

    @Test
    public void modifiesTheNickname() throws Exception {
        StandIns.login("13800000000", "123456");
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_name)).setText("新蜂");
        modify.findViewById(R.id.btn_save).performClick();
        StandIns.settle();
        assertTrue(modify.isFinishing());
        // Read straight from backend state, not from the screen.
        assertEquals("新蜂", member("13800000000").get("nickname").getAsString());
    }

    @Test
    public void logoutClearsTheCredentialsAndStartsGuestPush() throws Exception {
        StandIns.login("13800000000", "123456");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        StandIns.settle();
        info.findViewById(R.id.btn_login_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In the confirm dialog, clicking btn_cancel is what performs the logout; the assertions
        // below depend on it.
        dialog.findViewById(R.id.btn_cancel).performClick();
        StandIns.settle();
        assertFalse(AccountSession.isLoggedIn(app()));
        StorageConfig store = StorageConfig.getInstance(app());
        // The concatenation is empty only if the u, t and v values are all empty.
        assertEquals("", store.getUValue() + store.getTValue() + store.getVValue());
        // After logout the push service logs in again as a guest, with _user set to unLogin.
        pushLogin("_user", "unLogin");
    }

    @Test
    public void aReloginAnswerLogsTheMemberOut() throws Exception {
        StandIns.login("13800000000", "123456");
        // After this call the app's stored session no longer passes: the save below is refused and
        // the nickname stays unchanged.
        StandIns.backend.session("13800000000");
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_name)).setText("旧会话");
        modify.findViewById(R.id.btn_save).performClick();
        StandIns.settle();
        assertFalse(AccountSession.isLoggedIn(app()));
        assertEquals("", StorageConfig.getInstance(app()).getTValue());
        assertEquals("小蜂", member("13800000000").get("nickname").getAsString());
        // Besides clearing the credentials, the app shows a dialog when the session is refused.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
