/*
 * Full-screen dialog where the user types a car plate on an in-dialog keyboard and submits it
 * through a listener. The plate cells and the keyboard are linked by two callbacks: tapping a cell
 * shows the keyboard set to that cell's type, and keyboard input writes into the cells or deletes
 * from them. After every change, refreshConfirmButton enables the add button only when the plate
 * has the length the current mode needs, 7 normally or 8 when the switch button is selected.
 * show() is empty, so callers must use showWithTip.
 */
package com.bramelio.parkbees.publics.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumActivity;
import com.bramelio.parkbees.mine.ui.view.CarKeyboardView;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.view.GroupCarNumView;

import java.util.Arrays;

public class CarNumDialog extends Dialog implements View.OnClickListener {

    /**
     * Its selected state is the mode flag: selected means 8-character plates and unselected means
     * 7.
     */
    private TextView switchButton;
    private GroupCarNumView carNumView;
    private CarKeyboardView keyboardView;
    private View closeButton;
    private View addCarButton;
    /**
     * Receives the plate when the add button is tapped with a full-length plate. While it is null,
     * taps on add do nothing.
     */
    private CarNumSubmitListener listener;

    public CarNumDialog(Context context) {
        super(context);
        // Requested before setContentView, because the platform requires window features to be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_axt_car_num);
        setupWindow();
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void setupWindow() {
        View titleDivider = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // MATCH_PARENT on both axes makes the transparent window cover the whole screen,
            // leaving placement to the layout.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initViews() {
        carNumView = (GroupCarNumView) findViewById(R.id.group_car_num_view);
        keyboardView = (CarKeyboardView) findViewById(R.id.car_keyboard_view);
        switchButton = (TextView) findViewById(R.id.bt_switch_car_num);
        closeButton = findViewById(R.id.btn_close);
        addCarButton = findViewById(R.id.btn_add_car);

        switchButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        addCarButton.setOnClickListener(this);

        // Sets the add button's starting state from whatever the cells hold at this point.
        refreshConfirmButton();

        // The default first code is set first and is replaced only when the stored province is
        // non-empty and found in PROVINCE_NAMES. The matching index picks the entry from
        // PROVINCE_CODES, so the two arrays must stay aligned by position.
        carNumView.setFirstContent(getContext().getString(R.string.default_car_code_first));
        String province = DBPreferences.getDefault(getContext()).getLocationCityProvince();
        int i = Arrays.asList(BindingCarNumActivity.PROVINCE_NAMES).indexOf(province);
        if (!TextUtils.isEmpty(province) && i != -1) {
            carNumView.setFirstContent(BindingCarNumActivity.PROVINCE_CODES[i]);
        }

        // Fills the second cell with the default code when the stored city name equals the default
        // city or is empty.
        if (DBPreferences.getDefault(getContext()).getLocationCityName().equals(getContext().getString(R.string.default_city)) || TextUtils.isEmpty(DBPreferences.getDefault(getContext()).getLocationCityName())) {
            carNumView.setTowContent(getContext().getString(R.string.default_car_code));
        }

        // The cell tap passes a type that selects the keyboard layout. The keyboard is shown first
        // and then switched to that layout.
        carNumView.setCarNumClick(new GroupCarNumView.CarNumClickListener() {
            @Override
            public void onCarNumClick(int type) {
                if (keyboardView != null) {
                    showKeyboard();
                    keyboardView.setKeyboard(type);
                }
            }
        });

        // Each keyboard event updates the cells and then rechecks the plate length, so the add
        // button follows the input.
        keyboardView.setOnTextItemOnClickListener(new CarKeyboardView.KeyboardListener() {
            @Override
            public void onTextClick(String text) {
                carNumView.setContent(text);
                refreshConfirmButton();
            }

            @Override
            public void onFinish() {
                hideKeyboard();
                refreshConfirmButton();
            }

            @Override
            public void onDelete() {
                carNumView.deleteContent();
                refreshConfirmButton();
            }
        });
    }

    /**
     * Returns early until all three views exist. For example, in 8-character mode a 7-character
     * plate keeps the button disabled, while in 7-character mode exactly 7 characters enable it.
     */
    private void refreshConfirmButton() {
        if (carNumView == null || switchButton == null || addCarButton == null) return;
        String carNum = carNumView.getAllContent();
        addCarButton.setEnabled(switchButton.isSelected() ? carNum.length() == 8 : carNum.length() == 7);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_switch_car_num: {
                // Toggles the mode. The selected flag, the number of cells and the button label
                // change together, and then the add button is rechecked against the new length.
                if (!switchButton.isSelected()) {
                    switchButton.setSelected(true);
                    carNumView.setNum4Eight();
                    switchButton.setText(R.string.bind_car_bt_normal);
                    refreshConfirmButton();
                } else {
                    switchButton.setSelected(false);
                    carNumView.setNum4Seven();
                    switchButton.setText(R.string.bind_car_bt_new_energy);
                    refreshConfirmButton();
                }
                break;
            }

            case R.id.btn_add_car: {
                // Does nothing without a listener. The length is checked again here regardless of
                // whether the button is enabled, and this branch does not dismiss the dialog.
                if (carNumView == null || listener == null) return;
                String carNum = carNumView.getAllContent();
                if (switchButton.isSelected()? carNum.length() == 8: carNum.length() == 7) {
                    listener.onCarNumSubmit(carNum);
                }
                break;
            }

            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Back first hides an open keyboard and consumes the key. Only when the keyboard is
        // already hidden does back fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardView != null && keyboardView.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The close button is hidden while the keyboard shows and comes back when the keyboard hides,
     * so the two are never shown together.
     */
    private void showKeyboard() {
        if (keyboardView != null) {
            if (closeButton != null) closeButton.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        if (keyboardView != null) {
            if (closeButton != null) closeButton.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the dialog only for a non-null, non-empty type. "2" selects the monthly tip text and
     * any other value selects the standard tip, which is applied after the parent show.
     */
    public void showWithTip(String type) {
        if (type != null && !type.isEmpty()) {
            super.show();
            View titleDivider = findViewById(R.id.tx_axt_tips);
            if (titleDivider instanceof TextView) {
                ((TextView) titleDivider).setText("2".equals(type) ? R.string.dialog_payment_activities_axt_month_tip : R.string.dialog_payment_activities_axt_tip);
            }
        }
    }

    /**
     * Empty, so a plain show() leaves the dialog hidden and only showWithTip displays it.
     */
    @Override
    @Deprecated
    public void show() {

    }

    public void setCarNumListener(CarNumSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Receives a plate whose length matched the mode at submit time, 7 or 8 characters.
     */
    public static interface CarNumSubmitListener {
        void onCarNumSubmit(String carNum);
    }
}
