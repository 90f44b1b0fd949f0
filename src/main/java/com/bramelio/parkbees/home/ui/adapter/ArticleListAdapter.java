/*
 * Binds ArticleEntity items into rows of the item_article_list layout, following
 * BaseRecyclerAdapter's contract: getLayoutId names the layout and convert fills one row. Each row
 * shows one of two styles that share the same layout. The "top" style shows the description and a
 * large cover, and is used when the article is top and topEnabled is set. The plain style shows a
 * small cover. Covers load asynchronously through ImageLoaderHelper, whose listener switches the
 * loading overlays and spinners; an empty cover path shows a grey placeholder instead.
 */
package com.bramelio.parkbees.home.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.entity.ArticleEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.ui.view.avi.AVLoadingIndicatorView;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ArticleListAdapter extends BaseRecyclerAdapter<ArticleEntity> {
    public ArticleListAdapter(Context context, List<ArticleEntity> list) {
        super(context, list);
    }

    /**
     * Defaults to true. Setting it false renders top articles in the plain style; the setter does
     * not notify the adapter, so only rows bound afterwards change.
     */
    private boolean topEnabled = true;    // 是否允许显示置顶样式

    public void setTopEnabled(boolean topEnabled) {
        this.topEnabled = topEnabled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_article_list;
    }

    @Override
    public void convert(ViewHolder holder, ArticleEntity info) {
        // Title and date are set in both styles; the date text is whatever DateUtils2.format makes
        // of info.date.
        holder.setText(R.id.tv_title, info.title);
        holder.setText(R.id.tv_date, DateUtils2.format(info.date));

        // Every view is fetched before the style is chosen and declared final because the
        // anonymous image listeners capture them.
        final TextView tvDepict = (TextView) holder.getView(R.id.tv_depict);
        final ImageView ivImgTop = (ImageView) holder.getView(R.id.iv_img_top);
        final ImageView ivImg = (ImageView) holder.getView(R.id.iv_img);
        final LinearLayout llLoadingTop = (LinearLayout) holder.getView(R.id.ll_loading_top);
        final LinearLayout llLoading = (LinearLayout) holder.getView(R.id.ll_loading);

        //根据置顶控制显示样式
        if (info.isTop() && topEnabled) {
            // Both styles use one recycled row, so each branch sets the visibility of both images
            // and both overlays, or the previous article's style would leak through.
            tvDepict.setText(info.depict);
            tvDepict.setVisibility(View.VISIBLE);
            ivImgTop.setVisibility(View.VISIBLE);
            ivImg.setVisibility(View.GONE);

            final AVLoadingIndicatorView indicatorTop = (AVLoadingIndicatorView) holder.getView(R.id.indicator_top);

            if (!TextUtils.isEmpty(info.coverPath))
                ImageLoaderHelper.displayDefaultImageWithListener(context, ivImgTop, info.coverPath, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        // Shows the top overlay and hides the plain one, which a recycled row may
                        // still show.
                        llLoadingTop.setVisibility(View.VISIBLE);
                        llLoading.setVisibility(View.GONE);
                        indicatorTop.show();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // On failure the image becomes a grey fill and the spinner stops, but
                        // llLoadingTop stays visible.
                        ivImgTop.setImageResource(R.color.grey_light_2);
                        indicatorTop.hide();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Only a successful load hides the overlay.
                        ivImgTop.setImageBitmap(bitmap);
                        llLoadingTop.setVisibility(View.GONE);
                        indicatorTop.hide();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        ivImgTop.setImageResource(R.color.grey_light_2);
                        indicatorTop.hide();
                    }
                });
            else {
                // With no cover path the end state matches a failed load: grey image, overlay
                // visible, spinner hidden.
                ivImgTop.setImageResource(R.color.grey_light_2);
                llLoadingTop.setVisibility(View.VISIBLE);
                llLoading.setVisibility(View.GONE);
                indicatorTop.hide();
            }
        } else {
            // Plain style: the description and large image are hidden, and only the small image
            // and its overlay are used.
            tvDepict.setVisibility(View.GONE);
            ivImgTop.setVisibility(View.GONE);
            ivImg.setVisibility(View.VISIBLE);

            final AVLoadingIndicatorView indicator = (AVLoadingIndicatorView) holder.getView(R.id.indicator);

            if (!TextUtils.isEmpty(info.coverPath))
                ImageLoaderHelper.displayDefaultImageWithListener(context, ivImg, info.coverPath, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        llLoading.setVisibility(View.VISIBLE);
                        llLoadingTop.setVisibility(View.GONE);
                        // Unlike the top style, the image is reset to grey when loading starts, so
                        // a recycled row does not show the previous article's picture while the
                        // new one loads.
                        ivImg.setImageResource(R.color.grey_light_2);
                        indicator.show();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        ivImg.setImageResource(R.color.grey_light_2);
                        indicator.hide();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ivImg.setImageBitmap(bitmap);
                        llLoading.setVisibility(View.GONE);
                        indicator.hide();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        ivImg.setImageResource(R.color.grey_light_2);
                        indicator.hide();
                    }
                });
            else {
                // Same grey placeholder state as the top style when there is no cover path.
                ivImg.setImageResource(R.color.grey_light_2);
                llLoading.setVisibility(View.VISIBLE);
                llLoadingTop.setVisibility(View.GONE);
                indicator.hide();
            }
        }
    }
}
