/*
 * Binds wallet top-up history entries into rows showing the date, business type, a signed amount
 * and a payment logo. The sign and colour depend on whether tradetype matches the wallet_income
 * string.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.WalletHistoryEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 我的-账户-充值记录-适配器
 */

public class WalletHistoryAdapter extends BaseRecyclerAdapter<WalletHistoryEntity> {

    private Context context;

    public WalletHistoryAdapter(Activity activity, List<WalletHistoryEntity> mList) {
        super(activity, mList);
        this.context = activity;
    }

    @Override
    public void convert(ViewHolder holder, WalletHistoryEntity entity) {
        holder.setText(R.id.tv_wallet_history_date, entity.tradetime);
        holder.setText(R.id.tv_wallet_history_businesstype, entity.businesstype);
        TextView tvMoneyAmount = (TextView) holder.getView(R.id.tv_money_amount);
        String tradetype = entity.tradetype;
        String priceStr;
        // tradetype must be non-null, and detailsprice must parse as a double, because parseDouble
        // throws on null or non-numeric text.
        if (tradetype.equals(context.getString(R.string.wallet_income))) {
            priceStr = DensityUtils.concat(new StringBuilder(), "+ ",
                    DensityUtils.formatPrice(Double.parseDouble(entity.detailsprice)));
            tvMoneyAmount.setTextColor(context.getResources().getColor(R.color.text_orange));
        } else {
            // Non-income entries use the absolute value behind a "- " prefix, so "-12.5" and
            // "12.5" both become "- " followed by the formatted 12.5.
            priceStr = DensityUtils.concat(new StringBuilder(), "- ",
                    DensityUtils.formatPrice(Math.abs(Double.parseDouble(entity.detailsprice))));
            tvMoneyAmount.setTextColor(context.getResources().getColor(R.color.text_black_90));
        }
        tvMoneyAmount.setText(priceStr);
        /**
         * 处理Logo
         */
        if (!TextUtils.isEmpty(entity.logo)) {
            // Without a logo URL, the row shows the bundled message icon, which replaces a
            // recycled row's logo.
            ImageLoaderHelper.displayLogoImage(context, (ImageView) holder.getView(R.id.iv_payment), entity.logo);
        } else {
            ((ImageView) holder.getView(R.id.iv_payment)).setImageResource(R.drawable.mine_message_title_icon);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_wallet_save_history;
    }
}
