/*
 * Shows one coupon's details. The coupon arrives as a Serializable extra set by start and is
 * displayed at once in initData; loadData then passes it to the presenter's redeemCoupon.
 * showCoupon is also the contract's view method, so the presenter can render another entity.
 * Several fields have two sources, and the first is used unless it is empty.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CouponDetailContract;
import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.model.CouponDetailModelImpl;
import com.bramelio.parkbees.mine.presenter.CouponDetailPresenter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 描述： 优惠券详情界面
 */

public class CouponDetailActivity extends BaseActivity<CouponDetailPresenter> implements CouponDetailContract.CouponDetailView {

    /**
     * Intent key shared by start and initData.
     */
    private static final String EXTRA_COUPON = "extra_coupon";

    private CouponEntity coupon;
    private ImageView logoImage;
    private ImageView publicityImage;
    private TextView nameText;
    private TextView valueText;
    private TextView dateText;
    private TextView memoText;
    private TextView conditionText;

    public static void start(Activity activity, CouponEntity coupon) {
        Intent intent = new Intent(activity, CouponDetailActivity.class);
        intent.putExtra(EXTRA_COUPON, coupon);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        presenter = new CouponDetailPresenter(mActivity, this, new CouponDetailModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Requires the extra set by start; showCoupon reads its fields without a null check.
        coupon = (CouponEntity) getIntent().getSerializableExtra(EXTRA_COUPON);
        setContentView(R.layout.activity_coupon_detail);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.coupon_detail_title), null, 0, 0);
        logoImage = findView(R.id.iv_logo);
        publicityImage = findView(R.id.iv_publicity);
        nameText = findView(R.id.tv_coupon_name);
        valueText = findView(R.id.tv_coupon_value);
        dateText = findView(R.id.tv_coupon_date);
        memoText = findView(R.id.tv_coupon_memo);
        conditionText = findView(R.id.tv_coupon_condition);
        showCoupon(coupon);
    }

    @Override
    protected void loadData() {
        // Passes the coupon received at launch to the presenter.
        presenter.redeemCoupon(coupon);
    }

    @Override
    public void showCoupon(final CouponEntity entity) {
        nameText.setText(entity.couponname);
        // Uses formatamount when it is non-empty, otherwise couponvalue.
        valueText.setText(TextUtils.isEmpty(entity.formatamount) ? entity.couponvalue : entity.formatamount);
        dateText.setText(entity.expirydate);
        // The same fallback rule applies below: cMemo over couponmemo, and cLogo over couponlogo
        // with card_coupon_logo as the default drawable.
        memoText.setText(TextUtils.isEmpty(entity.cMemo) ? entity.couponmemo : entity.cMemo);
        conditionText.setText(entity.usecondition);
        ImageLoaderHelper.displayImageOrLogo(mActivity, logoImage, TextUtils.isEmpty(entity.cLogo) ? entity.couponlogo : entity.cLogo, R.drawable.card_coupon_logo);
        // Without a publicity image the view is hidden and the rest of the method is skipped.
        if (TextUtils.isEmpty(entity.publicityimg)) {
            publicityImage.setVisibility(View.GONE);
            return;
        }
        // Set visible explicitly, because an earlier call may have hidden the view.
        publicityImage.setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImage(mActivity, publicityImage, entity.publicityimg);
        publicityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing without a URL; pagetitle becomes the web page's title.
                if (!TextUtils.isEmpty(entity.publicityurl)) {
                    WebLinkUrlEntity linkEntity = new WebLinkUrlEntity();
                    linkEntity.applinkurl = entity.publicityurl;
                    linkEntity.pagetitle = entity.pagetitle;
                    WebActivity.start(mActivity, linkEntity, 1);
                }
            }
        });
    }
}
