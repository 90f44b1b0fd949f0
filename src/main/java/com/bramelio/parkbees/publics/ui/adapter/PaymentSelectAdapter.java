/*
 * Binds the payment-method rows: name, icon, optional discount and label, a selection mark and a
 * click handler. When there is a remote logo the icon comes from it, and the built-in per-type
 * icon is used only if that load fails. Without a logo, a local iconRes is used, or else the
 * built-in icon. The selected row is the one whose paymentType equals selectedType, and row clicks
 * go to the listener the caller set.
 */
package com.bramelio.parkbees.publics.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 支付方式选择适配器
 */

public class PaymentSelectAdapter extends BaseRecyclerAdapter<PaymentEntity> {
    /**
     * Defaults to 0, so until setSelectedType is called, any entity with paymentType 0 is shown as
     * selected.
     */
    private int selectedType;
    private PaymentSelectListener itemClickListener;

    public void setOnItemClickListener(PaymentSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not refresh rows; callers must notify the adapter.
     */
    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public PaymentSelectAdapter(Activity context, List<PaymentEntity> data) {
        super(context, data);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_select_payment;
    }

    @Override
    public void convert(ViewHolder holder, PaymentEntity paymentEntity) {
        holder.setText(R.id.tv_content, paymentEntity.paymentName);
        //设置支付图标
        final ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
        // On failure setPaymentIcon is used, not iconRes; success and cancellation leave whatever
        // the loader put in the view.
        if (!TextUtils.isEmpty(paymentEntity.paymentLogo)) {

            ImageLoaderHelper.displayDefaultImageWithListener(context, imageView, paymentEntity.paymentLogo, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    setPaymentIcon(paymentEntity, imageView);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        } else {
            // iconRes 0 means there is no local icon.
            if (paymentEntity.iconRes != 0) {
                imageView.setImageResource(paymentEntity.iconRes);
            } else {
                setPaymentIcon(paymentEntity, imageView);
            }
        }
        //设置支付折扣
        TextView tvDiscount = (TextView) holder.getView(R.id.tv_discount);
        // Discount text is shown only when it is non-empty.
        if (!TextUtils.isEmpty(paymentEntity.paymentDiscount)) {
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(paymentEntity.paymentDiscount);
        } else {
            tvDiscount.setVisibility(View.GONE);
        }
        // The selected row gets the filled marker, and its discount text a different colour.
        if (selectedType == paymentEntity.paymentType) {
            holder.getView(R.id.cb_select).setBackgroundResource(R.drawable.mine_wallet_saveway_selected);
            tvDiscount.setTextColor(holder.getContext().getResources().getColor(R.color.pay_way_description_s));
        } else {
            holder.getView(R.id.cb_select).setBackgroundResource(R.drawable.mine_wallet_saveway_unselected);
            tvDiscount.setTextColor(holder.getContext().getResources().getColor(R.color.text_black_8f));
        }

        ((RelativeLayout) holder.getView(R.id.rl_root)).setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives clicks;
            // with none set, clicks are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, paymentEntity);
            }
        });

        // The label is hidden when lable is null or empty.
        if(paymentEntity.lable != null && !paymentEntity.lable.isEmpty()){
            holder.setText(R.id.tv_label,paymentEntity.lable);
            holder.setVisible(R.id.tv_label,true);
        }else{
            holder.setVisible(R.id.tv_label,false);
        }

    }

    /**
     * Only paymentType 1, 2 and 3 have built-in drawables; any other type leaves the ImageView as
     * it is.
     */
    private void setPaymentIcon(PaymentEntity paymentEntity, ImageView imageView) {
        if (paymentEntity.paymentType == 2) {
            imageView.setImageResource(R.drawable.mine_wx_icon);
        } else if (paymentEntity.paymentType == 1) {
            imageView.setImageResource(R.drawable.mine_zfb_icon);
        } else if (paymentEntity.paymentType == 3) {
            imageView.setImageResource(R.drawable.mine_cmb_icon);
        }
    }

    /**
     * Receives the clicked row view and its PaymentEntity.
     */
    public interface PaymentSelectListener {
        void onItemClick(View v, PaymentEntity paymentEntity);
    }

}
