/*
 * Binds CouponEntity rows into the same item_coupon_list card as CouponAdapter, but draws every
 * row in the expired style. All four text views take the bg_coupon_item_expire color, and the logo
 * is switched to its expired tone. There is no sentinel row, no state badge and no activation
 * button, so the row only displays. Content comes from the open-platform fields or the normal
 * fields, chosen by isOpenPlatform().
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.ui.view.ChangeToneImageView;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class CouponSimpleAdapter extends BaseRecyclerAdapter<CouponEntity> {

    public CouponSimpleAdapter(Activity context, List<CouponEntity> dataset) {
        super(context, dataset);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void convert(ViewHolder holder, final CouponEntity entity) {
        String cLogo = entity.couponlogo;
        // The tint is applied on every bind before the content is filled, since all rows share the
        // same expired colors.
        tintExpiredText(holder, cLogo);
        //便于复用
        holder.getView(R.id.coupon_list_container).setVisibility(View.VISIBLE);
        holder.getView(R.id.bt_go_invalid_coupon).setVisibility(View.GONE);
        // The activation button and state badge are hidden on every row, so an expired coupon
        // offers no actions even though the layout contains them.
        holder.getView(R.id.bt_activation).setVisibility(View.GONE);
        holder.getView(R.id.iv_state).setVisibility(View.GONE);
        if (entity.isOpenPlatform()) {
            bindOpenPlatformCoupon(holder, entity);
        } else {
            //一般的优惠券:包括随机券
            bindNormalCoupon(holder, entity);
        }
    }

    /**
     * Sets the presenting party, label, date and memo text colors to bg_coupon_item_expire,
     * reading the color from resources on each call.
     */
    private void tintExpiredText(ViewHolder holder, final String entity) {
        //文字统一设为失效颜色
        ((TextView) holder.getView(R.id.tv_coupon_presenting_party)).setTextColor(context.getResources().getColor(R.color.bg_coupon_item_expire));
        ((TextView) holder.getView(R.id.tv_coupon_label)).setTextColor(context.getResources().getColor(R.color.bg_coupon_item_expire));
        ((TextView) holder.getView(R.id.tv_coupon_date)).setTextColor(context.getResources().getColor(R.color.bg_coupon_item_expire));
        ((TextView) holder.getView(R.id.tv_coupon_memo)).setTextColor(context.getResources().getColor(R.color.bg_coupon_item_expire));
    }

    private void bindNormalCoupon(ViewHolder holder, final CouponEntity entity) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_logo);
        // Falls back to card_coupon_logo when no logo can be shown, and the same view then gets
        // the expired tone.
        ImageLoaderHelper.displayImageOrLogo(context, imageView, entity.couponlogo, R.drawable.card_coupon_logo);
        ((ChangeToneImageView) holder.getView(R.id.iv_logo)).setExpiredTone();
        // An empty or null memo shows the generic coupon_tip text.
        if (TextUtils.isEmpty(entity.couponmemo)) {
            ((TextView) holder.getView(R.id.tv_coupon_memo)).setText(context.getString(R.string.coupon_tip), TextView.BufferType.NORMAL);
        } else {
            ((TextView) holder.getView(R.id.tv_coupon_memo)).setText(entity.couponmemo, TextView.BufferType.NORMAL);
        }

        // Same name fallback as CouponAdapter: the coupon's own name, otherwise random_coupon_name
        // for random coupons, otherwise coupon_name.
        if (TextUtils.isEmpty(entity.couponname)) {
            if (entity.isRandomCoupon()) {
                ((TextView) holder.getView(R.id.tv_coupon_label)).setText(context.getString(R.string.random_coupon_name));
            } else {
                ((TextView) holder.getView(R.id.tv_coupon_label)).setText(context.getString(R.string.coupon_name));
            }
        } else {
            ((TextView) holder.getView(R.id.tv_coupon_label)).setText(entity.couponname);
        }

        // An empty company shows coupon_presenting_party_name instead.
        if (TextUtils.isEmpty(entity.couponcompany)) {
            ((TextView) holder.getView(R.id.tv_coupon_presenting_party)).setText(context.getString(R.string.coupon_presenting_party_name));
        } else {
            ((TextView) holder.getView(R.id.tv_coupon_presenting_party)).setText(entity.couponcompany);
        }

        // The expiry date is passed as it is, unlike the open-platform branch, which first turns
        // null into an empty string.
        holder.setText(R.id.tv_coupon_date, entity.expirydate);
    }

    private void bindOpenPlatformCoupon(ViewHolder holder, final CouponEntity entity) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_logo);
        ImageLoaderHelper.displayImageOrLogo(context, imageView, entity.cLogo, R.drawable.card_coupon_logo);
        ((ChangeToneImageView) holder.getView(R.id.iv_logo)).setExpiredTone();
        // The issuer line is hidden when issuerName is null or empty instead of showing a default.
        if (!TextUtils.isEmpty(entity.issuerName)) {
            holder.setText(R.id.tv_coupon_presenting_party, entity.issuerName);
            holder.getView(R.id.tv_coupon_presenting_party).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_coupon_presenting_party).setVisibility(View.GONE);
        }
        // cUseType "1", "2" and "3" map to the amount, time and frequency labels, and anything
        // else, including null, shows "-".
        if ("1".equals(entity.cUseType)) {
            holder.setText(R.id.tv_coupon_label, context.getString(R.string.coupon_card_amount_coupon));
        } else if ("2".equals(entity.cUseType)) {
            holder.setText(R.id.tv_coupon_label, context.getString(R.string.coupon_card_time_coupon));
        }else if ("3".equals(entity.cUseType)) {
            holder.setText(R.id.tv_coupon_label, context.getString(R.string.coupon_card_frequency_coupon));
        }else {
            holder.setText(R.id.tv_coupon_label, "-");
        }

        // A null or empty expiry date and memo are passed on as an empty string.
        String expireDateText = "";
        if (!TextUtils.isEmpty(entity.expirydate)) {
            expireDateText = entity.expirydate;
        }
        holder.setText(R.id.tv_coupon_date, expireDateText);

        String cMemo = "";
        if (!TextUtils.isEmpty(entity.cMemo)) {
            cMemo = entity.cMemo;
        }
        holder.setText(R.id.tv_coupon_memo, cMemo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_list;
    }
}
