/*
 * Pages through bee cards requested with type "1", ten per request. Once the last page is reached
 * and the server reports isHaveInvalid, it appends a marker entry named by the invalid_bee_card_bt
 * string. First-page and next-page loads roll pageIndex forward and back as in
 * BeeCardListPresenter, but send status codes through sendMessage and the list through showList.
 * The hasInvalid field is refreshed by every successful page load and is what hasMore returns.
 * searchCard activates a card by order id and hands the returned entity to showCard.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.BeeCardContract;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class BeeCardListWithInvalidPresenter extends BeeCardContract.BeeCardPresenter<BeeCardEntity> {

    /**
     * Holds the last isHaveInvalid flag from the server. It decides whether the marker entry is
     * appended and is what hasMore returns. It is false until a page loads.
     */
    private boolean hasInvalid;

    public BeeCardListWithInvalidPresenter(Activity activity, BeeCardContract.BeeCardView view, BeeCardContract.BeeCardModel model) {
        super(activity, view, model);
    }

    @Override
    public void onStart() {
        pageIndex = 1;
        if (!activity.isFinishing())
            loadFirstPage();
    }

    private void loadFirstPage() {
        SimpleCallback<BeeCardEntity> subscriber = new SimpleCallback<BeeCardEntity>(activity, view) {
            @Override
            public void onSuccess(BeeCardEntity entity) {
                hasInvalid = entity.isHaveInvalid;
                showCards(entity.data);
            }

            @Override
            protected void onStart(ApiException t) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException t) {
                // Cards already on screen with code "1002" or "10021" get only a toast; otherwise
                // the view shows its network error state.
                if (!dataList.isEmpty() && (t.getCode().equals("1002") || t.getCode().equals("10021"))) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };

        Subscription subscribe = MineApiManager.getInstance()
                .getBeeCardList(pageIndex, 10, "1")
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(subscriber);
        networkHelper.add(subscribe);
    }

    /**
     * dataList becomes the response list itself, so the marker and later pages are added to that
     * object. The marker is added only when the first page has fewer than 10 cards, since a full
     * page means more may follow. For example, 4 cards with hasInvalid true yield 5 entries, the
     * last being the marker, and status 131075.
     */
    private void showCards(List<BeeCardEntity> cardEntity) {
        dataList.clear();
        if (cardEntity == null || cardEntity.size() == 0) {
            view.showError(R.drawable.mine_card_no_data, activity.getString(R.string.coupon_empty));
            view.sendMessage(65537);
        } else {
            dataList = cardEntity;
            if (cardEntity.size() < 10) {
                if (hasInvalid)
                    dataList.add(new BeeCardEntity(activity.getString(R.string.invalid_bee_card_bt)));
                view.sendMessage(131075);
            } else {
                view.sendMessage(65537);
            }
            view.showList(dataList);
        }
    }

    @Override
    public void onStop() {
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
        } else {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        SimpleCallback<BeeCardEntity> subscriber = new SimpleCallback<BeeCardEntity>(activity, view) {
            @Override
            public void onSuccess(BeeCardEntity cardEntity) {
                hasInvalid = cardEntity.isHaveInvalid;
                List<BeeCardEntity> result = cardEntity.data;
                if (result == null) {
                    pageIndex--;
                    if (hasInvalid) {
                        // Compares the last entry's cardName with the marker text, so a repeated
                        // load at the end does not append a second marker.
                        if (!activity.getString(R.string.invalid_bee_card_bt).equals(dataList.get(dataList.size() - 1).cardName)) {
                            dataList.add(new BeeCardEntity(activity.getString(R.string.invalid_bee_card_bt)));
                        }
                        // When hasInvalid is false the shown list is left unchanged and only
                        // status 131075 is sent.
                        view.showList(dataList);
                    }
                    view.sendMessage(131075);
                } else {
                    dataList.addAll(result);
                    // A short page, for example 3 cards, is treated as the last one: the marker is
                    // appended if hasInvalid is set, and 131075 is sent. A full page of 10 sends
                    // 65537 so loading can continue.
                    if (result.size() < 10) {
                        if (hasInvalid) {
                            if (!activity.getString(R.string.invalid_bee_card_bt).equals(dataList.get(dataList.size() - 1).cardName)) {
                                dataList.add(new BeeCardEntity(activity.getString(R.string.invalid_bee_card_bt)));
                            }
                        }
                        view.sendMessage(131075);
                    } else {
                        view.sendMessage(65537);
                    }

                    view.showList(dataList);
                }
            }

            @Override
            protected void onFinish(ApiException t) {
                // Any failure undoes the ++pageIndex and sends 65538. Codes "1002" and "10021"
                // also get the no-network toast.
                pageIndex--;
                if (t.getCode().equals("1002") || t.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }

                view.sendMessage(65538);
            }

            @Override
            protected void onStart(ApiException t) {
                pageIndex--;
                view.sendMessage(65538);
            }
        };

        Subscription subscribe = MineApiManager.getInstance().getBeeCardList(++pageIndex, 10, "1")
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(subscriber);
        networkHelper.add(subscribe);
    }

    @Override
    public void searchCard(String orderId) {
        activateCard(orderId);
    }

    /**
     * The orderId sent for activation is copied onto the returned entity before showCard, so the
     * view gets it together with the card data. Errors show the exception message or
     * bee_card_active_fail, and onFinish uses the no-network string instead for codes "1002" and
     * "10021".
     */
    private void activateCard(final String orderId) {
        SimpleCallback<BeeCardEntity> subscriber = new SimpleCallback<BeeCardEntity>(activity, view) {
            @Override
            public void onSuccess(BeeCardEntity entity) {
                entity.orderId = orderId;
                view.showCard(entity);
                if (!TextUtils.isEmpty(entity.msg))
                    ToastUtils.showToast(activity, entity.msg);
                else
                    ToastUtils.showToast(activity, R.string.bee_card_active_success);
            }

            @Override
            protected void onStart(ApiException t) {
                if (!TextUtils.isEmpty(t.getMsg()))
                    ToastUtils.showToast(t.getMsg());
                else
                    ToastUtils.showToast(activity, R.string.bee_card_active_fail);
            }

            @Override
            protected void onFinish(ApiException t) {
                if (t.getCode().equals("1002") || t.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(t.getMsg()))
                        ToastUtils.showToast(t.getMsg());
                    else
                        ToastUtils.showToast(activity, R.string.bee_card_active_fail);
                }
            }
        };

        Subscription subscribe = MineApiManager.getInstance()
                .activateBeeCard(orderId)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(subscriber);
        networkHelper.add(subscribe);
    }

    /**
     * Returns the hasInvalid value from the most recent successful page load, not a count of
     * remaining pages.
     */
    @Override
    public boolean hasMore() {
        return hasInvalid;
    }
}
