/*
 * Lets the user type a licence plate on a custom on-screen keyboard, either to bind a new plate or
 * to replace one already bound, and then optionally turn on no-password payment for it. The page
 * type read from the intent decides the header, the button text, the plate length and where the
 * page goes once it is done. Each keyboard action writes into groupCarNumView and then calls
 * updateConfirmEnabled, which copies the text into carNum; carNum is the shared state that
 * validation, the presenter getters and the follow-up screens read. The confirm button validates
 * carNum and hands off to BindCarPresenter. The results come back through the PayContract.PayView
 * methods and through RxBus tags handled by the @RxBusReact methods, and these record the plate
 * locally and open the car brand or car list screen.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.contract.PayContract;
import com.bramelio.parkbees.mine.presenter.BindCarPresenter;
import com.bramelio.parkbees.mine.entity.AvoidCloseToPayEntity;
import com.bramelio.parkbees.mine.entity.OpenCarPayEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.model.PayModelImpl;
import com.bramelio.parkbees.mine.ui.adapter.NoSecretPaymentAdapter;
import com.bramelio.parkbees.mine.ui.view.CarKeyboardView;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.CustomPopupWindow;
import com.bramelio.parkbees.publics.ui.view.GroupCarNumView;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.PopupHelper;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.user.account.UserDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 绑定车牌号
 */

public class BindingCarNumActivity extends BaseActivity<BindCarPresenter> implements View.OnClickListener, PayContract.PayView {

    public interface RxBusEvents {

        /**
         * Posting true on this tag closes the page through onFinishEvent; false is ignored.
         */
        String AFTER_FINISH_BINDING_CAR_NUM = "AfterFinishBindingCarNumActivity";//关闭该界面

        /**
         * Handled by onAuthenticationFinish, which records the plate and may open the car list
         * page.
         */
        String AFTER_AUTHENTICATION_FINISH_BINDING_CAR_NUM = "AfterAuthenticationFinishBindingCarNumActivity";//认证完成，返回绑定车牌号列表界面

        /**
         * Handled by onUnionpayBindSuccess, which setPayResult and refreshPay also call directly
         * when no payment is being opened.
         */
        String AFTER_UNIONPAY_BIND_SUCCESS_BINDING_CAR_NUM = "AfterBindUnionpaySucessBindingCarNumActivity";
    }


    /**
     * Used when the intent carries no page type; readIntentExtras also stores in preferences
     * whether the page type is this one.
     */
    public static final int PAGE_TYPE_DEFAULT = 0x00;
    /**
     * 从首页跳转过来的绑车牌
     */
    public static final int PAGE_TYPE_FROM_MAIN = 0x01;

    /**
     * Shows the tv_bind_new view and passes 3 to CarBrandActivity once binding ends.
     */
    public static final int PAGE_TYPE_NEW_CAR = 0x02;

    /**
     * 从车牌列表页面跳转过来的绑车牌
     */
    public static final int PAGE_TYPE_FROM_CAR_LIST = 0x03;

    /**
     * 编辑之前的车牌列表中车牌
     */
    public static final int PAGE_TYPE_EDIT = 0x04;

    /**
     * Has no header changes of its own, but passes 5 to CarBrandActivity once binding ends.
     */
    public static final int PAGE_TYPE_FROM_SETTINGS = 0x05;

    /**
     * 页面类型
     */
    protected int pageType;

    /**
     * Current plate text, province character first, refreshed only by updateConfirmEnabled;
     * getCarNumber, getParkId, checkCarNumFormat and the follow-up screens all read it.
     */
    protected String carNum;

    /**
     * 编辑时原来的车牌号
     */
    protected String oldCarNum;

    /**
     * Intent key for the page type; a missing extra falls back to PAGE_TYPE_DEFAULT.
     */
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";

    /**
     * Intent key for the plate being edited; setupViews reads its length when the page type is
     * PAGE_TYPE_EDIT.
     */
    public static final String EXTRA_OLD_CAR_NUM = "extra_old_car_num";

