/*
 * Binds payment options to rows that show name, icon, an open-state label and an optional
 * discount. A tap on the row is forwarded with its entity to a listener the caller sets. A failed
 * logo load is left as it is, with no type-based fallback icon.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.AvoidCloseToPayEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * <免密缴费支付方式适配器>
 */
public class PaymentSelectAdapter extends BaseRecyclerAdapter<AvoidCloseToPayEntity> {

    /**
     * Null means row taps are ignored.
     */
    private OnPaymentClickListener itemClickListener;
    public void setOnItemClickListener(OnPaymentClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private int selectedIndex;
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }

    public PaymentSelectAdapter(Activity context, List<AvoidCloseToPayEntity> data) {
        super(context,data);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_select_nosecret_payment;
    }

    @Override
    public void convert(ViewHolder holder, final AvoidCloseToPayEntity entity) {
        holder.setText(R.id.tv_content, entity.paymentname);
        final ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        // A logo URL takes priority and iconRes is used only when the URL is empty. With neither,
        // the icon keeps whatever image an earlier bind left.
        if (!TextUtils.isEmpty(entity.paymentimg)) {
            ImageLoaderHelper.displayDefaultImageWithListener(context, icon, entity.paymentimg, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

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
        }

        // There are three states: priority and open, open only, and everything else. ispriority
        // counts only when openstatus is 1. Example: ispriority 1 with openstatus 0 shows the
        // not-open label in grey.
        if(entity.ispriority == 1 && entity.openstatus == 1){
            holder.setText(R.id.tv_nosecret_pay_state, context.getResources().getString(R.string.nosecret_pay_open_first));
            ((TextView) holder.getView(R.id.tv_nosecret_pay_state)).setTextColor(context.getResources().getColor(R.color.text_yellow));
        }else if(entity.openstatus == 1){
            holder.setText(R.id.tv_nosecret_pay_state, context.getResources().getString(R.string.nosecret_pay_state_open));
            ((TextView) holder.getView(R.id.tv_nosecret_pay_state)).setTextColor(context.getResources().getColor(R.color.text_yellow));
        }else {
            holder.setText(R.id.tv_nosecret_pay_state, context.getResources().getString(R.string.nosecret_pay_state_no));
            ((TextView) holder.getView(R.id.tv_nosecret_pay_state)).setTextColor(context.getResources().getColor(R.color.grey));
        }

        // Each bind replaces the click listener so a tap reports the entity the row now shows.
        RelativeLayout rl_root = (RelativeLayout) holder.getView(R.id.rl_root);
        rl_root.setOnClickListener(view -> {
            if(itemClickListener!=null){
                itemClickListener.onPaymentClick(view,entity);
            }
        });

        TextView tv_discount_info = (TextView) holder.getView(R.id.tv_discount);
        // Visibility is set in both branches so a reused row never keeps an old discount.
        if (!TextUtils.isEmpty(entity.discountinfo)) {
            tv_discount_info.setVisibility(View.VISIBLE);
            tv_discount_info.setText(entity.discountinfo);
        }else{
            tv_discount_info.setVisibility(View.GONE);
        }
    }

    /**
     * Callback that receives the tapped row view and its payment option.
     */
    public interface OnPaymentClickListener{
        void onPaymentClick(View view,AvoidCloseToPayEntity entity);
    }
}
