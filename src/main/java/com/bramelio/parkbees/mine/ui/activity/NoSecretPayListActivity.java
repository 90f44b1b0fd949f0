/*
 * Lists the payment methods for one car under no-secret payment and lets the user act on each one.
 * start() passes a CarEntity as a serializable extra, which initData reads back before building
 * the list. onRefresh calls submitOrder with the car number, and showAvoidClose fills the list
 * from the entity it is given. Tapping an item stores it in selectedPayment, which
 * getAvoidCloseToPay returns. Items with openstatus 1 get a bottom popup of actions, and all other
 * items go straight to submitAvoidClose. showOpenCarPay opens the returned page in WebActivity,
 * and two RxBus-tagged methods show dialogs about the stored selection.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CarPayContract;
import com.bramelio.parkbees.mine.entity.AvoidCloseToPayEntity;
import com.bramelio.parkbees.mine.entity.OpenCarPayEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.model.CarPayModelImpl;
import com.bramelio.parkbees.mine.presenter.NoSecretPayPresenter;
import com.bramelio.parkbees.mine.ui.DividerItemDecoration;
import com.bramelio.parkbees.mine.ui.adapter.PaymentSelectAdapter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.CustomPopupWindow;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * 免密支付列表
 */
public class NoSecretPayListActivity extends BaseActivity<NoSecretPayPresenter> implements View.OnClickListener, CarPayContract.CarPayView {

    /**
     * Intent key under which start() stores the CarEntity and readIntentExtras reads it back.
     */
    public static final String EXTRA_DATA_TYPE = "extra_data_type";
    private RecyclerView recyclerView;
    private PaymentSelectAdapter adapter;
    private TextView hintView;
    private CarEntity car;
    /**
     * The item last tapped in the list. It is null until the first tap and is read by the popup
     * buttons, both RxBus dialogs and getAvoidCloseToPay.
     */
    private AvoidCloseToPayEntity selectedPayment;
    /**
     * The last popup created, kept so that any of its buttons can dismiss it.
     */
    private CustomPopupWindow popupDialog;
    /**
     * Anchor view that the options popup is shown against.
     */
    private View rootView;

    public static void start(Activity activity, CarEntity carEntity) {
        Intent intent = new Intent(activity, NoSecretPayListActivity.class);
        intent.putExtra(EXTRA_DATA_TYPE, carEntity);
        activity.startActivity(intent);
    }

    /**
     * Tags for RxBus posts. onOpenSuccess runs when a Boolean is posted with OPEN_SUCCESS_EVENT,
     * and onOpenGreyList runs when a String is posted with OPEN_GREY_LIST_EVENT.
     */
    public interface EventTags {
        String OPEN_SUCCESS_EVENT = "OpenNoSecretPaySucess";
        String OPEN_GREY_LIST_EVENT = "OpenNoSecretPayGreyList";

    }

