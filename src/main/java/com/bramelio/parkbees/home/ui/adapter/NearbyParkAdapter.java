/*
 * Binds nearby parking-lot search results into rows of the item_certify_plot_near layout. Each row
 * shows the name, distance, payment mode, first-period price, free-leave time, a driver count and
 * up to five driver avatars. Later blocks read the visibility set by earlier ones: the free-leave
 * text picks its string by whether the price is shown, and the divider hides only when price and
 * free-leave text are both gone. The blocks therefore have to stay in this order.
 */
package com.bramelio.parkbees.home.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class NearbyParkAdapter extends BaseRecyclerAdapter<SearchResultEntity> {

    /**
     * Kept for string formatting and for image loading in convert.
     */
    private Activity activity;

    /**
     * The list is raw; convert treats each element as a SearchResultEntity.
     */
    public NearbyParkAdapter(Activity activity, List list) {
        super(activity, list);

        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_certify_plot_near;
    }

    @Override
    public void convert(ViewHolder holder, SearchResultEntity bean) {
        holder.setText(R.id.tv_park_name, bean.ploname);
        holder.setText(R.id.tv_park_distance, activity.getString(R.string.park_distance_tx, bean.distanceStr));

        TextView tvParkPayment = (TextView) holder.getView(R.id.tv_park_payment);
        // isOnLinePay picks between the online and cash payment labels.
        if (bean.isOnLinePay())
            tvParkPayment.setText(activity.getString(R.string.park_payment_online));
        else tvParkPayment.setText(activity.getString(R.string.park_payment_cash));

        TextView tvParkPrice = (TextView) holder.getView(R.id.tv_park_price);
        // The price row shows only when firstprice is non-empty, wrapped in the company_element
        // format before the park_price_tx format.
        if (!TextUtils.isEmpty(bean.firstprice)) {
            tvParkPrice.setText(activity.getString(R.string.park_price_tx, activity.getString(R.string.company_element, bean.firstprice)));
            tvParkPrice.setVisibility(View.VISIBLE);
        } else tvParkPrice.setVisibility(View.GONE);

        TextView tvFreeLeaveTime = (TextView) holder.getView(R.id.tv_free_leave_time);
        // The value is treated as minutes. Example: 90 reaches the hour branch and shows "1" hour,
        // because integer division drops the 30 minutes; 45 shows "45" minutes. Zero or less hides
        // the text.
        if (bean.getFreestarttime() > 0) {
            tvFreeLeaveTime.setVisibility(View.VISIBLE);

            String timeStr;
            if (bean.getFreestarttime() >= 60)
                timeStr = activity.getString(R.string.company_time_hour, String.valueOf(bean.getFreestarttime() / 60));
            else
                timeStr = activity.getString(R.string.company_time_minute, String.valueOf(bean.getFreestarttime()));

            // Depends on the price block above having already set its visibility.
            if (tvParkPrice.getVisibility() == View.VISIBLE)
                tvFreeLeaveTime.setText(activity.getString(R.string.park_free_leave_time, timeStr));
            else
                tvFreeLeaveTime.setText(activity.getString(R.string.park_free_leave_time_no_first, timeStr));
        } else tvFreeLeaveTime.setVisibility(View.GONE);

        TextView tvVerticalLine = (TextView) holder.getView(R.id.tv_a_vertical);
        // The divider is needed only when at least one of price or free-leave text is visible.
        if (tvFreeLeaveTime.getVisibility() == View.GONE && tvParkPrice.getVisibility() == View.GONE)
            tvVerticalLine.setVisibility(View.GONE);
        else tvVerticalLine.setVisibility(View.VISIBLE);

        RelativeLayout rlParkCount = (RelativeLayout) holder.getView(R.id.rl_park_count);
        TextView tvParkCount = (TextView) holder.getView(R.id.tv_park_count);
        ImageView ivPortrait1 = (ImageView) holder.getView(R.id.iv_portrait_1);
        ImageView ivPortrait2 = (ImageView) holder.getView(R.id.iv_portrait_2);
        ImageView ivPortrait3 = (ImageView) holder.getView(R.id.iv_portrait_3);
        ImageView ivPortrait4 = (ImageView) holder.getView(R.id.iv_portrait_4);
        ImageView ivPortrait5 = (ImageView) holder.getView(R.id.iv_portrait_5);

        // The count text and avatars depend on the image list size, not on the drivers number, so
        // a lot with drivers but no images shows neither.
        if (bean.getDriverImg().size() == 0) {
            rlParkCount.setVisibility(View.GONE);
            tvParkCount.setVisibility(View.GONE);
        } else {
            rlParkCount.setVisibility(View.VISIBLE);
            tvParkCount.setVisibility(View.VISIBLE);

            // Integer division: the ten-thousand unit is used only when drivers / 10000 exceeds 1.
            // Example: 15000 gives 1, so "15000" is shown; 25000 gives 2, so "2" is shown with the
            // ten-thousand string.
            if (bean.drivers / 10000 > 1)
                tvParkCount.setText(activity.getString(R.string.home_nearby_tip_ten_thousand_units, String.valueOf(bean.drivers / 10000)));
            else
                tvParkCount.setText(activity.getString(R.string.home_nearby_tip, String.valueOf(bean.drivers)));

            // Each size branch shows the first n avatars in order and hides the rest, which resets
            // recycled rows that showed more.
            if (bean.getDriverImg().size() == 1) {
                ivPortrait1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait1, bean.getDriverImg().get(0));

                ivPortrait2.setVisibility(View.GONE);
                ivPortrait3.setVisibility(View.GONE);
                ivPortrait4.setVisibility(View.GONE);
                ivPortrait5.setVisibility(View.GONE);
            } else if (bean.getDriverImg().size() == 2) {
                ivPortrait1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait1, bean.getDriverImg().get(0));

                ivPortrait2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait2, bean.getDriverImg().get(1));

                ivPortrait3.setVisibility(View.GONE);
                ivPortrait4.setVisibility(View.GONE);
                ivPortrait5.setVisibility(View.GONE);
            } else if (bean.getDriverImg().size() == 3) {
                ivPortrait1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait1, bean.getDriverImg().get(0));

                ivPortrait2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait2, bean.getDriverImg().get(1));

                ivPortrait3.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait3, bean.getDriverImg().get(2));

                ivPortrait4.setVisibility(View.GONE);
                ivPortrait5.setVisibility(View.GONE);
            } else if (bean.getDriverImg().size() == 4) {
                ivPortrait1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait1, bean.getDriverImg().get(0));

                ivPortrait2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait2, bean.getDriverImg().get(1));

                ivPortrait3.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait3, bean.getDriverImg().get(2));

                ivPortrait4.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait4, bean.getDriverImg().get(3));

                ivPortrait5.setVisibility(View.GONE);
            } else if (bean.getDriverImg().size() == 5) {
                // Five images fill all five avatar slots.
                ivPortrait1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait1, bean.getDriverImg().get(0));

                ivPortrait2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait2, bean.getDriverImg().get(1));

                ivPortrait3.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait3, bean.getDriverImg().get(2));

                ivPortrait4.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait4, bean.getDriverImg().get(3));

                ivPortrait5.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayRoundImage(activity, ivPortrait5, bean.getDriverImg().get(4));
            }
        }
    }
}
