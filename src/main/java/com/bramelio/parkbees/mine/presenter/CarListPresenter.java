/*
 * Manages the user's bound plates. carList is the working list, and changes are written to
 * CacheManager under a key built from the logged-in user id. toggleAgreement(true) first shows the
 * cached entity, then reloads from the server when online or shows a network error;
 * toggleAgreement(false) reloads directly. verifyPlate unbinds a plate and sendCode sets its
 * auto-payment. After success, each edits carList, caches a new CarEntity that wraps it, and
 * passes it to view.onDataLoaded. An empty list leads to showEmptyState.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CarPlateContract;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.network.ApiObserver;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.user.account.UserDao;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import cache.lib.disk.store.CacheManager;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class CarListPresenter extends CarPlateContract.CarPlatePresenter {

    /**
     * Working list of bound cars, filled by loadCarList and edited by the unbind and auto-pay
     * callbacks. The cached path in toggleAgreement displays data without filling it.
     */
    private List<CarEntity> carList;
    /**
     * Built when the presenter is created, from the user id stored at that moment, so each user's
     * list is cached under its own key.
     */
    String cacheKey = "BindCarEntity_" + DBPreferences.getDefault(App.getInstance()).getLoginUserId();

    private final CacheManager cache;

    public CarListPresenter(Activity activity, CarPlateContract.CarPlateView view, CarPlateContract.CarPlateModel model) {
        super(activity, view, model);
        // Obtained from the activity once and shared by every request in this presenter.
        cache = CacheManager.get(activity);
        carList = new ArrayList<>();
    }

    @Override
    public void verifyPlate(String carNumber) {
        // A network type of 0 means offline: the no-network toast is shown and the unbind is
        // skipped.
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
        } else {
            unbindCar(carNumber);
        }
    }

    /**
     * 解绑车牌
     */
    private void unbindCar(final String carNumber) {
        SimpleCallback<BaseResponse> observer = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse data) {
                ToastUtils.show(activity, R.string.unbind_card_success);

                List<CarEntity> copyList=new ArrayList<>();
                copyList.addAll(carList);
                for (int i = 0; i < copyList.size(); i++) { //要删除的carNumber
                    // Plates match by exact carNumber text.
                    if(copyList.get(i).carNumber.equals(carNumber)) {
                        carList.remove(i);
                    }
                }
                //清除数据库车辆数据
                UserDao.getInstance().removeCarNum(DBPreferences.getDefault(activity).getLoginUserId(),carNumber);
                // The stored bind count is read and then written back, one less, after each
                // successful unbind.
                DBPreferences.getDefault(activity).setCurrentUserBindCarCount(DBPreferences.getDefault(activity).getCurrentUserBindCarCount()-1);

                // A fresh CarEntity wraps carList so that the cache holds the list as it is after
                // removal.
                CarEntity allBindCarEntity = new CarEntity();
                allBindCarEntity.data=carList;
                cache.put(cacheKey, allBindCarEntity);
                view.onDataLoaded(carList);
                // When the last plate is gone, the view also gets the empty state after
                // onDataLoaded.
                if(carList.size()==0) {
                    showEmptyState();
                }
            }

            @Override
            protected void onStart(ApiException e) {
                ToastUtils.show(activity, R.string.unbind_card_fail);
            }

            @Override
            protected void onFinish(ApiException e) {
                // Codes 1002 and 10021 get the no-network message. Any other code gets the unbind
                // failure.
                if (e.getCode().equals("1002")
                        || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else
                        ToastUtils.show(activity, R.string.unbind_card_fail);
            }
        };

        Subscription subscription = MineApiManager.getInstance().unbindCarNum(carNumber)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(observer);
        networkHelper.add(subscription);
    }

    @Override
    public void toggleAgreement(boolean auto_payment) {
        if (auto_payment) {
            // The cache observable emits an Object that is cast to CarEntity. A null emission
            // skips the display but still reaches the network check below.
            ApiObserver<Object> observer = new ApiObserver<Object>(){
                @Override
                public void onNext(Object data) {
                    CarEntity response = (CarEntity) data;
                    if (response != null) {
                        // An empty cached list is not shown, so in that case the empty state
                        // appears only after the server reply.
                        if (response.data != null && response.data.size() > 0) {
                            showCarEntity((CarEntity) response);
                        }
                    }
                    // Offline after the cached display: loading is hidden and a network error is
                    // shown instead of sending a request.
                    if(NetworkUtils.getNetworkType(activity)==0) {
                        view.hideLoading();
                        view.showNetworkError();
                    } else {
                        loadCarList();
                    }
                }
            };

            Subscription subscription = cache.getAsObservable(cacheKey).subscribe(observer);

            networkHelper.add(subscription);
        } else {
            loadCarList();
        }
    }

    private void loadCarList() {
        SimpleCallback<CarEntity> observer = new SimpleCallback<CarEntity>(activity, view) {
            @Override
            public void onSuccess(CarEntity data) {
                // Cleared before the refill, so a null or empty response leaves carList empty.
                carList.clear();
                if(data.data!=null && data.data.size()>0) {
                    carList.addAll(data.data);
                }
                // The server entity is cached exactly as received, before it is displayed.
                cache.put(cacheKey, data);
                showCarEntity(data);
                view.hideLoadingView();
            }

            @Override
            protected void onStart(ApiException e) {
                // Both ApiException hooks only hide loading.
                view.hideLoading();
            }

            @Override
            protected void onFinish(ApiException e) {
                view.hideLoading();
            }
        };

        Subscription subscription = MineApiManager.getInstance().getCarNumList()
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(observer);

        networkHelper.add(subscription);
    }

    private void showCarEntity(CarEntity data) {
        // A null entity, a null list and an empty list all lead to showEmptyState. Only a
        // non-empty list reaches onDataLoaded.
        if(data!=null && data.data!=null) {
            if(data.data.size()>0) {
                view.onDataLoaded(data.data);
            } else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        view.notifyCodeSent();
    }

    /**
     * Returns the presenter's own list, so callers see later edits made by the callbacks.
     */
    public List<CarEntity> getCarList(){
        return carList;
    }

    @Override
    public void sendCode(String carNumber, int autoPayment) {
        // Entry point for auto-payment; the int value is sent to setAutoPay as its decimal string.
        setAutoPayment(carNumber, autoPayment);
    }

    /**
     * 设置自动抵扣
     */
    private void setAutoPayment(final String carNumber, final int autoPayment) {
        SimpleCallback<BaseResponse> observer = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse data) {
                List<CarEntity> copyList=new ArrayList<>();
                copyList.addAll(carList);
                for (int i = 0; i < copyList.size(); i++) {
                    // Each entry whose carNumber matches gets the new payment value, updated in
                    // place in carList.
                    if(copyList.get(i).carNumber.equals(carNumber)) {
                        carList.get(i).payment = autoPayment;
                    }
                }
                CarEntity allBindCarEntity = new CarEntity();
                allBindCarEntity.data=carList;
                cache.put(cacheKey, allBindCarEntity);
                view.onDataLoaded(carList);
            }

            @Override
            protected void onStart(ApiException e) {
                // Uses the exception's message when it is non-empty, otherwise the auto-pay
                // failure string.
                if (!TextUtils.isEmpty(e.getMsg())) {
                    ToastUtils.show(activity, e.getMsg());
                } else {
                    ToastUtils.show(activity, R.string.set_auto_pay_fail);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // The network codes take priority. Any other code follows the same
                // message-or-default rule as onStart.
                if (e.getCode().equals("1002")
                        || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getMsg())) {
                        ToastUtils.show(activity, e.getMsg());
                    } else {
                        ToastUtils.show(activity, R.string.set_auto_pay_fail);
                    }
                }
            }
        };

        Subscription subscription = MineApiManager.getInstance().setAutoPay(carNumber, String.valueOf(autoPayment)).compose(RxTransformers.applySchedulers(true, view))
                .subscribe(observer);

        networkHelper.add(subscription);
    }
}
