/*
 * Binds payment methods to rows that show name, icon, bound state and an optional discount line.
 * The icon comes from the logo URL when one is given, and falls back to the type-based drawable
 * only if that load fails. With no URL it uses the local iconRes, and with neither it uses the
 * type-based drawable.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * <支付方式adapter>
 */
public class PaymentAdapter extends BaseRecyclerAdapter<PaymentEntity> {

    public PaymentAdapter(Activity context, List<PaymentEntity> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bind_payment;
    }

    @Override
    public void convert(ViewHolder holder, final PaymentEntity entity) {
        holder.setText(R.id.tv_content, entity.paymentName);
        // Final so the loading listener can set the fallback icon on it.
        final ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        if (!TextUtils.isEmpty(entity.paymentLogo)) {
            // Only a failed load is handled, by switching to the type-based icon; start, success
            // and cancel do nothing here.
            ImageLoaderHelper.displayDefaultImageWithListener(context, icon, entity.paymentLogo, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    setIconByType(entity, icon);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        } else if (entity.iconRes != 0) {
            icon.setImageResource(entity.iconRes);
        } else {
            setIconByType(entity, icon);
        }

        // Bound methods show the status icon and the others show the status text, so exactly one
        // of the two is visible.
        if (entity.isPaymentBind) {
            holder.getView(R.id.iv_status).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_status).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_status).setVisibility(View.GONE);
            holder.getView(R.id.tv_status).setVisibility(View.VISIBLE);
        }

        TextView tv_discount_info = (TextView) holder.getView(R.id.tv_discount);
        // An empty or null discount hides the line so recycled rows do not show stale text.
        if (!TextUtils.isEmpty(entity.paymentDiscount)) {
            tv_discount_info.setVisibility(View.VISIBLE);
            tv_discount_info.setText(entity.paymentDiscount);
        } else {
            tv_discount_info.setVisibility(View.GONE);
        }
    }

    /**
     * Types other than 1, 2 and 3 leave the icon unchanged, so it keeps whatever image it already
     * had.
     */
    private void setIconByType(PaymentEntity entity, ImageView icon) {
        if (entity.paymentType == 2) {//微信
            icon.setImageResource(R.drawable.mine_wx_icon);
        } else if (entity.paymentType == 1) {//支付宝
            icon.setImageResource(R.drawable.mine_zfb_icon);
        } else if (entity.paymentType == 3) {//一网通
            icon.setImageResource(R.drawable.mine_cmb_icon);
        }
    }
}
