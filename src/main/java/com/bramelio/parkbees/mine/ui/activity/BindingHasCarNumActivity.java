/*
 * Offers to bind a plate that arrived in the launching intent, or to go and bind a different one.
 * readIntentExtras takes the first plate of the serialized list before setupViews displays it. The
 * bind button asks CarNumByPhonePresenter to save, and the plate is exposed to it through
 * getPlateNumber. A successful save moves on to brand selection in skippable mode and closes this
 * page, and a failure shows an error dialog. Two bus events can also close the page.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.PayPasswordContract;
import com.bramelio.parkbees.mine.model.PayPasswordModelImpl;
import com.bramelio.parkbees.mine.presenter.CarNumByPhonePresenter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * desc   : 绑定已有车牌号码界面
 *
 */
public class BindingHasCarNumActivity extends BaseActivity<CarNumByPhonePresenter> implements View.OnClickListener, PayPasswordContract.PayPasswordView {

    /**
     * Holds the bus tag that onAfterFinishPage reacts to.
     */
    public interface BindingHasCarNumEvents {
        String AFTER_FINISH_PAGE_EVENT = "AfterFinishBindingHasCarNumPage";
    }

    public static final String BIND_CAR_LIST_EXTRA = "bind_car_list";//绑定的车牌列表

    private List<CarEntity> carList;
    protected String carNumber;//车牌号

    @Override
    public void initViews() {
        presenter = new CarNumByPhonePresenter(mActivity, this, new PayPasswordModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        if (this.getIntent().hasExtra(BIND_CAR_LIST_EXTRA)) {
            // Without this extra, carList and carNumber both stay null. The plate label is then
            // left untouched and the bind button does nothing.
            carList = (List<CarEntity>) this.getIntent().getExtras().getSerializable(BIND_CAR_LIST_EXTRA);
        }
        if (carList != null && carList.size() > 0) {
            // Only the first entry is used. An empty list leaves carNumber null, just like a
            // missing extra.
            carNumber = carList.get(0).carNumber;
        }
    }

    private void setupViews() {
        setContentView(R.layout.activity_bind_has_car_num);
        findView(R.id.btn_bind_now).setOnClickListener(this);
        findView(R.id.btn_into_bind_car).setOnClickListener(this);
        findView(R.id.iv_actionbar_back_left).setOnClickListener(this);
        findView(R.id.tv_actionbar_right).setOnClickListener(this);
        if (!TextUtils.isEmpty(carNumber)) {
            TextView textView = (TextView) findView(R.id.tv_car_num);
            textView.setText(carNumber);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bind_now:
                // With no plate the tap is ignored, so the presenter is never asked to save a null
                // or empty plate.
                if (!TextUtils.isEmpty(carNumber)) {
                    presenter.savePlate();
                }
                break;
            case R.id.btn_into_bind_car://绑定其它车牌号
                BindingCarNumActivity.start(mActivity, 3);
                break;
            // Skip reports its event and then falls through to the back case, so both buttons
            // close the page.
            case R.id.tv_actionbar_right:
                EventTracker.reportEvent(mActivity, "BindingCarClickSkip");
            case R.id.iv_actionbar_back_left:
                finish();
                break;
        }
    }

    @Override
    public String getPlateNumber() {
        return carNumber;
    }

    @Override
    public void showSaveResult(boolean success, String title, String errMsg) {
        if (success) {
            CarBrandActivity.start(mActivity, CarBrandActivity.TYPE_SKIPPABLE_BINDING, carNumber);
            // Sets the stored count to 1 rather than adding to it. The page then finishes, so
            // returning from the brand screen does not land here again.
            DBPreferences.getDefault(mActivity).setCurrentUserBindCarCount(1);
            finish();
        } else {
            NetworkUtils.showErrorDialog(this, title, errMsg, carNumber);
        }
    }

    /**
     * 执行关闭此界面动作
     */
    @RxBusReact(clazz = Boolean.class, tag = BindingHasCarNumEvents.AFTER_FINISH_PAGE_EVENT)
    public void onAfterFinishPage(boolean isSuccess) {
        // A false payload leaves the page open.
        if (isSuccess)
            finish();
    }

    /**
     * 车主认证
     */
    @RxBusReact(clazz = Boolean.class, tag = "AfterAuthenticationFinishBindingCarNumActivity")
    public void onAuthenticationFinished(Boolean isOk) {
        // On success this page opens the plate list and closes itself, so the list takes its
        // place.
        if (isOk) {
            NetworkUtils.navigateTo(this, BindingCarNumListActivity.class);
            finish();
        }
    }
}
