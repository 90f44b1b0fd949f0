/*
 * Fetches the launch-page list, tracks one launch image in a disk cache, and announces the image
 * to show through RxBus under the tag set_valid_start_page_entity. The cache holds two linked
 * entries: KEY_START_PAGE_ENTITY_ID maps to the remote filepath of the cached image, and that
 * remote filepath maps to the local file path. Image work runs on AsyncExecutors' pool; the local
 * file is reused when the remote path matches and replaced otherwise. Two other requests log
 * advertisement events and store whether finance info should be shown.
 */
package com.bramelio.parkbees.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.bramelio.parkbees.main.contract.StartPageContract;
import com.bramelio.parkbees.main.entity.FinanceInfoEntity;
import com.bramelio.parkbees.main.entity.StartPageEntity;
import com.bramelio.parkbees.main.network.ParkApiClient;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.BitmapLoader;
import com.bramelio.parkbees.publics.utils.thread.AsyncExecutors;

import java.io.File;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;
import cache.lib.disk.store.CacheManager;

public class StartPagePresenterImpl extends StartPageContract.StartPagePresenter {

    /**
     * The cache key whose value is the remote filepath of the image currently saved; an empty
     * value means nothing is cached.
     */
    private static final String KEY_START_PAGE_ENTITY_ID = "start_page_entity_id";
    /**
     * Obtained from CacheManager.get(activity) in the constructor. All start-page bookkeeping goes
     * through it, partly from the pool thread.
     */
    private final CacheManager cache;


    public StartPagePresenterImpl(Activity activity, StartPageContract.StartPageView view, StartPageContract.StartPageBaseView baseView) {
        super(activity, view, baseView);
        cache = CacheManager.get(activity);
    }

    /**
     * 启动页面
     */
    @Override
    public void loadStartPage() {
        loadStartPage2();
    }


