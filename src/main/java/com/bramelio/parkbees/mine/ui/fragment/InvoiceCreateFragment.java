/*
 * Runs an invoice-creation form. It restores saved name, phone, area and street values, asks the
 * presenter to load through submitRecharge, and switches between an empty tip and the submit area
 * by the balance the presenter reports in showBalance. The presenter reads the form through
 * RechargeView getters whose names do not match the views they read. It receives an area chosen in
 * a bottom dialog through recharge. Several entry points create the presenter lazily, so none of
 * them depends on initParams having run first.
 */
package com.bramelio.parkbees.mine.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.RechargeContract;
import com.bramelio.parkbees.mine.db.InvoiceManager;
import com.bramelio.parkbees.mine.entity.InvoiceCreateEntity;
import com.bramelio.parkbees.mine.model.RechargeModelImpl;
import com.bramelio.parkbees.mine.presenter.InvoicePresenter;
import com.bramelio.parkbees.mine.ui.view.AddressCityPicker;
import com.bramelio.parkbees.publics.base.BaseFragment;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;

public class InvoiceCreateFragment extends BaseFragment<InvoicePresenter> implements View.OnClickListener, RechargeContract.RechargeView {
    private TextView parkPrice;
    private TextView afterArea;
    private EditText etName;
    private EditText etPhone;
    private EditText etStreet;
    private AddressCityPicker cityPicker;
    private Dialog cityDialog;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_current_invoice, null);
        return view;
    }

    /**
     * Starts the presenter's submitRecharge request. If the presenter is not set yet, it is
     * created here first.
     */
    public void showLoginDialog() {
        if (presenter == null) {
            presenter = new InvoicePresenter(activity, this, new RechargeModelImpl());
        }
        presenter.submitRecharge();
    }

    @Override
    public void initParams() {
        if (presenter == null) {
            presenter = new InvoicePresenter(activity, this, new RechargeModelImpl());
        }
    }

    /**
     * setupViews must bind the views before restoreInvoiceInfo writes saved values into them.
     * setupViews itself ends by starting the load.
     */
    @Override
    protected void onViewCreated(View rootView) {
        setDialogCancelable(false);
        setupViews(rootView);
        restoreInvoiceInfo();
    }

    private RelativeLayout bottomLayout;

    /**
     * Also binds the inherited actionTextView and statusView. statusView must be bound before
     * showEmptyTip uses it. The screen starts on the empty tip until showBalance reports at least
     * 200.
     */
    protected void setupViews(View view) {
        LinearLayout feePark = (LinearLayout) view.findViewById(R.id.ll_invoice_fee_park);
        RelativeLayout areaLayout = (RelativeLayout) view.findViewById(R.id.rl_invoice_area);
        parkPrice = (TextView) view.findViewById(R.id.tv_park_price);
        afterArea = (TextView) view.findViewById(R.id.tv_invoice_area_after);
        etName = (EditText) view.findViewById(R.id.et_invoice_name);
        etPhone = (EditText) view.findViewById(R.id.et_invoice_phone);
        etStreet = (EditText) view.findViewById(R.id.et_invoice_street);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        actionTextView = (TextView) view.findViewById(R.id.bt_invoice_submit_bt);
        statusView = (MultipleStatusView) view
                .findViewById(R.id.multiple_status_view);
        showEmptyTip();
        feePark.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        actionTextView.setOnClickListener(this);
        focusEditText(etName);
        startLoading();
    }

    private void showEmptyTip() {

        statusView.showEmpty(R.drawable.mine_invoice, activity.getString(R.string.invoice_empty_tip));
    }

    /**
     * Only non-empty stored fields overwrite the layout defaults, and a null entity changes
     * nothing. The cursor moves to the end of each filled field. beforeAddress goes to the area
     * label and afterAddress to the street field.
     */
    private void restoreInvoiceInfo() {
        InvoiceCreateEntity invoiceEntity = InvoiceManager.getInstance().loadInvoice();
        if (invoiceEntity != null) {
            if (!TextUtils.isEmpty(invoiceEntity.name)) {
                etName.setText(invoiceEntity.name);
                int length = etName.getText().toString().length();
                etName.setSelection(length);
            }
            if (!TextUtils.isEmpty(invoiceEntity.phone)) {
                etPhone.setText(invoiceEntity.phone);
                int length = etPhone.getText().toString().length();
                etPhone.setSelection(length);
            }
            if (!TextUtils.isEmpty(invoiceEntity.beforeAddress)) {
                afterArea.setText(invoiceEntity.beforeAddress);
            }
            if (!TextUtils.isEmpty(invoiceEntity.afterAddress)) {
                etStreet.setText(invoiceEntity.afterAddress);
                int length = etStreet.getText().toString().length();
                etStreet.setSelection(length);
            }
        }
    }

    private void focusEditText(EditText editText) {
        editText.setEnabled(true);
        editText.requestFocus();
        KeyboardUtils.showSoftInput((Context) getActivity(), editText);
    }


    private void startLoading() {
        showLoginDialog();
    }


    @Override
    public void onClick(View v) {
        // Only the area row and the submit button are matched here. The submit button goes through
        // clearInput to the presenter's cancelRecharge.
        switch (v.getId()) {
            case R.id.rl_invoice_area:
                showCityDialog();
                break;
            case R.id.bt_invoice_submit_bt:
                clearInput();
                break;
        }
    }

    /**
     * The dialog is built once and cached, and later taps re-show the same instance, so the picker
     * keeps its last selection.
     */
    private void showCityDialog() {

//        收货地址填写

        if (cityDialog == null) {
            View view = View.inflate(getActivity(), R.layout.dialog_city_seletion_layout, null);
            cityDialog = new AlertDialog.Builder(getActivity()).create();
            cityDialog.setCancelable(false);
            // AlertDialog installs its own content when first shown. Calling show() before
            // setContentView keeps that step from replacing the custom picker layout.
            cityDialog.show();
            cityDialog.setContentView(view);
            cityPicker = (AddressCityPicker) view.findViewById(R.id.citypicker);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
            TextView tv_select = (TextView) view.findViewById(R.id.tv_dialog_select);
            tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hide() keeps the dialog alive for reuse; onDestroy is where it is finally
                    // cancelled.
                    cityDialog.hide();

                    // Province, city and county are passed with hyphen separators to build one
                    // string, so picks A, B and C give A-B-C, which goes to the presenter's
                    // recharge.
                    String selStr = DensityUtils.concat(new StringBuilder(), cityPicker.getAddressProvince(), "-", cityPicker.getAddressCity(), "-", cityPicker.getAddressCouny());
                    presenter.recharge(selStr);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cityDialog.hide();
                }
            });
            Window window = cityDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Stretches the dialog to full width and content height and pins it to the bottom of
            // the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
        }
        cityDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the dialog window from outliving the fragment. Clearing the field makes
        // showCityDialog build a new one.
        if (cityDialog != null) {
            cityDialog.cancel();
            cityDialog = null;
        }
    }

    @Override
    public void showBalance(double balance) {

        if (parkPrice != null) {
            parkPrice.setText(activity.getString(R.string.company_element, DensityUtils.formatMoney(balance)));

        }

        // The threshold is inclusive. A balance of 200 shows the bottom submit area and hides the
        // status view, while 199.99 hides the submit area and leaves the empty tip visible.
        if (balance >= 200) {
            bottomLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the trimmed name field. getNote reads the area label and getPhone the street field.
     * The null checks return an empty string before setupViews has run.
     */
    @Override
    public String getMoney() {
        if (etName != null) {
            return etName.getText().toString().trim();
        } else {
            return "";
        }
    }

    @Override
    public String getCardNo() {
        // Reads the phone field without trimming, unlike the other getters.
        return etPhone.getText().toString();
    }

    @Override
    public String getNote() {
        if (afterArea != null) {
            return afterArea.getText().toString().trim();
        }
        return "";
    }

    @Override
    public void showRechargeTip(String tip) {
        // Empty or null tips are ignored, so the restored or previously picked area stays shown.
        if (afterArea != null && !TextUtils.isEmpty(tip)) {
            afterArea.setText(tip);
        }
    }

    @Override
    public String getPhone() {
        if (etStreet != null) {
            return etStreet.getText().toString().trim();
        } else {
            return "";
        }
    }

    @Override
    public void clearInput() {
        if (presenter == null) {
            presenter = new InvoicePresenter(activity, this, new RechargeModelImpl());
        }
        presenter.cancelRecharge();
    }
}
