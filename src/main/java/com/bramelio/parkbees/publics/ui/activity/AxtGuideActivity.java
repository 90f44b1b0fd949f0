/*
 * Shows a full-screen guide image whose content and behaviour depend on the integer page code the
 * caller passes in. The start methods launch it for a result and use that code as the request
 * code. initViews builds the presenter, then initData reads the code and builds the views, so
 * setupViews relies on the presenter already existing. For code 19 the presenter is asked for an
 * advert, which comes back through showAdvert; the image becomes clickable only after the advert
 * image loads, and a click goes through handleAdvClick. For code 31 a click on the static image
 * opens an applet page through a lazily built AppletLauncher.
 */
package com.bramelio.parkbees.publics.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.applet.AppletLauncher;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.contract.AdvertContract;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.AppletInfo;
import com.bramelio.parkbees.publics.model.PaymentListPresenterStub;
import com.bramelio.parkbees.publics.presenter.InterstitialAdPresenter;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;

public class AxtGuideActivity extends BaseActivity<InterstitialAdPresenter> implements View.OnClickListener, AdvertContract.AdvertView {


    private TextView titleView;
    private AppletLauncher appletNavigator;
    private AdvEntity advEntity;
    private int fromPage;

    /**
     * fromPage is stored both as the extra and as the request code, so the calling activity's
     * onActivityResult receives the same value.
     */
    public static void start(Activity activity,int fromPage){
        Intent intent = new Intent(activity,AxtGuideActivity.class);
        intent.putExtra("extra_from_page",fromPage);
        activity.startActivityForResult(intent,fromPage);
    }
    /**
     * Same as the two-argument start, plus a boolean extra stored under isShouldGetUnbindCarNum.
     */
    public static void start(Activity activity,int fromPage,boolean isShouldGetUnbindCarNum){
        Intent intent = new Intent(activity,AxtGuideActivity.class);
        intent.putExtra("isShouldGetUnbindCarNum",isShouldGetUnbindCarNum);
        intent.putExtra("extra_from_page",fromPage);
        activity.startActivityForResult(intent,fromPage);
    }
    @Override
    public void initViews() {
        presenter = new InterstitialAdPresenter(this,this,new PaymentListPresenterStub());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        // -1 is the default when the extra is absent, and in that case the activity finishes.
        fromPage = getIntent().getIntExtra("extra_from_page",-1);
        if(fromPage == -1){
            finish();
        }
    }