    /**
     * 启动页面
     */
    public void loadStartPage2() {
        SimpleCallback<StartPageEntity> callback = new SimpleCallback<StartPageEntity>(activity, view) {

            @Override
            public void onSuccess(final StartPageEntity startPage) {
                //请求成功后刷新数据
                if (startPage != null && startPage.data != null && startPage.data.size() > 0) {
                    // The whole loop, including any BitmapLoader download in cachePage, runs
                    // inside AsyncExecutors.executeOnPool.
                    AsyncExecutors.executeOnPool(new Runnable() {
                        @Override
                        public void run() {
                            // Entries are handled in list order. Each one with a non-empty
                            // filepath that passes checkValid on its start and end times is
                            // processed, so a later valid entry can replace the image that an
                            // earlier one cached or posted.
                            for (int i = 0; i < startPage.data.size(); i++) {
                                if (!TextUtils.isEmpty(startPage.data.get(i).filepath)) {
                                    final StartPageEntity entity = startPage.data.get(i);
                                    if (startPage.checkValid(entity.getStarttime(), entity.getEndtime())) {
                                        if (!TextUtils.isEmpty(cache.getString(KEY_START_PAGE_ENTITY_ID)) && cache.getString(KEY_START_PAGE_ENTITY_ID).equals(entity.filepath)) {//传入图片和本地缓存的图片店地址相同，不需要重新再下，取出再取出来即可显示，
                                            // Posts a copy whose filepath is the local file found
                                            // under the remote path, carrying over the id, name,
                                            // url and applet data.
                                            StartPageEntity entity2 = new StartPageEntity(entity.id, cache.getString(entity.filepath), entity.name, entity.url);
                                            entity2.setAppletData(entity.actiontype, entity.getAppletId(), entity.getAppletPath());
                                            RxBus.getDefault().post(entity2, "set_valid_start_page_entity");
                                        } else if (!TextUtils.isEmpty(cache.getString(KEY_START_PAGE_ENTITY_ID)) && !cache.getString(KEY_START_PAGE_ENTITY_ID).equals(entity.filepath)) {////传入图片和本地缓存的图片店地址不同，需要先删除本地已有图片，重写下载图片
                                            // The old image is removed first because
                                            // deleteCachedPage finds its file through the key that
                                            // cachePage is about to overwrite.
                                            deleteCachedPage();
                                            cachePage(entity);
                                        } else {//如果传入图片和本地缓存的图片店地址为空，开始下载图片
                                            cachePage(entity);
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // An empty or missing list clears any cached image, so no launch image remains
                    // once the server stops sending entries.
                    if (!TextUtils.isEmpty(cache.getString(KEY_START_PAGE_ENTITY_ID))) {
                        deleteCachedPage();
                    }
                }
            }

            @Override
            protected void onFinish(ApiException e) {

            }
        };
        Subscription subscription = ParkApiClient.getInstance()
                .getStartPageList()
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * 删除缓存的图片以及缓存id
     */
    private void deleteCachedPage() {
        // Any Throwable inside is swallowed, so a failure part way leaves the later steps undone;
        // for example, the keys are not blanked if the broadcast throws.
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // A double lookup: the key yields the remote path, which yields the local file path.
            // It must come before the blanking below, which would otherwise lose both links.
            File file = new File(cache.getString(cache.getString(KEY_START_PAGE_ENTITY_ID)));
            Uri contentUri = Uri.fromFile(file);
            // From API 24 (N), a FileProvider content URI with this app's authority is used
            // instead of a file URI for the scan broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(activity, "com.bramelio.parkbees.fileprovider", file);
            }
            mediaScanIntent.setData(contentUri);
            activity.sendBroadcast(mediaScanIntent);
            if (file.exists()) {
                file.delete();
            }
            cache.put(cache.getString(KEY_START_PAGE_ENTITY_ID), "");
            cache.put(KEY_START_PAGE_ENTITY_ID, "");
        } catch (Throwable throwable) {

        }
    }

    /**
     * 缓存图片
     *
     * @param entity
     */
    private void cachePage(StartPageEntity entity) {
        // Loads the remote image; a null bitmap means nothing is cached or posted.
        Bitmap backup = BitmapLoader.loadBitmap(entity.filepath);
        if (backup != null) {
            String filePath = BitmapLoader.saveBitmap(backup);//图片保存到本地
            // Cache entries are written only when saveBitmap returns a path, and before the post,
            // so a later launch can match the remote filepath.
            if (!TextUtils.isEmpty(filePath)) {
                cache.put(KEY_START_PAGE_ENTITY_ID, entity.filepath);
                cache.put(entity.filepath, filePath);
                StartPageEntity entity2 = new StartPageEntity(entity.id, filePath, entity.name, entity.url);
                entity2.setAppletData(entity.actiontype, entity.getAppletId(), entity.getAppletPath());
                RxBus.getDefault().post(entity2, "set_valid_start_page_entity");
            }
            // The bitmap is recycled after any save attempt, since only the saved file is used
            // afterwards.
            backup.recycle();//回收该内存
        }
    }

    @Override
    public void submitEvent(String advertisementid, String remark) {
        submitEvent2(advertisementid, remark);
    }

    /**
     * 广告数据提交
     *
     * @param advertisementid
     * @param remark
     */
    private void submitEvent2(String advertisementid, String remark) {
        // Every handler is empty, so the advertisement log is sent with no reaction to its result.
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {

            @Override
            public void onSuccess(BaseResponse baseResponse) {

            }

            @Override
            protected void onStart(ApiException e) {

            }

            @Override
            protected void onFinish(ApiException e) {

            }


        };
        Subscription subscription = PublicApiManager.getInstance()
                .addAdvertisementLog(advertisementid, remark)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void loadFinanceInfo() {
        loadFinanceInfo2();
    }

    /**
     * 加载财务信息状态
     */
    private void loadFinanceInfo2() {
        SimpleCallback<FinanceInfoEntity> simpleCallback = new SimpleCallback<FinanceInfoEntity>(activity, view) {

            @Override
            public void onSuccess(FinanceInfoEntity financeInfoEntity) {
                // Only a financestatus of 1 stores true; for example, 0 or 2 stores false.
                DBPreferences.getDefault(activity).setIsShowFinanceInfo(1 == financeInfoEntity.financestatus);
            }

            @Override
            protected void onStart(ApiException e) {

            }

            @Override
            protected void onFinish(ApiException e) {
            }
        };
        Subscription subscription = PublicApiManager.getInstance().isShowFinanceInfo()
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(simpleCallback);
        networkHelper.add(subscription);
    }
}
