/*
 * Binds recommended financing products to rows showing name, memo, yield without the percent sign,
 * and logo. A tap opens the product URL in WebActivity with sharing enabled, using the product's
 * name, memo and image. A row whose entity has no financeurl ignores taps.
 */
package com.bramelio.parkbees.beeservice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.RecommendFinancingInfoEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * Describe: 推荐理财
 */
public class RecommendFinancingAdapter extends BaseRecyclerAdapter<RecommendFinancingInfoEntity> {

    public RecommendFinancingAdapter(Context context, List<RecommendFinancingInfoEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_finance;
    }

    @Override
    public void convert(ViewHolder holder, final RecommendFinancingInfoEntity entity) {

        // Empty fields skip setText, so those views keep whatever text they already had.
        if (!TextUtils.isEmpty(entity.financename)) {
            holder.setText(R.id.tv_name, entity.financename);
        }

        if (!TextUtils.isEmpty(entity.memo)) {
            holder.setText(R.id.tv_memo, entity.memo);
        }

        if (!TextUtils.isEmpty(entity.financeyield)) {
            // Only the percent sign is removed, so "6%" is shown as "6".
            holder.setText(R.id.tv_finance_yield, entity.financeyield.replace("%", ""));
        }

        // The logo is loaded only when an image URL exists; otherwise the image view is left
        // unchanged, and the default drawable covers only a failed load.
        if (!TextUtils.isEmpty(entity.financeimg)) {
            ImageView financeLogo = (ImageView) holder.getView(R.id.iv_logo);
            ImageLoaderHelper.displayImageOrDefault(context, financeLogo, entity.financeimg, R.drawable.park_detail_default_logo);
        }

        holder.getView(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the null check and a non-empty URL are required; otherwise the tap does
                // nothing.
                if (entity != null && !TextUtils.isEmpty(entity.financeurl)) {
                    WebLinkUrlEntity item = new WebLinkUrlEntity();
                    item.applinkurl = entity.financeurl;
                    item.pagetitle = entity.financename;
                    item.content = entity.memo;
                    item.imgurl = entity.financeimg;
                    item.isShare = true;
                    // The cast requires that the adapter was created with an Activity context.
                    WebActivity.start((Activity) context, item, 4);
                }
            }
        });

    }
}
