/*
 * Collects a four-digit SMS verification code for a phone number and submits it according to the
 * page type. Setup reads the extras and builds four single-character boxes that move focus forward
 * on input and back on delete. It may request a code through SetPhonePresenter and registers an
 * SMS receiver whose fillCode callback fills the boxes and submits automatically. The resend
 * countdown is shared across openings: GlobalState.countingDown, plus the last phone and page type
 * saved in DBPreferences, decide whether opening the page requests a new code. RxBus events drive
 * the countdown text, closing and re-requesting, and after a verify result handleVerifyResult
 * either finishes or loads the car list.
 */
package com.bramelio.parkbees.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.receiver.SMSBroadcastReceiver;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.account.UserDao;
import com.bramelio.parkbees.user.contract.CarListContract;
import com.bramelio.parkbees.user.contract.WeChatBindContract;
import com.bramelio.parkbees.user.entity.WXUserInfo;
import com.bramelio.parkbees.user.ui.CarListActivity;
import com.bramelio.parkbees.user.ui.WeChatBindActivity;
import com.bramelio.parkbees.user.presenter.CarListPresenterImpl;
import com.bramelio.parkbees.user.presenter.SetPhonePresenter;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

public class VerificationCodeActivity extends BaseActivity<SetPhonePresenter>
        implements View.OnClickListener, View.OnKeyListener, SMSBroadcastReceiver.SmsListener
        ,CarListContract.CarListView,WeChatBindContract.WeChatBindView {

    /**
     * Starts without WeChat user info, so wxUserInfo stays null.
     */
    public static void start(Activity activity, int pageType,String phone,int fromPage){
        Intent intent=new Intent(activity,VerificationCodeActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE,pageType);
        intent.putExtra(EXTRA_PHONE,phone);
        intent.putExtra("extra_from_page",fromPage);
        activity.startActivity(intent);
    }

    /**
     * Variant for the WeChat flows; the info is read back with getSerializableExtra and cast to
     * WXUserInfo.
     */
    public static void start(Activity activity, int pageType, String phone, WXUserInfo entity,int fromPage) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra("extra_data_wx_login_entity", entity);
        intent.putExtra("extra_from_page",fromPage);
        activity.startActivity(intent);
    }

    TextView tipText;
    TextView resendText;

    EditText firstCodeEdit;
    EditText secondCodeEdit;
    EditText thirdCodeEdit;
    EditText fourthCodeEdit;

    private static final String EXTRA_PHONE = "extra_phone";
    private static final String EXTRA_PAGE_TYPE = "extra_page_type";
    private WXUserInfo wxUserInfo;//微信用户信息
    private String phone;
    private String code;
    /**
     * Defaults to 1 when no page type extra is given. Values 4 and 5 change the button label and
     * the submit call.
     */
    private int pageType = 1;
    /**
     * Created with the activity, registered in setupCodeInputViews and unregistered in onDestroy.
     */
    private SMSBroadcastReceiver smsReceiver = new SMSBroadcastReceiver();
    /**
     * -1 means no origin page was passed. Origins 41 and 36 make handleVerifyResult finish instead
     * of loading the car list.
     */
    private int fromPage=-1;

    @Override
    public void initViews() {
        // SetPhonePresenter goes into presenter, while the car list presenter is added to
        // presenters, which handleVerifyResult reads at index 0.
        presenter=new SetPhonePresenter(mActivity,this,new WeChatBindActivity());
        addPresenter(new CarListPresenterImpl(mActivity,this,new CarListActivity()));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        readIntentExtras();
        setupCodeInputViews();
    }

    private void readIntentExtras() {
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, 1);
        if (getIntent().hasExtra("extra_data_wx_login_entity")) {
            wxUserInfo = (WXUserInfo) getIntent().getSerializableExtra("extra_data_wx_login_entity");
        }
        if (getIntent().hasExtra("extra_from_page")){
            fromPage=getIntent().getIntExtra("extra_from_page",fromPage);
        }
    }

    private void setupCodeInputViews() {
        setContentView(R.layout.activity_verification_code);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,getString(R.string.verification_code_title),null,0,0);
        firstCodeEdit = (EditText)findView(R.id.et_code_1);
        secondCodeEdit = (EditText)findView(R.id.et_code_2);
        thirdCodeEdit = (EditText)findView(R.id.et_code_3);
        fourthCodeEdit = (EditText)findView(R.id.et_code_4);
        tipText = (TextView) findView(R.id.tv_verification_code_tip_1);
        resendText = (TextView) findView(R.id.tv_verification_code_tip_2);
        actionButton = (TextView) findView(R.id.btn_next);
        if(pageType==4 || pageType==5){
            actionButton.setText(getString(R.string.done));
        }
        actionButton.setOnClickListener(this);
        resendText.setOnClickListener(this);

        resendText.setEnabled(false);

        // Each watcher re-checks the button and, once its box has text, moves focus to the next
        // box; the fourth box only re-checks.
        firstCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
                if (!TextUtils.isEmpty(editable)) {
                    secondCodeEdit.requestFocus();
                }
            }
        });
        secondCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
                if (!TextUtils.isEmpty(editable)) {
                    thirdCodeEdit.requestFocus();
                }
            }
        });
        thirdCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
                if (!TextUtils.isEmpty(editable)) {
                    fourthCodeEdit.requestFocus();
                }
            }
        });
        fourthCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
            }
        });

        // The first box gets no key listener because delete there has no earlier box to move to.
        secondCodeEdit.setOnKeyListener(this);
        thirdCodeEdit.setOnKeyListener(this);
        fourthCodeEdit.setOnKeyListener(this);

        // With no phone, no code is requested and the tip keeps its layout text.
        if (!TextUtils.isEmpty(phone)) {
            tipText.setText(getString(R.string.verification_code_tip_1, phone));
            // A new code is requested unless the shared countdown is running for this same page
            // type and phone. For example, reopening for page 2 with the phone saved by
            // onBindFailed only shows the tip, while a different phone requests again.
            if (!GlobalState.countingDown) {
                presenter.requestVerifyCode(phone, pageType);
            } else {
                if (pageType == DBPreferences.getDefault(mActivity).getLastOperationVerCodePage()) {
                    if (!TextUtils.isEmpty(DBPreferences.getDefault(mActivity).getLastGetCodeNum()) && DBPreferences.getDefault(mActivity).getLastGetCodeNum().equals(phone)) {
                        tipText.setVisibility(View.VISIBLE);
                    } else {
                        presenter.requestVerifyCode(phone, pageType);
                    }
                } else {
                    presenter.requestVerifyCode(phone, pageType);
                }
            }
        }

        // The button starts disabled; the watchers enable it once all four boxes hold text.
        actionButton.setEnabled(false);

        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The filter asks for the highest priority on SMS_RECEIVED broadcasts. The listener is set
        // so that received codes reach fillCode.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, filter);
        smsReceiver.setListener(this);
    }

    public void updateNextButtonState() {
        // Spaces are stripped before the emptiness check, so a box holding only a space counts as
        // empty. The button is toggled only when its state has to change.
        if (!this.firstCodeEdit.getText().toString().replace(" ", "").isEmpty()
                && !this.secondCodeEdit.getText().toString().replace(" ", "").isEmpty()
                    && !this.thirdCodeEdit.getText().toString().replace(" ", "").isEmpty()
                        && !this.fourthCodeEdit.getText().toString().replace(" ", "").isEmpty()) {
            if (!actionButton.isEnabled()) {
                actionButton.setEnabled(true);
            }
        }
        else if (actionButton.isEnabled()) {
            actionButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Joins the boxes in order, so "5", "0", "7", "2" gives "5072".
                code=firstCodeEdit.getText().toString()+secondCodeEdit.getText().toString()+thirdCodeEdit.getText().toString()+fourthCodeEdit.getText().toString();
                submitCode();
                break;
            case R.id.tv_verification_code_tip_2:
                presenter.requestVerifyCode(phone, pageType);
                // The resend link stays disabled until a timeFinish event enables it again.
                resendText.setEnabled(false);
                break;
        }
    }

    @Override
    public void onBindSuccess() {
        SetPasswordActivity.start(mActivity,pageType,phone,code,fromPage);
    }

    @Override
    public void onBindFailed() {
        // Shows the tip and resend link, starts the shared countdown and saves the phone and page
        // type. setupCodeInputViews later compares those saved values to skip a repeat request.
        tipText.setVisibility(View.VISIBLE);
        resendText.setVisibility(View.VISIBLE);
        resendText.setEnabled(false);
        startCountdown();
        DBPreferences.getDefault(mActivity).setLastGetCodeNum(phone);
        DBPreferences.getDefault(mActivity).setLastOperationVerCodePage(pageType);
    }

    @Override
    public void onWeChatUnbound() {
        // Shows the failure text on the resend link and enables it so the user can ask again at
        // once.
        resendText.setVisibility(View.VISIBLE);
        resendText.setText(getString(R.string.get_verification_code_fail));
        resendText.setEnabled(true);
    }

    @Override
    public void setLoading(boolean b) {
        handleVerifyResult(b);
    }

    /**
     * Posts b to the login-phone and login pages and true to the WeChat and set-phone pages before
     * deciding what to do. When b is true and fromPage is neither 41 nor 36, it shows loading and
     * loads the car list for the stored user phone, keeping this page open; otherwise it finishes.
     * presenters.get(0) is cast to CarListPresenterImpl, relying on the presenter added in
     * initViews.
     */
    public void handleVerifyResult(boolean b){
        RxBus.getDefault().post(b,"AfterFinishLoginPhonePage");
        RxBus.getDefault().post(b,"AfterFinishLoginPage");
        RxBus.getDefault().post(true,"AfterFinishWXPage");
        RxBus.getDefault().post(true,"AfterFinishSetPhonePage");
        if (b && fromPage!=41 && fromPage!=36){
            showLoading();
            CarListPresenterImpl carListPresenter= (CarListPresenterImpl) presenters.get(0);
            carListPresenter.loadCarList(DBPreferences.getDefault(mActivity).getUserNumberPhone());
        }else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 31 with RESULT_OK is handled. Missing data counts as false, so
        // handleVerifyResult then finishes the page.
        if (31 == requestCode && Activity.RESULT_OK == resultCode){
            boolean isShouldGetUnbindCarNum=false;
            if (data!=null){
                isShouldGetUnbindCarNum=data.getBooleanExtra("isShouldGetUnbindCarNum",false);
            }
            handleVerifyResult(isShouldGetUnbindCarNum);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setupCodeInputViews.
        unregisterReceiver(smsReceiver);
    }

    @RxBusReact(clazz = Boolean.class, tag = SmsEvents.finishEvent)
    public void onFinishEvent(boolean finish){
        if (finish){
            finish();
        }
    }

    @RxBusReact(clazz = Boolean.class, tag = SmsEvents.getCodeEvent)
    public void onGetCodeEvent(boolean getCode){
        // Requests a fresh code and clears the boxes. Clearing fires the watchers, which disable
        // the button, and focus returns to the first box.
        if (getCode){
            presenter.requestVerifyCode(phone,pageType);
            firstCodeEdit.setText("");
            secondCodeEdit.setText("");
            thirdCodeEdit.setText("");
            fourthCodeEdit.setText("");
            firstCodeEdit.requestFocus();
        }
    }

    @RxBusReact(clazz = Boolean.class, tag = SmsEvents.timeFinishEvent)
    public void onTimeFinishEvent(boolean timeFinish){
        // The boolean is ignored, so any timeFinish event enables resend.
        resendText.setText(getString(R.string.verification_code_tip_3));
        resendText.setEnabled(true);
    }

    @RxBusReact(clazz = Long.class, tag = SmsEvents.timeTickEvent)
    public void onTimeTick(long seconds){
        // The posted value is divided by 1000 before display, so 59000 shows as 59. Integer
        // division drops the remainder, so 59999 also shows 59.
        resendText.setText(getString(R.string.verification_code_tip_2,String.valueOf(seconds / 1000)));
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // KEYCODE_DEL 是删除键，只处理按下动作
        if (keyCode == android.view.KeyEvent.KEYCODE_DEL && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
            switch (v.getId()){
                case R.id.et_code_2:
                    if (!TextUtils.isEmpty(secondCodeEdit.getText())){
                        secondCodeEdit.setText("");
                    }else{
                        firstCodeEdit.setText("");
                        firstCodeEdit.requestFocus();
                    }
                    break;
                case R.id.et_code_3:
                    if (!TextUtils.isEmpty(thirdCodeEdit.getText())){
                        thirdCodeEdit.setText("");
                    }else{
                        secondCodeEdit.setText("");
                        secondCodeEdit.requestFocus();
                    }
                    break;
                case R.id.et_code_4:
                    if (!TextUtils.isEmpty(fourthCodeEdit.getText())){
                        fourthCodeEdit.setText("");
                    }else{
                        thirdCodeEdit.setText("");
                        thirdCodeEdit.requestFocus();
                    }
                    break;
            }
        }
        // Returning false lets the key event continue to default handling.
        return false;
    }

    @Override
    public void fillCode(String code) {
        // Expects at least four characters, since substring on a shorter string throws. Setting
        // each box fires its watcher, which moves focus forward, so focus is put back on the first
        // box and the code is submitted without pressing the button.
        if (!TextUtils.isEmpty(code)){
            firstCodeEdit.setText(code.substring(0,1));
            secondCodeEdit.setText(code.substring(1,2));
            thirdCodeEdit.setText(code.substring(2,3));
            fourthCodeEdit.setText(code.substring(3,4));
            firstCodeEdit.requestFocus();
            this.code=code;
            submitCode();
        }
    }

    /**
     * Page type 5 binds WeChat with the intent's WeChat info. Type 4 updates WeChat info with the
     * entered phone and the logged-in user's stored phone, and any other type verifies the
     * binding.
     */
    private void submitCode(){
        // 如果是绑定微信，调用 绑定微信api
        if (pageType==5){
            presenter.bindWeChat(wxUserInfo,phone,code);
        }
        else if (pageType==4){
            presenter.updateWeChatInfo(phone, UserDao.getInstance().findUser(DBPreferences.getDefault(mActivity).getLoginUserId()).userPhoneNum,code);
        }else {
            presenter.verifyBinding(phone,code,pageType);
        }
    }

    private void startCountdown() {
        // Starts the global countdown helper and sets the static flag that later openings of this
        // page check.
        GlobalState.getInstance().getCountDownHelper().start();
        GlobalState.countingDown = true;
    }

    /**
     * RxBus tags this page reacts to.
     */
    public interface SmsEvents {
        String finishEvent = "AfterFinishVerificationCodePage";
        String getCodeEvent = "getVerificationCode";
        String timeFinishEvent = "timeFinish";
        String timeTickEvent = "timeTick";
    }
}