    @Override
    public void initViews() {
        presenter = new NoSecretPayPresenter(mActivity, this, new CarPayModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        // When the extra is absent, car stays null.
        if (getIntent().hasExtra(EXTRA_DATA_TYPE)) {
            car = ((CarEntity) getIntent().getSerializableExtra(EXTRA_DATA_TYPE));
        }
    }

    private void setupViews() {
        setContentView(R.layout.activity_on_secret_pay_list);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.nosecret_pay_payment), null, 0, 0);
        actionbar.getIv_actionbar_back_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootView = findView(R.id.rl_root_view);
        statusView = (MultipleStatusView) findView(R.id.multiple_status_view);
        recyclerView = (RecyclerView) findView(R.id.rc_no_secret_list);
        hintView = (TextView) findView(R.id.tv_nosecret_hint);
        hintView.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // An adapter that already exists is reused, and a new one starts with null data until
        // showAvoidClose supplies rows.
        if (adapter == null) {
            adapter = new PaymentSelectAdapter(mActivity, null);
        }
        // Draws a divider between rows using the shape_divider drawable.
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 0, R.drawable.shape_divider));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new PaymentSelectAdapter.OnPaymentClickListener() {
            @Override
            public void onPaymentClick(View view, AvoidCloseToPayEntity entity) {
                // The entity is stored before branching because bindDialogButtons and the
                // presenter read selectedPayment rather than the tapped argument.
                selectedPayment = entity;
                // An openstatus of 1 shows the options popup. Any other value submits the entity
                // directly through submitAvoidClose.
                if (selectedPayment.openstatus == 1) {
                    showPaymentOptionsPopup();
                } else {
                    ((NoSecretPayPresenter) presenter).submitAvoidClose(entity);
                }
            }
        });
    }

    private void showPaymentOptionsPopup() {
        // Each call inflates a fresh dialog view and builds a new popup, which replaces whatever
        // popupDialog held before.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_set_nosecret_pay, null);
        bindDialogButtons(dialogView);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width and height both wrap content. The popup is focusable, accepts outside touches,
        // uses a background alpha of 0.5 and is shown at the bottom of rootView.
        CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this).setView(dialogView).setSize(ViewGroup.LayoutParams.WRAP_CONTENT, height)
                .setFocusable(true).setBackgroundAlpha(0.5f).setOutsideTouchable(true);
        popupDialog = builder.create();
        popupDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void bindDialogButtons(View view) {
        // One listener serves all three buttons. It dismisses the popup first, then acts on the
        // button id: close calls loadAvoidCloseToPay, set-first calls loadCarInfo, and cancel does
        // nothing more.
        View.OnClickListener listener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }
                        switch (v.getId()) {
                            case R.id.btn_close_nosecret_pay:
                                ((NoSecretPayPresenter) presenter).loadAvoidCloseToPay();
                                break;
                            case R.id.btn_set_first_payment:
                                ((NoSecretPayPresenter) presenter).loadCarInfo();
                                break;
                            case R.id.btn_cancel:
                                break;
                        }
                    }
                };
        view.findViewById(R.id.btn_set_first_payment).setOnClickListener(listener);
        view.findViewById(R.id.btn_close_nosecret_pay).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        // Reads selectedPayment, which the list click handler sets before the popup is built. With
        // ispriority 1, the set-first button and the v_line_1 divider are hidden and the close
        // button gets the btn_circle_take_photo background. Otherwise both views show and the
        // close button uses the btn_circle_take_photo_bom background.
        if (selectedPayment.ispriority == 1) {
            //已经首选就只能关闭
            view.findViewById(R.id.btn_set_first_payment).setVisibility(View.GONE);
            view.findViewById(R.id.v_line_1).setVisibility(View.GONE);
            view.findViewById(R.id.btn_close_nosecret_pay).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_circle_take_photo));
        } else {
            view.findViewById(R.id.btn_set_first_payment).setVisibility(View.VISIBLE);
            view.findViewById(R.id.v_line_1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_close_nosecret_pay).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_circle_take_photo_bom));
        }
    }

    @Override
    protected void onRefresh() {
        // An empty car number sends no request.
        if (!TextUtils.isEmpty(car.carNumber)) {
            presenter.submitOrder(car.carNumber);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nosecret_hint:
                openPaymentRule();
                break;
        }
    }

    private void openPaymentRule() {
        WebLinkUrlEntity urlEntity = new WebLinkUrlEntity();
        // The rule page URL comes from the payment_rule_url string resource and is opened in
        // WebActivity.
        urlEntity.applinkurl = mActivity.getResources().getString(R.string.payment_rule_url);
        WebActivity.start(mActivity, urlEntity, 1);
    }

    @Override
    public void showAvoidClose(AvoidCloseToPayEntity entity) {
        // Replaces the list rows with entity.data.
        adapter.setData(entity.data);
    }

    @Override
    public AvoidCloseToPayEntity getAvoidCloseToPay() {
        return selectedPayment;
    }

    @Override
    public CarEntity getCar() {
        return car;
    }

    @Override
    public void showOpenCarPay(OpenCarPayEntity entity) {
        WebLinkUrlEntity urlEntity = new WebLinkUrlEntity();
        // Opens the openurl field of the result in WebActivity.
        urlEntity.applinkurl = entity.openurl;
        WebActivity.start(mActivity, urlEntity, 7);
    }

    @RxBusReact(clazz = Boolean.class, tag = EventTags.OPEN_SUCCESS_EVENT)
    public void onOpenSuccess(boolean openSuccess) {
        // The dialog appears only once a payment has been selected. Its message is the payment
        // name followed by the success string, and it has a single button whose listener is empty.
        // The openSuccess value is not read.
        if (selectedPayment != null) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mActivity);
            String content = selectedPayment.paymentname + getString(R.string.hint_open_no_secret_sucess);
            builder.setMessage(content)
                    .setGravity(Gravity.CENTER)
                    .setSingleButton(getString(R.string.dialog_park_gift_detail_ok_bt))
                    .setSureListener(new ConfirmDialog.SureClickListener() {
                        @Override
                        public void onSureClick(View view) {
                        }
                    }).build().show();
        }
    }

    @RxBusReact(clazz = String.class, tag = EventTags.OPEN_GREY_LIST_EVENT)
    public void onOpenGreyList(String hint) {
        // Colours the text from the first occurrence of the payment name up to the start of its
        // last occurrence. For the hint "Pay, then Pay" with the name "Pay", index1 is 0 and
        // index2 is 10, so "Pay, then " is coloured. With a single occurrence both indices are
        // equal and the span covers no characters.
        int index1 = hint.indexOf(selectedPayment.paymentname);
        int index2 = hint.lastIndexOf(selectedPayment.paymentname);
        SpannableString spannableString = new SpannableString(hint);
        spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.text_yellow)),
                index1, index2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (selectedPayment != null) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mActivity);
            // Shows the coloured hint left-aligned with a single button whose listener is empty.
            builder.setRichMessage(spannableString)
                    .setGravity(Gravity.LEFT)
                    .setSingleButton(getString(R.string.dialog_park_gift_detail_ok_bt))
                    .setSureListener(new ConfirmDialog.SureClickListener() {
                        @Override
                        public void onSureClick(View view) {
                        }
                    }).build().show();
        }
    }

    @Override
    public void showStatusMessage(int statusType, String title) {
        super.showStatusMessage(statusType, title);
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
    }
}
