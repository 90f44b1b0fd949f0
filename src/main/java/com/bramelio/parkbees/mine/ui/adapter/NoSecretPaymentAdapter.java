/*
 * Lists payment methods available for password-free payment. Each row shows an icon, a name, an
 * optional discount tip and a selected or unselected marker. The marker is on when the item's
 * paymentvalue equals selectedValue. A tap on the row goes to the listener; the adapter does not
 * change the selection itself, so the caller updates it through setSelectedValue.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 免密支付方式适配器
 */

public class NoSecretPaymentAdapter extends BaseRecyclerAdapter<AvoidCloseToPayEntity> {
    private OnPaymentSelectListener listener;
    /**
     * Starts at 0, so until set, only an item whose paymentvalue is 0 shows as selected.
     */
    private int selectedValue;
    public void setListener(OnPaymentSelectListener listener) {
        this.listener = listener;
    }
    /*默认选中的支付*/
    public void setSelectedValue(int selectedValue){
        // Only stores the value; rows show the new selection only when they are bound again.
        this.selectedValue = selectedValue;
    }
    public NoSecretPaymentAdapter(Activity activity, List<AvoidCloseToPayEntity> mList) {
        super(activity, mList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_nosecret_payment;
    }

    @Override
    public void convert(ViewHolder holder, final AvoidCloseToPayEntity avoidCloseToPayEntity) {
        holder.setText(R.id.tv_content, avoidCloseToPayEntity.paymentname);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
        // A remote image URL takes precedence over the local iconRes. When both are empty, neither
        // branch runs, and the view keeps the image it already had.
        if(!TextUtils.isEmpty(avoidCloseToPayEntity.paymentimg)) {
            ImageLoaderHelper.displayDefaultImageWithListener(context, imageView,
                    avoidCloseToPayEntity.paymentimg,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }else if(avoidCloseToPayEntity.iconRes != 0) {
            imageView.setImageResource(avoidCloseToPayEntity.iconRes);
        }

        // The marker background is set on every bind, so recycled rows never keep a stale
        // selection.
        if(selectedValue == avoidCloseToPayEntity.paymentvalue){
            holder.getView(R.id.cb_select).setBackgroundResource(R.drawable.mine_wallet_saveway_selected);
        }else {
            holder.getView(R.id.cb_select).setBackgroundResource(R.drawable.mine_wallet_saveway_unselected);
        }
        RelativeLayout rlRoot = (RelativeLayout) holder.getView(R.id.rl_root);
        // Passes the clicked view and the bound entity, and does nothing when no listener is set.
        rlRoot.setOnClickListener(v -> {
           if(listener !=null)
           listener.onItemSelected(v,avoidCloseToPayEntity);
        });
        TextView tvPaymentDiscountTips = (TextView) holder.getView(R.id.tv_discount);

        // The discount tip appears only when discountinfo is non-empty and is hidden otherwise.
        if(!TextUtils.isEmpty(avoidCloseToPayEntity.discountinfo)){
            tvPaymentDiscountTips.setVisibility(View.VISIBLE);
            tvPaymentDiscountTips.setText(avoidCloseToPayEntity.discountinfo);
        }else {
            tvPaymentDiscountTips.setVisibility(View.GONE);
        }
    }

    public interface OnPaymentSelectListener{
        void onItemSelected(View view,AvoidCloseToPayEntity avoidCloseToPayEntity);
    }
}