    /**
     * Parallel to PROVINCE_CODES: the name at index i maps to the code at the same index, for
     * example "浙江" at index 2 gives "浙". Both arrays must keep the same order and length, and
     * names are matched to the located province with exact string equality.
     */
    public static String[] PROVINCE_NAMES = new String[]{
            "北京", "上海", "浙江", "苏州", "广东", "山东", "山西", "河北", "河南", "四川", "重庆", "辽宁", "吉林", "黑龙", "安徽", "湖北", "湖南", "江西", "福建", "陕西", "甘肃", "宁夏", "内蒙", "天津", "贵州", "云南", "广西", "海南", "青海", "新疆", "西藏"
    };

    /**
     * Plate prefix characters, in the same order as PROVINCE_NAMES.
     */
    public static String[] PROVINCE_CODES = new String[]{
            "京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津", "贵", "云", "桂", "琼", "青", "新", "藏"
    };

    //省份名称列表
    private List<String> provinceList;

    /**
     * Toggles the plate between 7 and 8 characters; its text names the length the user can switch
     * to.
     */
    private TextView switchCarNumButton;

    /**
     * 展示输入车牌界面
     *
     * @param parent
     * @param pageTtype
     */
    public static void start(Activity parent, int pageTtype) {
        // Opens the page without an old plate, so oldCarNum stays null and this overload suits
        // every page type except edit.
        Intent intent = new Intent(parent, BindingCarNumActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageTtype);
        parent.startActivity(intent);
    }

    /**
     * Overload for editing: it passes the plate that a successful save will replace.
     */
    public static void start(Activity parent, int pageTtype, String oldCarNum) {
        Intent intent = new Intent(parent, BindingCarNumActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageTtype);
        intent.putExtra(EXTRA_OLD_CAR_NUM, oldCarNum);
        parent.startActivity(intent);
    }

    /**
     * Plate length the confirm button waits for: 7 by default, 8 after the switch button is used
     * or when the edited plate already has 8 characters.
     */
    private int carNumLength = 7;

    @Override
    public void initViews() {
        // The presenter gets this activity as its PayView, so presenter results arrive through the
        // overridden view methods below.
        presenter = new BindCarPresenter(mActivity, this, new PayModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The extras must be read first, because setupViews branches on pageType and reads
        // oldCarNum.
        readIntentExtras();
        setupViews();
    }

    @Override
    protected void loadData() {
        presenter.cancelPay();
    }

    private void readIntentExtras() {
        pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_DEFAULT);
        //当前页面是否是你的车牌界面
        DBPreferences.getDefault(mActivity).setSpIsMyCarListPageType(pageType == PAGE_TYPE_DEFAULT);
        // A fixed-size list view over PROVINCE_NAMES, used only for the indexOf lookup in
        // setupViews.
        provinceList = Arrays.asList(PROVINCE_NAMES);
        if (getIntent().hasExtra(EXTRA_OLD_CAR_NUM)) {
            // Only set when the extra is present; otherwise it keeps its previous value, null on a
            // fresh page.
            oldCarNum = getIntent().getStringExtra(EXTRA_OLD_CAR_NUM);
        }
    }