    private void setupViews() {

        setContentView(R.layout.activity_axt_guide);
        titleView = (TextView) findViewById(R.id.tv_actionbar_center);
        guideImage = (ImageView) findViewById(R.id.axt_guide_image);
        View backView = findViewById(R.id.iv_actionbar_back_left);
        View rightView = findViewById(R.id.tv_actionbar_right);

        // The back and right buttons both just finish; the fromPage check below picks which one is
        // visible.
        backView.setOnClickListener(finishClickListener);
        rightView.setOnClickListener(finishClickListener);

        if(fromPage == 31) {
            backView.setVisibility(View.INVISIBLE);
            rightView.setVisibility(View.VISIBLE);

            // For code 31 the result is set to RESULT_OK with the launching intent up front, so
            // closing by any route reports OK; other codes keep Android's default RESULT_CANCELED.
            setResult(Activity.RESULT_OK,getIntent());
        }else{
            backView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.INVISIBLE);
        }
        // Code 19 starts with the placeholder logo, an empty title and no click listener, then
        // requests the advert keyed monthcardlinkbanner; other codes show the bundled guide
        // drawable and are clickable at once.
        if(fromPage == 19){
            titleView.setText("");
            guideImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            guideImage.setImageResource(R.drawable.park_detail_default_logo);
            presenter.loadAdvertWithFallback("monthcardlinkbanner");
        }else{
            guideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            guideImage.setImageResource(R.drawable.axt_guide_page);
            guideImage.setOnClickListener(this);
        }
    }


    /**
     * Assigned in setupViews; showAdvert checks it for null before using it.
     */
    private ImageView guideImage;
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    /**
     * Reached only from guideImage clicks. Code 31 always finishes after launching the applet
     * page, code 19 finishes only when handleAdvClick acted, and other codes do nothing.
     */
    @Override
    public void onClick(View view) {
        if(fromPage == 31){
            getAppletLauncher().launchPage(this,"pages/index/index?_mta_ref_id=zctc&channel=20180613164013");
            finish();
        } else if (fromPage == 19) {
            if (handleAdvClick()) {
                finish();
            }
        }
    }

    /**
     * Returns true when the stored advert led somewhere: an applet launch is tried first, then
     * actiontype 2 (tiplink parsed as an int, which throws NumberFormatException if it is not
     * numeric) or actiontype 1 (web page). Any other actiontype, a missing advert or an empty
     * tiplink returns false, and the activity stays open.
     */
    private boolean handleAdvClick() {
        if(advEntity != null && !TextUtils.isEmpty(advEntity.tiplink)){
            if(AppletLauncher.tryLaunch((Context) this,(AppletInfo) advEntity)){
                return true;
            }
            // 跳转原生页面
            if(advEntity.actiontype == 2){
                PageJumpUtils.jumpToPage(mActivity, Integer.parseInt(advEntity.tiplink),-1);
                // Click reports are sent only on the native and web routes, not after an applet
                // launch.
                presenter.reportAdClick(advEntity.id, "3");
                return true;
            // 打开网页
            }else if(advEntity.actiontype == 1){
                WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                webLinkUrlEntity.applinkurl = advEntity.tiplink;
                webLinkUrlEntity.pagetitle = !TextUtils.isEmpty(advEntity.pagetitle)?advEntity.pagetitle:"";
                WebActivity.start(mActivity, webLinkUrlEntity, 1);
                presenter.reportAdClick(advEntity.id, "3");
                return true;
            }
        }
        return false;
    }

    /**
     * Created on first use and reused for later calls.
     */
    public AppletLauncher getAppletLauncher(){
        if(appletNavigator == null){
            appletNavigator = new AppletLauncher(this);
        }
        return appletNavigator;
    }

    @Override
    public void showAdvert(AdvEntity advEntity) {
        // Stored before any checks, so a later click sees the latest advert even if the views were
        // not ready or the image name was empty.
        this.advEntity = advEntity;
        if(guideImage == null){
            return;
        }
        // With no image name the placeholder is restored and no click listener is set, so clicks
        // have no effect.
        if(advEntity == null || TextUtils.isEmpty(advEntity.imagename)){
            guideImage.setImageResource(R.drawable.park_detail_default_logo);
            guideImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return;
        }


        titleView.setText(advEntity.pagetitle != null ? advEntity.pagetitle : "");
        // The timestamp is appended as a loadtime parameter: for imagename a.png?v=1 and ts 42,
        // the URL becomes a.png?v=1&loadtime=42.
        String imageUrl = advEntity.imagename.concat("&loadtime=").concat(String.valueOf(advEntity.ts));
        // The loading dialog is shown on start and hidden by each of the three ending callbacks.
        ImageLoaderHelper.displayImageWithCache(mActivity,guideImage, imageUrl, false, new ImageLoadingListener(){

            @Override
            public void onLoadingStarted(String s, View view) {
                showLoadingDialog();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // Failure and cancellation both restore the centred placeholder.
                guideImage.setImageResource(R.drawable.park_detail_default_logo);
                guideImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                hideLoadingDialog();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Only a successful load makes the image clickable, with crop scaling for the real
                // advert.
                guideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                guideImage.setOnClickListener(AxtGuideActivity.this);
                hideLoadingDialog();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                guideImage.setImageResource(R.drawable.park_detail_default_logo);
                guideImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                hideLoadingDialog();
            }
        });

    }
}
