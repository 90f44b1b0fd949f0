/*
 * Binds a bank card for the holder name passed in by start3, using the card number, phone and an
 * SMS code. One TextWatcher serves three fields. It groups the focused card number in fours and
 * the phone as 3-4-4 while typing, and enables the done button once code, card and phone reach
 * minimum lengths. A photo can fill the card: the camera button checks permissions and opens
 * PhotoPickDialog, and onActivityResult sends a compressed image to presenter.queryBankCard.
 * showBankCardDetail then fills the number, bankCode and bank info. The get-code button calls
 * presenter.addBankCard. Each hideLoading callback starts a 60-second countdown, and while it runs
 * isCounting blocks further code requests. Done submits all fields plus bankCode through
 * addBankCardWithBank.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.contract.BankCardContract;
import com.bramelio.parkbees.beebox.model.BankCardNavigatorImpl;
import com.bramelio.parkbees.beebox.entity.FTBankCardDetailEntity;
import com.bramelio.parkbees.beebox.presenter.BankCardPresenter;
import com.bramelio.parkbees.mine.ui.view.PhotoPickDialog;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.BitmapLoader;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class FTBindBankCardActivity extends BaseActivity<BankCardPresenter> implements TextWatcher, View.OnClickListener, BankCardContract.BankCardView {

    private static final String EXTRA_REAL_NAME = "extra_data_RealName";
    private String realName;
    /**
     * Created lazily by getCountDownTimer and reused for every countdown afterwards.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * True from startCountDown until the timer's onFinish. While true, get-code clicks are ignored
     * and updateInputState leaves the button colour to the ticking timer.
     */
    public boolean isCounting;
    private TextView nameView;
    private EditText etCardNum;
    private EditText etPhone;
    private EditText etCode;
    private TextView bankNameView;
    private TextView statusView2;
    private ImageView bankLogo;
    private TextView getCodeButton;
    private ImageView cameraButton;
    /**
     * Created on first use and kept. onActivityResult reads the camera photo path from it for
     * request 115.
     */
    private PhotoPickDialog photoDialog;
    public static void start3(Activity mActivity, String realName) {
        Intent intent = new Intent(mActivity, FTBindBankCardActivity.class);
        intent.putExtra(EXTRA_REAL_NAME, realName);
        mActivity.startActivity(intent);
    }

    @Override
    public void initViews() {
        presenter = new BankCardPresenter(mActivity, this, new BankCardNavigatorImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        realName = getIntent().getStringExtra(EXTRA_REAL_NAME);
    }

    private void setupViews() {
        setContentView(R.layout.activity_f_t_bind_bank_card);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.f_task_bind_bank_card_title), null, 0, 0);
        setCancelable(false);
        nameView = (TextView) findView(R.id.et_name);
        etCardNum = (EditText) findView(R.id.et_card_num);
        etPhone = (EditText) findView(R.id.et_phone);
        etCode = (EditText) findView(R.id.et_code);
        cameraButton = (ImageView) findView(R.id.bt_camera);
        getCodeButton = (TextView) findView(R.id.bt_get_code);
        actionButton = (TextView) findView(R.id.bt_done);
        bankNameView = (TextView) findView(R.id.tv_bank_name);
        statusView2 = (TextView) findView(R.id.tv_status);
        bankLogo = (ImageView) findView(R.id.iv_bank_logo);

        // The hint is wrapped in a 14dp AbsoluteSizeSpan (dip = true), so it renders at that size
        // whatever text size the field uses. The same is done for the phone and code hints.
        SpannableString ss = new SpannableString(getString(R.string.f_task_b_bank_card_num_hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString text = new SpannedString(ss);
        etCardNum.setHint(text);

        SpannableString ss2 = new SpannableString(getString(R.string.f_task_b_phone_num_hint));
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);
        ss2.setSpan(ass2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString text2 = new SpannedString(ss2);
        etPhone.setHint(text2);

        SpannableString ss3 = new SpannableString(getString(R.string.f_task_b_code_hint));
        AbsoluteSizeSpan ass3 = new AbsoluteSizeSpan(14, true);
        ss3.setSpan(ass3, 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString text3 = new SpannedString(ss3);
        etCode.setHint(text3);
        findView(R.id.bt_see).setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // The activity watches all three fields. onTextChanged tells them apart by focus, and
        // afterTextChanged re-evaluates the buttons for any of them.
        etCardNum.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        etCode.addTextChangedListener(this);
        // The name field is filled only when the extra is non-empty, so a missing name leaves the
        // layout's own text.
        if (!TextUtils.isEmpty(realName)) {
            nameView.setText(realName);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped while isFastDoubleClick reports a repeat, including the done
        // button.
        if (!NetworkUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.bt_see:
                    startActivity(new Intent(mActivity, FTSupportBankColumnActivity.class));
                    break;
                case R.id.bt_camera:
                    checkCameraPermission();
                    break;
                case R.id.bt_get_code:
                    if (!isCounting) {
                        // bankCode is null until a card is recognised, and becomes "" after the
                        // card field has been cleared.
                        presenter.addBankCard(etPhone.getText().toString(), etCardNum.getText().toString(), nameView.getText().toString(),bankCode);
                    }
                    break;
                case R.id.bt_done:
                    presenter.addBankCardWithBank(nameView.getText().toString(), etCardNum.getText().toString(), etPhone.getText().toString(), etCode.getText().toString(),bankCode);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Snapshot of the field's text taken before each edit. The card branch compares lengths
     * against it to skip reformatting on deletions.
     */
    private String lastText;
    /**
     * Set from showBankCardDetail and reset to "" when the card field becomes empty. It is passed
     * on both presenter calls.
     */
    private String bankCode;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the focused field is reformatted. Text set from code into an unfocused field, such
        // as the card number in showBankCardDetail, is left unspaced.
        if (etCardNum.isFocused()) {
            if (null == s || s.length() == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // spaces are dropped except at the group separator positions
                if (i == 4 || i == 8 || i == 12 || i == 16 || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                    // Builder lengths 5, 10, 15 and 20 are the slots just past each group of four.
                    // If the newest char there is not a space, a space goes in before it. For
                    // example, typing the fifth digit of "12345" yields "1234 5".
                    if (sb.length() == 5 || sb.length() == 10 || sb.length() == 15 || sb.length() == 20) {
                        if (sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }
            // Reformatting runs only when the text grew or kept its length. A deletion is left
            // alone, so backspacing over a separator space is not undone at once.
            if (lastText.length() <= s.length()) {
                // setText below fires this watcher again. On that second pass the text is already
                // formatted, so this check ends the recursion.
                if (!sb.toString().equals(s.toString())) {
                    // Cursor placement for the example "1234" plus "5": start = 4, before = 0, so
                    // index starts at 5. sb.charAt(4) is the inserted space, so index becomes 6,
                    // just after the "5".
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    etCardNum.setText(sb.toString());
                    etCardNum.setSelection(index);
                }
            }
        } else if (etPhone.isFocused()) {
            if (null == s || s.length() == 0) {
                return;
            }
            // The same scheme as the card number, with separators at 3 and 8, giving "138 1234
            // 5678". This branch has no lastText length guard, so deletions are reformatted too.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // spaces are dropped except at the group separator positions
                if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                    if (sb.length() == 4 || sb.length() == 9) {
                        if (sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }
            if (!sb.toString().equals(s.toString())) {
                int index = start + 1;
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                etPhone.setText(sb.toString());
                etPhone.setSelection(index);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateInputState();
    }


    private void updateInputState() {
        // The done button needs code ≥ 6, card ≥ 14 and phone ≥ 11 chars. Lengths are counted on
        // the displayed text with its spaces included.
        if (etCode.getText().toString().length() >= 6) {
            if (etCardNum.getText().toString().length() >= 14) {
                if (etPhone.getText().toString().length() >= 11) {
                    setActionEnabled(true);
                } else {
                    setActionEnabled(false);
                }
            } else {
                setActionEnabled(false);
            }
        } else {
            setActionEnabled(false);
        }
        // An emptied card field hides the recognised bank info and forgets bankCode, so a stale
        // code is not submitted.
        if (etCardNum.getText().toString().isEmpty()) {
            bankNameView.setVisibility(View.GONE);
            statusView2.setVisibility(View.GONE);
            bankLogo.setVisibility(View.GONE);
            bankCode = "";
        }
        // A phone shorter than 11 chars always greys the button. Yellow is restored only when no
        // countdown is running, so ticks keep control of the colour.
        if (etPhone.getText().toString().length() < 11) {
            getCodeButton.setTextColor(getResources().getColor(R.color.text_grey_none_32));
        } else {
            if (!isCounting) {
                getCodeButton.setTextColor(getResources().getColor(R.color.text_yellow));
            }
        }
    }

    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new PhotoPickDialog(mActivity);
        }
        photoDialog.show();
    }

    public void checkCameraPermission() {
        // The photo picker needs both camera and read-storage permission. The rest mirrors the
        // storage flow in the PDF screen, again with request code 300.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showPhotoDialog();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showToast(mActivity, R.string.common_you_have_rejected_it_once);
            }
            new ConfirmDialog.Builder(this)
                    .setMessage("打开选择照片功能需要使用您的相机权限及读取权限")
                    .setCancelText(getString(R.string.cancel))
                    .setSureText(getString(R.string.ok))
                    .setCallback(new ConfirmDialog.ButtonCallback() {
                        @Override
                        public void onSureClick(View view) {
                            // Code 300 must match onCameraPermissionGranted and
                            // onCameraPermissionDenied, which PermissionGen finds through
                            // onRequestPermissionsResult.
                            PermissionGen.needPermission(mActivity, 300, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});
                        }

                        @Override
                        public void onCancelClick(View view) {

                        }
                    }).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 300)
    public void onCameraPermissionGranted() {
        showPhotoDialog();
    }

    @PermissionFail(requestCode = 300)
    public void onCameraPermissionDenied() {
        ToastUtils.showToast(mActivity, R.string.common_access_to_permissions_failed);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request 116 delivers a content Uri in data that is resolved to a file path. Request
            // 115 has no data to read and uses the path PhotoPickDialog stored.
            if (requestCode == 116) {//相册
                if (data != null) {
                    Uri uri_path = data.getData();
                    String mPath = NetworkUtils.getPathFromUri(mActivity, uri_path);
                    if (!TextUtils.isEmpty(mPath)) {
                        if (new File(mPath).exists()) {
                            // Only an existing file is sent. The presenter receives a compressed
                            // copy, not the original path.
                            presenter.queryBankCard(BitmapLoader.compressImage(mActivity, mPath, 800));
                        }
                    }
                }
            } else if (requestCode == 115 && photoDialog != null) {//相机
                if (!TextUtils.isEmpty(photoDialog.getPhotoPath())) {
                    BitmapLoader.prepareImage(this, photoDialog.getPhotoPath());
                    String mPath = photoDialog.getPhotoPath();
                    if (!TextUtils.isEmpty(mPath)) {
                        if (new File(mPath).exists()) {
                            presenter.queryBankCard(BitmapLoader.compressImage(mActivity, mPath, 800));
                        }
                    }
                }
            }
        }
        // Runs for every result, including cancelled ones, so the picker never stays open after
        // returning.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.hide();
        }
    }

    @Override
    public void hideLoading() {
        // The presenter's hideLoading callback is used to start the code countdown. Each call
        // restarts the shared timer and sets isCounting.
        startCountDown();
    }

    @Override
    public void showBankCardDetail(FTBankCardDetailEntity.BankCardDetail data) {
        if (!TextUtils.isEmpty(data.cardNo)) {
            // Spaces are stripped before setText, which fires the watcher; the cursor then moves
            // to the end.
            etCardNum.setText(data.cardNo.replace(" ", ""));
            etCardNum.setSelection(etCardNum.getText().length());
        }
        // Overwritten on every detail result, even when the bank name is empty and the info views
        // stay hidden.
        bankCode = data.bankCode;
        if (!TextUtils.isEmpty(data.bankName)) {
            // Shown as "bankName/cardType".
            bankNameView.setText(data.bankName.concat("/").concat(data.cardType));
            bankNameView.setVisibility(View.VISIBLE);
            if (data.isSupport) {
                statusView2.setText(R.string.f_task_b_binding_support);
            } else {
                statusView2.setText(R.string.f_task_b_binding_not_support);
                // The setText at the top of this method already ran updateInputState through the
                // watcher. This disable therefore comes after that recomputation.
                setActionEnabled(false);
            }
            statusView2.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(data.bankLogo)) {
                ImageLoaderHelper.displayLogoImage(mActivity, bankLogo, data.bankLogo);
            } else {
                bankLogo.setImageResource(R.drawable.mine_financial_mrcard);
            }
            bankLogo.setVisibility(View.VISIBLE);
        }
    }


    private void startCountDown() {
        getCountDownTimer().start();
        isCounting = true;
    }

    public CodeCountDownTimer getCountDownTimer() {
        if (null == countDownTimer) {
            // A 60 000 ms total with 1 000 ms ticks.
            countDownTimer = new CodeCountDownTimer(60L * 1000L, 1 * 1000L);
        }
        return countDownTimer;
    }

    /**
     * An inner class, so it can update getCodeButton and clear the outer isCounting flag.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the flag re-enables get-code clicks. The button turns yellow here whatever
            // the phone length is.
            isCounting = false;
            getCodeButton.setTextColor(getResources().getColor(R.color.text_yellow));
            getCodeButton.setText(R.string.f_task_b_code_tip_3);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setTextColor(getResources().getColor(R.color.text_grey_none_32));
            // Whole seconds left, from integer division. For example, 59 400 ms shows "59".
            getCodeButton.setText(getString(R.string.f_task_b_code_tip_2, String.valueOf(millisUntilFinished / 1000)));
        }
    }

}
