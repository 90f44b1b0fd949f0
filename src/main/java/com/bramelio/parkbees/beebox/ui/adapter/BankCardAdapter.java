/*
 * Binds each supported bank's BankCardDetail into a row of item_support_bank_column_list, with the
 * bank name on the top line, the memo below it and the logo in iv_icon.
 */
package com.bramelio.parkbees.beebox.ui.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.FTBankCardDetailEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 列表支持的银行
 */
public class BankCardAdapter extends BaseRecyclerAdapter<FTBankCardDetailEntity.BankCardDetail> {

    public BankCardAdapter(Activity context, List<FTBankCardDetailEntity.BankCardDetail> list) {
        super(context, list);
    }

    @Override
    public void convert(ViewHolder holder, FTBankCardDetailEntity.BankCardDetail entity) {
        holder.setText(R.id.tv_top_text, entity.bankName);
        holder.setText(R.id.tv_bottom_text, entity.memo);
        // The view is looked up by id and cast, so iv_icon in the layout must be an ImageView; the
        // logo comes from entity.bankLogo through ImageLoaderHelper with the adapter's context.
        ImageLoaderHelper.displayLogoImage(context, (ImageView) holder.getView(R.id.iv_icon), entity.bankLogo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_support_bank_column_list;
    }
}
