/*
 * Backs the car brand picker with three requests. loadBrands fetches the brand list for
 * view.showBrand, searchBrand fetches the models of a brand id for view.showBrandList, and
 * saveBrand sends the chosen model id for a plate. Each request passes through
 * RxTransformers.applySchedulers with the view, and its Subscription is added to networkHelper.
 * The two list requests only hide loading in their ApiException hooks, while the save request
 * toasts the exception message.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.mine.contract.CarBrandContract;
import com.bramelio.parkbees.mine.entity.CarBrandEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class CarBrandPresenterImpl extends CarBrandContract.CarBrandPresenter {

    public CarBrandPresenterImpl(Activity activity, CarBrandContract.CarBrandView view, CarBrandContract.CarBrandModel model) {
        super(activity, view, model);
    }

    @Override
    public void loadBrands() {
        loadCarBrands();
    }

    /**
     * 请求车辆品牌列表
     */
    private void loadCarBrands() {
        SimpleCallback<CarBrandEntity> observer = new SimpleCallback<CarBrandEntity>(activity, view) {
            @Override
            public void onSuccess(CarBrandEntity data) {
                view.showBrand(data);
            }

            @Override
            protected void onStart(ApiException e) {
                // Both ApiException hooks of this request only hide loading and show no message.
                view.hideLoading();
            }

            @Override
            protected void onFinish(ApiException e) {
                view.hideLoading();
            }
        };

        Subscription subscription = MineApiManager.getInstance().getCarBrandList()
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(observer);

        networkHelper.add(subscription);
    }

    @Override
    public void searchBrand(String brandId) {
        loadCarModels(brandId);
    }

    /**
     * 请求车型
     */
    private void loadCarModels(String brandId) {
        SimpleCallback<CarBrandEntity> observer = new SimpleCallback<CarBrandEntity>(activity, view) {
            @Override
            public void onSuccess(CarBrandEntity data) {
                // Only the entity's model field is passed to the view.
                view.showBrandList(data.model);
            }

            @Override
            protected void onStart(ApiException e) {
                // As with the brand list, the hooks hide loading and nothing else.
                view.hideLoading();
            }

            @Override
            protected void onFinish(ApiException e) {
                view.hideLoading();
            }
        };

        Subscription subscription = MineApiManager.getInstance().getCarModelList(brandId)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(observer);

        networkHelper.add(subscription);
    }

    @Override
    public void saveBrand(String carNumber, CarBrandEntity detail, int fromPage) {
        saveCarBrand(carNumber, detail, fromPage);
    }

    /**
     * The parameters are final because the anonymous callback reads them after the request
     * returns.
     */
    private void saveCarBrand(final String carNumber, final CarBrandEntity detail, final int fromPage) {
        SimpleCallback<BaseResponse> observer = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse data) {
                // Code 505 takes a separate path: if fromPage is 2, true is posted on the RxBus
                // tag "RefreshListFeeData", and then the server message is toasted, with no
                // showDetail. Any other code passes the saved detail to the view.
                if ("505".equals(data.code)){
                    if(fromPage == 2){
                        RxBus.getInstance().post(true, "RefreshListFeeData");
                    }
                    ToastUtils.show(activity, data.msg);
                }else {
                    view.showDetail(detail);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                // Both hooks toast e.getMsg() as it is, with no fallback string when the message
                // is empty.
                ToastUtils.show(activity, e.getMsg());
            }

            @Override
            protected void onFinish(ApiException e) {
                ToastUtils.show(activity, e.getMsg());
            }
        };

        // Only detail.id is sent, so detail must be non-null here.
        Subscription subscription = MineApiManager.getInstance().setMebCarModel(carNumber, detail.id)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(observer);

        networkHelper.add(subscription);
    }
}
