/*
 * Shows the splash image, then opens GuideActivity on a first run or MainActivity otherwise. A
 * first run first opens the agreement screen for a result. If the notice flag is still set when it
 * returns, the activity finishes; otherwise the 3-second timer starts. The splash entity arrives
 * over RxBus. Tapping it cancels the timer, reports a click, and then opens an applet or a web
 * page, or moves straight on. Every forward move goes through openNext, which clears the pending
 * timer and does nothing once finishing.
 */
package com.bramelio.parkbees.main.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.contract.StartPageContract;
import com.bramelio.parkbees.main.entity.StartPageEntity;
import com.bramelio.parkbees.main.presenter.StartPagePresenterImpl;
import com.bramelio.parkbees.main.view.StartPageViewImpl;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.applet.AppletLauncher;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * 启动页：启动页广告，首次启动的引导页和用户协议，然后进入首页
 */
public class StartPageActivity extends BaseActivity<StartPagePresenterImpl> implements View.OnClickListener, StartPageContract.StartPageView {

    /**
     * Milliseconds the splash stays up before moving on by itself.
     */
    private static final long SHOW_TIME = 3000;
    private static final int REQUEST_AGREEMENT = 1;

    private final Handler handler = new Handler();
    /**
     * A single Runnable instance, so removeCallbacks matches the one that was posted.
     */
    private final Runnable openNextRunnable = this::openNext;
    private ImageView startPageImage;
    private StartPageEntity startPage;
    private boolean firstRun;
    /**
     * Set once the advert's web page is opened. It makes onRestart move on when the user returns,
     * and it blocks further advert taps.
     */
    private boolean advertOpened;

    @Override
    public void initViews() {
        presenter = new StartPagePresenterImpl(mActivity, this, new StartPageViewImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_page);
        startPageImage = findView(R.id.iv_start_page);
        startPageImage.setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);

        DBPreferences preferences = DBPreferences.getDefault(mActivity);
        // the first read stores the install time
        preferences.getInstallTime();
        // Read before the agreement screen runs, so it keeps its launch value and still chooses
        // the guide screen afterwards.
        firstRun = preferences.isShowAuthorizationNotice();
        presenter.loadFinanceInfo();
        presenter.loadStartPage();
        if (firstRun) {
            startActivityForResult(new Intent(mActivity, UserAgreementActivity.class), REQUEST_AGREEMENT);
        } else {
            // Only later runs start the timer here; a first run starts it from onActivityResult.
            handler.postDelayed(openNextRunnable, SHOW_TIME);
        }
    }

    @RxBusReact(clazz = StartPageEntity.class, tag = "set_valid_start_page_entity")
    public void showStartPage(StartPageEntity entity) {
        startPage = entity;
        // If the file cannot be decoded, decodeFile returns null and the image is cleared.
        startPageImage.setImageBitmap(BitmapFactory.decodeFile(entity.filepath));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_skip) {
            openNext();
        } else if (startPage != null && !advertOpened) {
            // Stops the auto-advance so the timer cannot leave this screen while the advert is
            // being handled.
            handler.removeCallbacks(openNextRunnable);
            presenter.submitEvent(startPage.id, AdvEntity.ADD_UP_ADV_TYPE_START_PAGE);
            if (AppletLauncher.tryLaunch(mActivity, startPage)) {
                openNext();
            } else if (!TextUtils.isEmpty(startPage.url)) {
                WebLinkUrlEntity linkEntity = new WebLinkUrlEntity();
                linkEntity.applinkurl = startPage.url;
                linkEntity.pagetitle = startPage.name;
                advertOpened = true;
                WebActivity.start(mActivity, linkEntity, 1);
            } else {
                openNext();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (advertOpened) {
            openNext();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is read again after the agreement screen: still set finishes the activity,
        // cleared starts the timer.
        if (requestCode == REQUEST_AGREEMENT) {
            if (DBPreferences.getDefault(mActivity).isShowAuthorizationNotice()) {
                finish();
            } else {
                handler.postDelayed(openNextRunnable, SHOW_TIME);
            }
        }
    }

    private void openNext() {
        // Removing the timer lets a skip tap and the timer run this method without both
        // navigating; the isFinishing check stops any second call.
        handler.removeCallbacks(openNextRunnable);
        if (!isFinishing()) {
            NetworkUtils.startActivity(mActivity, firstRun ? GuideActivity.class : MainActivity.class);
            finish();
        }
    }

    @Override
    protected boolean isAnimationEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears the pending timer so it cannot fire after the activity is destroyed.
        handler.removeCallbacks(openNextRunnable);
        super.onDestroy();
    }
}
