/*
 * Collects the frame and engine numbers for one car passed in the launch intent and submits them
 * to CarAuthPresenter for authentication. On start it reads the CarEntity and origin flag, asks
 * the presenter to bind the car by plate number, then inflates the layout and fills the car
 * header. The presenter's reply arrives in showAuthResult, which sets each field's maximum length
 * and hint. Both edit fields report to afterTextChanged, which enables the done button only when
 * neither is blank, and the button sends plate, both numbers and the origin flag back to the
 * presenter.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CarAuthenticationContract;
import com.bramelio.parkbees.mine.entity.CarAuthenticationEntity;
import com.bramelio.parkbees.mine.model.CarAuthenticationModelImpl;
import com.bramelio.parkbees.mine.presenter.CarAuthPresenter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;

public class AuthenticationActivity extends BaseActivity<CarAuthPresenter> implements TextWatcher, View.OnClickListener, CarAuthenticationContract.CarAuthenticationView {

    /**
     * Intent keys written by start and read back in readCarAndBind.
     */
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_PAGE_FROM = "extra_page_from";

    /**
     * Values for EXTRA_PAGE_FROM; the value is passed through unchanged to presenter.authenticate.
     */
    public static final int FROM_ADD = 1;
    public static final int FROM_DETAIL = 2;

    private int pageFrom;

    private EditText frameNumberEdit;
    private EditText engineNumberEdit;

    private CarEntity carEntity;

    /**
     * The CarEntity travels as a Serializable extra and is read back with getSerializableExtra.
     */
    public static void start(Activity mActivity, CarEntity entity, int pageFrom) {
        Intent intent = new Intent(mActivity, AuthenticationActivity.class);
        intent.putExtra(EXTRA_DATA, entity);
        intent.putExtra(EXTRA_PAGE_FROM, pageFrom);
        mActivity.startActivity(intent);
    }

    @Override
    public void initViews() {
        presenter = new CarAuthPresenter(mActivity, this, new CarAuthenticationModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The car is read first so setupViews can fill the plate, logo and model from carEntity.
        readCarAndBind();
        setupViews();
    }

    private void readCarAndBind() {
        carEntity = (CarEntity) getIntent().getSerializableExtra(EXTRA_DATA);
        // A missing extra defaults to 2, the value of FROM_DETAIL.
        pageFrom = getIntent().getIntExtra(EXTRA_PAGE_FROM, 2);
        if (carEntity != null) {
            // bindCar is only requested when the intent carried a car.
            presenter.bindCar(carEntity.carNumber);
        }
    }

    private void setupViews() {
        setContentView(R.layout.activity_authentication);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.aut_title), null, 0, 0);

        frameNumberEdit = (EditText) findView(R.id.et_frame_number);
        engineNumberEdit = (EditText) findView(R.id.et_engine_number);
        // actionButton is inherited from BaseActivity, not declared here.
        actionButton = (TextView) findView(R.id.bt_done);

        engineNumberEdit.addTextChangedListener(this);
        frameNumberEdit.addTextChangedListener(this);

        TextView mBrandView = (TextView) findView(R.id.tv_brand);
        // Without a car the header views keep their layout contents.
        if (carEntity != null) {
            ((TextView) findView(R.id.tv_car_plate)).setText(carEntity.carNumber);
            ImageLoaderHelper.displayImageOrLogo(mActivity, (ImageView) findView(R.id.iv_brand),
                    carEntity.modelLogo,
                    R.drawable.car_models_default);
            if (!TextUtils.isEmpty(carEntity.modelName)) {
                mBrandView.setText(carEntity.modelName);
            } else {
                // An empty or null model name shows not_set_tip instead.
                mBrandView.setText(mActivity.getString(R.string.not_set_tip));
            }
        }

        actionButton.setOnClickListener(this);
    }

    @Override
    public void showAuthResult(CarAuthenticationEntity data) {
        //发动机输入框
        InputFilter[] engineFilters = new InputFilter[1];
        // LengthFilter caps input at the count the presenter returned, so an enginecodenum of 6
        // stops typing after six characters; setFilters replaces any filters from the layout.
        engineFilters[0] = new InputFilter.LengthFilter(data.enginecodenum);
        engineNumberEdit.setFilters(engineFilters);
        engineNumberEdit.setHint(data.enginecoderemind);
        //车架号输入框
        InputFilter[] carFilters = new InputFilter[1];
        carFilters[0] = new InputFilter.LengthFilter(data.carcodenum);
        frameNumberEdit.setFilters(carFilters);
        frameNumberEdit.setHint(data.carcoderemind);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_done:
                // The button only gets enabled by updateActionButtonState while carEntity is
                // non-null, so carEntity.carNumber is read from a car that exists then.
                presenter.authenticate(carEntity.carNumber, frameNumberEdit.getText().toString(), engineNumberEdit.getText().toString(), pageFrom);
                EventTracker.onEvent(mActivity, "AuthenticationCarClickAuthentication");
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateActionButtonState();
    }

    /**
     * 判断是否可以进行绑车
     */
    private void updateActionButtonState() {
        // With no car the button state is left untouched.
        if (carEntity != null) {
            // Trimming means input of only spaces, such as "   ", counts as empty and keeps the
            // button disabled.
            if (!engineNumberEdit.getText().toString().trim().isEmpty()
                    && !frameNumberEdit.getText().toString().trim().isEmpty()) {
                actionButton.setEnabled(true);
            } else {
                actionButton.setEnabled(false);
            }
        }
    }
}
