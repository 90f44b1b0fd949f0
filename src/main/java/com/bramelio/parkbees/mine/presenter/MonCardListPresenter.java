/*
 * Loads the logged-in user's month cards ten per page and caches each first-page response under a
 * key built from the user id. First pages, from onStart or the cache, pass through handleCards,
 * while onStop appends further pages. formatAndNotify fills the display fields on a new thread,
 * measuring the remaining time against the server timestamp. It then posts only a message code to
 * handler, which moves pendingCards into cards and gives the whole list to view.onDataLoaded. Both
 * lists are CopyOnWriteArrayList because the formatting thread iterates pendingCards while the
 * handler and the network callbacks change the two lists.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.LogoutContract;
import com.bramelio.parkbees.mine.entity.MonCardEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.ApiObserver;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

import cache.lib.disk.store.CacheManager;

public class MonCardListPresenter extends LogoutContract.LogoutPresenter {

    /**
     * Full list given to view.onDataLoaded; it is changed only in handleMessage.
     */
    private List<MonCardEntity> cards;
    /**
     * Staging list for the batch being formatted; the handler empties it once the batch has been
     * merged into cards.
     */
    private List<MonCardEntity> pendingCards;
    private int currentPage;

    final int refreshMessage = 1087897;
    final int loadMoreMessage = 1087760;


    /**
     * Server timestamp from the last first-page response, used for the remaining-time fields;
     * next-page responses do not update it.
     */
    private long serverTime;
    private final CacheManager cache;
    /**
     * Computed once, when the presenter is created, from the logged-in user id, so each user reads
     * and writes a separate cache entry.
     */
    String cacheKey = "MonCardEntity_" + DBPreferences.getDefault(App.getInstance()).getLoginUserId();

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so the
     * presenter must be built on a looper thread such as the main thread for these view calls to
     * run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshMessage:
                    cards.clear();
                    cards.addAll(pendingCards);
                    pendingCards.clear();
                    // The view always receives the full accumulated list, not just the new batch.
                    view.onDataLoaded(cards);
                    // fewer than a full page of 10 means there is nothing more to load
                    if (cards.size() < 10) {
                        view.onStatusChanged(131075);
                    } else {
                        view.onStatusChanged(65537);
                    }

                    break;
                case loadMoreMessage:
                    cards.addAll(pendingCards);
                    // Appends the next page and reports 65538 whatever the batch size.
                    view.onDataLoaded(cards);
                    pendingCards.clear();
                    view.onStatusChanged(65538);
                    break;
            }
        }
    };

    public MonCardListPresenter(Activity activity, LogoutContract.LogoutView view, LogoutContract.LogoutModel model) {
        super(activity, view, model);
        cache = CacheManager.get(activity);

        cards = new CopyOnWriteArrayList<>();
        pendingCards = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onStart() {
        currentPage = 1;
        requestFirstPage();
    }

    /**
     * Shows a cached first page at once; when the cache is empty and getNetworkType returns 0 it
     * shows the network error. Whenever getNetworkType is non-zero it then asks the server for the
     * first page, so cached data gets replaced by fresh data.
     */
    private void loadFromCache() {
        ApiObserver observer = new ApiObserver<Object>() {
            @Override
            public void onNext(Object cardEntityList) {
                // The cached value must be a MonCardEntity or null, or this cast throws.
                MonCardEntity entity = (MonCardEntity) cardEntityList;
                if (entity != null && entity.data != null && entity.data.size() > 0) {
                    handleCards(entity);
                } else {
                    if (NetworkUtils.getNetworkType(activity) == 0) {
                        view.showNetworkError();
                    }
                }

                // refresh from the server whenever a network is available
                if (NetworkUtils.getNetworkType(activity) != 0) {
                    requestFirstPage();
                }

            }

        };
        Subscription subscription = cache.getAsObservable(cacheKey).subscribe(observer);
        networkHelper.add(subscription);
    }

    private void requestFirstPage() {
        SimpleCallback callback = new SimpleCallback<MonCardEntity>(activity, view) {
            @Override
            public void onSuccess(MonCardEntity entity) {
                // The whole response is cached before handling, even one with no cards.
                cache.put(cacheKey, entity);
                handleCards(entity);
            }

            @Override
            protected void onStart(ApiException e) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                // With cards already on screen, codes "1002" and "10021" only raise a toast so the
                // list stays visible; any other case shows the network error view.
                if (!cards.isEmpty() && (e.getCode().equals("1002") || e.getCode().equals("10021"))) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance().getMonCardList(currentPage, 10)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    private void handleCards(MonCardEntity entity) {
        // A null or empty first page calls view.notifyLogout instead of showing an empty list.
        if (entity != null && entity.data != null && entity.data.size() != 0) {
            pendingCards.clear();
            pendingCards.addAll(entity.data);
            serverTime = entity.ts;
            formatAndNotify(pendingCards, refreshMessage);
        } else {
            view.notifyLogout();
        }

    }

    @Override
    public void onStop() {
        requestNextPage();
    }

    private void requestNextPage() {
        SimpleCallback callback = new SimpleCallback<MonCardEntity>(activity, view) {
            @Override
            public void onSuccess(MonCardEntity entity) {
                pendingCards.clear();
                // Only null data ends paging: the page increment is undone and the status becomes
                // 131075. An empty list is formatted and appends nothing.
                if (entity.data == null) {
                    currentPage--;
                    ToastUtils.show(activity, R.string.common_none_more_data);
                    view.onStatusChanged(131075);
                } else {
                    pendingCards.addAll(entity.data);
                    formatAndNotify(pendingCards, loadMoreMessage);

                }
            }

            @Override
            protected void onStart(ApiException e) {
                currentPage--;
                view.onStatusChanged(65538);
            }

            @Override
            protected void onFinish(ApiException e) {
                currentPage--;
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65538);
            }
        };
        // Next pages pass false to applySchedulers where the first page passes true.
        Subscription subscription = MineApiManager.getInstance().getMonCardList(++currentPage, 10)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * Fills the text and remaining-time fields of each entity in place; the handler reads the
     * results through the shared pendingCards list, not through the message.
     */
    private void formatAndNotify(final List<MonCardEntity> temp, final int what) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<MonCardEntity> list = new ArrayList();
                LogUtils.log("temp=" + temp.toString());
                for (MonCardEntity entity : temp) {
                    entity.minstartdate_str = DateUtils2.formatDate(entity.getMinstartdate());
                    entity.maxenddate_str = DateUtils2.formatDate(entity.getMaxenddate());
                    // Whole prices drop the fraction and any other price goes through formatPrice:
                    // 120.0 becomes "120", while 99.5 is formatted by formatPrice.
                    if ((int) entity.getUnitprice() == entity.getUnitprice()) {
                        entity.unitprice_str = String.valueOf((int) entity.getUnitprice());
                    } else {
                        entity.unitprice_str = DensityUtils.formatPrice(entity.getUnitprice());
                    }

                    LogUtils.log(DateUtils2.formatDateTime(entity.getMaxenddate()));

                    //判断是否已过期,判断逻辑是查服务器时间和月卡结束时间之间天数大于等于0，那么就是还没过期
                    entity.surplusDay = DateUtils2.daysBetween(entity.getMaxenddate(), serverTime);
                    // Hours are computed only when the day difference is 0, and minutes only when
                    // the hour difference is also 0, so each finer unit is filled only when the
                    // coarser one is zero.
                    if (entity.surplusDay == 0) {
                        entity.surplusHour = DateUtils2.hoursBetween(entity.getMaxenddate(), serverTime);
                        if (entity.surplusHour == 0) {
                            entity.surplusMin = DateUtils2.minutesBetween(entity.getMaxenddate(), serverTime);
                        }
                    }
                    entity.surplusDay_str = entity.surplusDay >= 0 ? "未过期" : "已过期";
                    // status compares the raw timestamps directly: an end time equal to serverTime
                    // gives 1, and one earlier than it gives 0.
                    entity.status = entity.getMaxenddate() - serverTime >= 0 ? 1 : 0;
                    list.add(entity);
                }
                // Only the code is sent; the handler runs after the loop has finished with every
                // entity.
                handler.sendEmptyMessage(what);

            }

        });
        thread.start();
    }
}