    private void setupViews() {
        // The layout is set here, so every findView call below depends on running after it.
        setContentView(R.layout.activity_bind_car_num);
        rootView = findView(R.id.rl_root_view);

        actionButton = (TextView) findView(R.id.btn_add_car);

        switchCarNumButton = (TextView) findView(R.id.bt_switch_car_num);

        groupCarNumView = (GroupCarNumView) findView(R.id.group_car_num);

        findView(R.id.iv_actionbar_back_left).setOnClickListener(this);

        unionpayCheckBox = (CheckBox) findView(R.id.checkbox_open_unionpay);

        unionpayHintIcon = (ImageView) findView(R.id.iv_open_unionpay_hint);
        unionpayHintIcon.setOnClickListener(this);

        noPayLayout = (RelativeLayout) findView(R.id.rl_car_no_pay);

        unionpayTypeLayout = (LinearLayout) findView(R.id.ll_open_unionpay_type);
        unionpayTypeLayout.setOnClickListener(this);

        unionpayImage = (ImageView) findView(R.id.iv_unionpay_img);
        unionpayName = (TextView) findView(R.id.tv_unionpay_name);

        // Only the main-page and car-list flows show a right header action, which is the skip
        // button handled in onClick.
        if (pageType == PAGE_TYPE_FROM_MAIN || pageType == PAGE_TYPE_FROM_CAR_LIST) {
            TextView actionRight = (TextView) findView(R.id.tv_actionbar_right);
            actionRight.setOnClickListener(this);
            actionRight.setVisibility(View.VISIBLE);
        } else if (pageType == PAGE_TYPE_NEW_CAR) {
            findView(R.id.tv_bind_new).setVisibility(View.VISIBLE);
        } else if (pageType == PAGE_TYPE_EDIT) {
            // Edit mode renames the confirm button and the title; the other page types keep the
            // layout defaults.
            actionButton.setText(R.string.save);
            TextView tvHead = (TextView) findView(R.id.tv_actionbar_center);
            tvHead.setText(R.string.edit_license_plate_number_title);
        }

        actionButton.setOnClickListener(this);

        switchCarNumButton.setOnClickListener(this);

        // Tapping a plate cell opens the keyboard and switches it to the layout for that cell's
        // index.
        groupCarNumView.setCarNumClick(new GroupCarNumView.CarNumClickListener() {
            @Override
            public void onCarNumClick(int index) {
                showKeyboard();
                keyboardView.setKeyboard(index);
            }
        });
        //初始化车牌
        if (pageType == PAGE_TYPE_EDIT) {
            // Prefills the old plate; an 8-character plate switches the page to 8-character mode
            // so the confirm check matches its length.
            groupCarNumView.setCarNum(oldCarNum);
            if (oldCarNum.length() == 8) {
                carNumLength = 8;
                switchCarNumButton.setText(R.string.bind_car_bt_normal);
            }
        } else {
            //首位城市
            groupCarNumView.setFirstContent(getString(R.string.default_car_code_first));
            // The default first character is set first and only replaced when the located province
            // is found. For example "浙江" gives index 2 and so "浙"; an unknown or empty name gives
            // -1, and the default stays.
            String cityName = DBPreferences.getDefault(mActivity).getLocationCityProvince();
            //用户定位的省信息
            int index = provinceList.indexOf(cityName);
            if (!TextUtils.isEmpty(cityName) && index != -1) {
                groupCarNumView.setFirstContent(PROVINCE_CODES[index]);
            }
            //定位城市为默认城市或为空时，第二位使用默认字符
            if (DBPreferences.getDefault(mActivity).getLocationCityName().equals(getString(R.string.default_city)) || TextUtils.isEmpty(DBPreferences.getDefault(mActivity).getLocationCityName())) {
                // When the located city is the default city or empty, the second cell also gets a
                // default character.
                groupCarNumView.setTowContent(getString(R.string.default_car_code));
            }
        }


        // Runs once at start so that a prefilled edit plate already enables the confirm button.
        updateConfirmEnabled();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // For a new plate, the cursor starts on cell 1, or on cell 2 when the located city is the
        // default city, because setupViews has already filled cell 1 with a default character in
        // that case.
        showKeyboard();
        //不是针对编辑时
        if (pageType != PAGE_TYPE_EDIT) {
            //根据定位城市选择初始点击的字符位置
            if (DBPreferences.getDefault(mActivity).getLocationCityName().equals(getString(R.string.default_city))) {
                groupCarNumView.setClickTextView(2);
                keyboardView.setKeyboard(2);
            } else {
                groupCarNumView.setClickTextView(1);
                keyboardView.setKeyboard(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_switch_car_num:
                // Switching length keeps the typed text but recomputes the button state. For
                // example, 7 typed characters enable it in 7 mode and disable it after a switch to
                // 8.
                if (carNumLength == 7) {
                    groupCarNumView.setNum4Eight();
                    switchCarNumButton.setText(R.string.bind_car_bt_normal);
                    carNumLength = 8;
                    updateConfirmEnabled();
                } else if (carNumLength == 8) {
                    groupCarNumView.setNum4Seven();
                    carNumLength = 7;
                    switchCarNumButton.setText(R.string.bind_car_bt_new_energy);
                    updateConfirmEnabled();
                }
                break;
            case R.id.btn_add_car: {//点击保存/确定按钮
                // When editing, an unchanged plate just closes the page without any request; a
                // changed one is validated and sent with the old plate to selectPayWay.
                if (pageType == PAGE_TYPE_EDIT) {
                    if (!TextUtils.isEmpty(carNum) && carNum.equals(oldCarNum)) {
                        finish();
                        return;
                    }
                    //保存
                    if (checkCarNumFormat()) {
                        presenter.selectPayWay(oldCarNum);
                    }
                    return;
                }
                //已达绑定车牌上限
                if (DBPreferences.getDefault(mActivity).getCurrentUserBindCarCount() >= 5) {
                    // The limit of 5 compares against the counter in preferences, which
                    // setPayResult and onAuthenticationFinish raise by one for each non-edit bind.
                    ToastUtils.show(mActivity, R.string.bind_car_number_limit_tip);
                    return;
                }
                if (checkCarNumFormat()) {
                    // New plates go through loadPayInfo; edits go through selectPayWay, above.
                    presenter.loadPayInfo();
                }
            }
            break;

            case R.id.iv_actionbar_back_left:
                finish();
                break;

            case R.id.tv_actionbar_right:
                EventTracker.onEvent(mActivity, "BindingCarClickSkip");
                if (pageType == PAGE_TYPE_FROM_CAR_LIST) {
                    // The car-list flow posts this tag here as well as after a successful bind, so
                    // the skip path leaves the same way.
                    RxBus.getDefault().post(true, "AfterFinishBindingHasCarNumPage");
                }
                finish();
                break;

            case R.id.iv_open_unionpay_hint:
                openPaymentRule();
                break;

            case R.id.ll_open_unionpay_type:
                // The payment chooser opens only while the no-password checkbox is ticked.
                if (unionpayCheckBox.isChecked()) {
                    showAvoidPayPopup();
                }
                break;
        }
    }

    /**
     * 弹出免密支付方式选择窗口
     */
    private void showAvoidPayPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_avoid_close_to_pay, null);
        setupPayList(view);
        // Kept in avoidPayPopup so that the item listener and onDestroy can dismiss it.
        avoidPayPopup = new CustomPopupWindow.Builder(this)
                .setContentView(view)
                .setSize(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setBackgroundAlpha(0.5f)//设置背景透明度
                .setOutsideTouchable(true)
                .create()
                .showAtLocation(unionpayTypeLayout, Gravity.CENTER, 0, 0);
    }

    private void setupPayList(View view) {
        RecyclerView payList = (RecyclerView) view.findViewById(R.id.recyclerview_avoid_close_to_pay_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payList.setLayoutManager(linearLayoutManager);
        payAdapter = new NoSecretPaymentAdapter(mActivity, payEntities);
        payList.setAdapter(payAdapter);
        // Highlights the entry whose paymentvalue matches the current choice; payEntities and
        // selectedPayEntity come from showAvoidPay.
        payAdapter.setSelectedValue(selectedPayEntity.paymentvalue);
        payAdapter.notifyDataSetChanged();
        payAdapter.setListener(new NoSecretPaymentAdapter.OnPaymentSelectListener() {
            @Override
            public void onItemSelected(View view, AvoidCloseToPayEntity entity) {
                // A pick highlights the item, closes the popup, shows its image and name in the
                // row and stores it for getAvoidPayEntity.
                payAdapter.setSelectedValue(entity.paymentvalue);
                payAdapter.notifyDataSetChanged();
                avoidPayPopup.dismiss();

                ImageLoaderHelper.displayImageOrDefault(mActivity, unionpayImage, entity.paymentimg, R.drawable.park_detail_default_logo);
                unionpayName.setText(entity.paymentname);
                selectedPayEntity = entity;
            }
        });
    }

    private void openPaymentRule() {
        WebLinkUrlEntity mWebLinkUrlEntity = new WebLinkUrlEntity();
        // Opens the payment rule page in the in-app web view.
        mWebLinkUrlEntity.applinkurl = mActivity.getResources().getString(R.string.payment_rule_url);
        mWebLinkUrlEntity.pagetitle = "免密支付";
        WebActivity.start(mActivity, mWebLinkUrlEntity, 1);
    }

    @Override
    public void showAvoidPay(AvoidCloseToPayEntity avoidCloseToPayEntity) {//设置默认免密支付
        // A null response or an empty list means no payment method is available, so the row is
        // hidden and the checkbox cleared; setPayResult then skips the payment step.
        if (avoidCloseToPayEntity == null || avoidCloseToPayEntity.data == null || avoidCloseToPayEntity.data.size() <= 0) {//如果没有开通
            noPayLayout.setVisibility(View.GONE);
            unionpayCheckBox.setChecked(false);
            return;
        }
        if (payEntities == null) payEntities = new ArrayList<>();
        payEntities.clear();
        // The list from the response replaces the field, so the adapter built later shows these
        // entries.
        payEntities = avoidCloseToPayEntity.data;
        noPayLayout.setVisibility(View.VISIBLE);
        unionpayCheckBox.setChecked(true);
        //设置免密支付默认值
        ImageLoaderHelper.displayImageOrDefault(mActivity, unionpayImage, payEntities.get(0).paymentimg, R.drawable.park_detail_default_logo);
        unionpayName.setText(payEntities.get(0).paymentname);
        selectedPayEntity = payEntities.get(0);
    }

    @Override
    public AvoidCloseToPayEntity getAvoidPayEntity() {
        // The presenter reads the chosen payment entity through this getter.
        return selectedPayEntity;
    }


    //车牌长度达到要求时才启用确认按钮
    private void updateConfirmEnabled() {
        // Every keyboard action ends here, so carNum always mirrors the plate view. The button is
        // enabled only on an exact length match: 8 characters in 7 mode stay disabled.
        carNum = groupCarNumView.getAllContent();
        if (carNum.length() == carNumLength) {
            setActionEnabled(true);
        } else {
            setActionEnabled(false);
        }
    }

    /**
     * Built lazily in showKeyboard and kept for the life of the page.
     */
    private PopupHelper keyboardHelper;

    private CarKeyboardView keyboardView;

    private GroupCarNumView groupCarNumView;
    private CheckBox unionpayCheckBox;
    private ImageView unionpayHintIcon;
    private RelativeLayout noPayLayout;
    private LinearLayout unionpayTypeLayout;
    private ImageView unionpayImage;
    private TextView unionpayName;
    private CustomPopupWindow avoidPayPopup;
    private List<AvoidCloseToPayEntity> payEntities;
    private AvoidCloseToPayEntity selectedPayEntity;
    private NoSecretPaymentAdapter payAdapter;

    /**
     * Creates the keyboard popup and its listener once and reuses them; later calls only show the
     * popup when it is not already showing.
     */
    private void showKeyboard() {
        if (keyboardHelper == null) {
            keyboardHelper = new PopupHelper(this);
            keyboardHelper.setCancelable(false, false);
            keyboardView = new CarKeyboardView(this);

            keyboardView.setOnTextItemOnClickListener(new CarKeyboardView.KeyboardListener() {
                @Override
                public void onTextClick(String key) {
                    // Each typed key goes into the active cell, and then the button state and
                    // carNum are refreshed.
                    groupCarNumView.setContent(key);
                    updateConfirmEnabled();
                }

                @Override
                public void onFinish() {
                    // The keyboard's finish key hides the popup; the plate text is kept.
                    hideKeyboard();
                    updateConfirmEnabled();
                }

                @Override
                public void onDelete() {
                    // Deleting may make the plate shorter than carNumLength, so the button state
                    // is recomputed.
                    groupCarNumView.deleteContent();
                    updateConfirmEnabled();
                }
            });
        }

        if (!keyboardHelper.isShowing()) {
            keyboardHelper.show(keyboardView, rootView, 1F);
        }
    }

    private void hideKeyboard() {
        if (keyboardHelper != null) {
            keyboardHelper.dismiss();
        }
    }

    private View rootView;

    @Override
    protected void onDestroy() {
        hideKeyboard();
        // Both popups are dismissed before the activity is destroyed, since they are shown over
        // its views.
        if (avoidPayPopup != null) avoidPayPopup.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open keyboard and consumes the key; only a second press leaves
            // the page.
            if (keyboardHelper != null && keyboardHelper.isShowing()) {
                hideKeyboard();
                return true;
            }

            //按照指定跳转
            if (pageType == PAGE_TYPE_FROM_MAIN) {
                // In the main-page flow, leaving by back also starts MainActivity before the
                // default back handling runs.
                NetworkUtils.startActivity(BindingCarNumActivity.this, MainActivity.class);
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public String getCarNumber() {
        // Returns the first two characters of the plate, for example "浙A12345" gives "浙A"; empty
        // or one-character plates give an empty string.
        String str = "";
        if (!TextUtils.isEmpty(carNum)) {
            if (carNum.length() >= 2) {
                str = carNum.substring(0, 2);
            }
        }
        return str;
    }

    @Override
    public String getParkId() {
        // Returns the characters after the first two, for example "浙A12345" gives "12345"; plates
        // of length 2 or less give an empty string.
        String str = "";
        if (!TextUtils.isEmpty(carNum)) {
            if (carNum.length() > 2) {
                str = carNum.substring(2);
            }
        }
        return str;
    }

    @Override
    public void setPayResult(boolean success, String code, String msg) {
        // On success, every data page is told to refresh, and the plate is added or swapped in the
        // local store. The payment step then runs if the checkbox is ticked; otherwise the page
        // goes straight to the success route.
        if (success) {
            //车辆数量改变，更新我的页面数据
            RxBus.getDefault().post(true, "RefreshAllData");
            if (pageType != PAGE_TYPE_EDIT) {
                //增加当前用户车牌数量
                DBPreferences.getDefault(mActivity).setCurrentUserBindCarCount(DBPreferences.getDefault(mActivity).getCurrentUserBindCarCount() + 1);
                //记录到接口User表中
                UserDao.getInstance().addCarNum(DBPreferences.getDefault(mActivity).getLoginUserId(), carNum);
            } else {
                //记录到接口User表中
                UserDao.getInstance().replaceCarNum(DBPreferences.getDefault(mActivity).getLoginUserId(), carNum, oldCarNum);
            }
            if (unionpayCheckBox.isChecked()) {
                // Leads to submitPay, because the checkbox is ticked at this point.
                refreshPay();
            } else {
                onUnionpayBindSuccess(true);
            }
        } else {
            //处理异常情况
            NetworkUtils.handleError(this, msg, code, carNum);
        }
    }

    @Override
    public void refreshPay() {
        if (unionpayCheckBox.isChecked()) {
            // The payment request goes to the presenter; with the checkbox cleared, the page skips
            // straight to the success route.
            presenter.submitPay();
        } else {
            onUnionpayBindSuccess(true);
        }
    }

    @Override
    public void showOpenCarPay(OpenCarPayEntity o) {
        WebLinkUrlEntity mWebLinkUrlEntity = new WebLinkUrlEntity();
        // Opens the address returned by the presenter in the web page; the two numbers are passed
        // through as they stand.
        mWebLinkUrlEntity.applinkurl = o.openurl;
        WebActivity.startFromPage(mActivity, mWebLinkUrlEntity, 7, 22);
    }

    @RxBusReact(clazz = Boolean.class, tag = RxBusEvents.AFTER_UNIONPAY_BIND_SUCCESS_BINDING_CAR_NUM)
    public void onUnionpayBindSuccess(Boolean aBoolean) {
        // Chooses the CarBrandActivity flag from the page type: main 1, car list 1 plus the list
        // tag, new car 3, settings 5, and 0 for default and edit. The page then always finishes.
        if (pageType == PAGE_TYPE_FROM_MAIN) {
            //来自首页，需要跳转车辆品牌品牌
            CarBrandActivity.start(mActivity, 1, carNum);
        } else if (pageType == PAGE_TYPE_FROM_CAR_LIST) {
            //来自车辆列表，直接跳转车辆品牌即可
            CarBrandActivity.start(mActivity, 1, carNum);
            RxBus.getDefault().post(true, "AfterFinishBindingHasCarNumPage");
        } else if (pageType == PAGE_TYPE_NEW_CAR) {
            CarBrandActivity.start(mActivity, 3, carNum);
        }else if (pageType == PAGE_TYPE_FROM_SETTINGS) {
            CarBrandActivity.start(mActivity, 5, carNum);
        }
        else {
            CarBrandActivity.start(mActivity, 0, carNum);
        }


        finish();
    }

    @RxBusReact(clazz = Boolean.class, tag = RxBusEvents.AFTER_FINISH_BINDING_CAR_NUM)
    public void onFinishEvent(Boolean aBoolean) {
        // Only true closes the page.
        if (aBoolean) {
            finish();
        }
    }

    /**
     * 验证输入车牌的格式
     */
    public boolean checkCarNumFormat() {
        // Validation skips the province character and checks the rest, for example "浙A12345" sends
        // "A12345" to isValidCarNum; a failure shows a toast and blocks the request.
        String carNum4Number = carNum.substring(1);
        boolean flag = TextSpanUtils.isValidCarNum(carNum4Number);
        if (!flag) {
            //格式不对，请输入正确车牌号
            ToastUtils.show(this, R.string.license_plate_number_format_error);
            return false;
        }
        return true;
    }

    @RxBusReact(clazz = Boolean.class, tag = RxBusEvents.AFTER_AUTHENTICATION_FINISH_BINDING_CAR_NUM)
    public void onAuthenticationFinish(Boolean aBoolean) {
        // On true, the plate is recorded the same way as in setPayResult; the main-page and
        // car-list flows then open the car list page, and every flow finishes this page.
        if (aBoolean) {
            if (pageType != PAGE_TYPE_EDIT) {
                //增加当前用户车牌数量
                DBPreferences.getDefault(mActivity).setCurrentUserBindCarCount(DBPreferences.getDefault(mActivity).getCurrentUserBindCarCount() + 1);
                //记录到接口User表中
                UserDao.getInstance().addCarNum(DBPreferences.getDefault(mActivity).getLoginUserId(), carNum);
            } else {
                //记录到接口User表中
                UserDao.getInstance().replaceCarNum(DBPreferences.getDefault(mActivity).getLoginUserId(), carNum, oldCarNum);
            }
            if (pageType == PAGE_TYPE_FROM_MAIN) {
                //来自首页，跳转车牌列表
                NetworkUtils.startActivity(BindingCarNumActivity.this, BindingCarNumListActivity.class);
            } else if (pageType == PAGE_TYPE_FROM_CAR_LIST) {
                NetworkUtils.startActivity(BindingCarNumActivity.this, BindingCarNumListActivity.class);
                // The car-list flow also posts the list tag, as onUnionpayBindSuccess does for the
                // same page type.
                RxBus.getDefault().post(true, "AfterFinishBindingHasCarNumPage");
            }
            finish();
        }
    }


}
