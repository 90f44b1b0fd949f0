/*
 * Binds parking-lot search results into list rows, filling vacant spaces, name, distance, payment
 * kind, first price, free leaving time, a separator and a grid of payment logos. The name can be
 * highlighted with a keyword set through setHighlightKeyword. The keyword is read at bind time, so
 * rows pick up a new one only when they are bound again. The steps in convert must keep their
 * order, since the free-time wording and the separator depend on which views earlier steps left
 * visible.
 */
package com.bramelio.parkbees.park.ui.parkitem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.adapter.PlotPayListAdapter;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/*
* 搜索停车场列表适配器
* */

public class ParkResultAdapter extends BaseRecyclerAdapter<SearchResultEntity> {

    /**
     * Kept as an Activity for string lookups and for building the pay-logo adapter.
     */
    private Activity activity;
    /**
     * Null means plain text; any non-null value, even an empty one, goes through setHighlightText.
     */
    private String highlightKeyword;

    public ParkResultAdapter(Activity context, List<SearchResultEntity> mData) {
        super(context, mData);
        this.activity = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_certify_plot;
    }

    @Override
    public void convert(ViewHolder holder, SearchResultEntity object) {
        //空余车位
        TextView tvVacant = holder.getView(R.id.tv_park_vacant);
        DensityUtils.showVacantSpaces(activity, object, tvVacant, R.style.empty_parking_space_yellow_text_style);
        //停车场名称
        if (object.ploname.length() > 10) {
            // Names over 10 characters are cut to 10 plus a single ellipsis character, and any
            // highlighting works on that cut text.
            if (highlightKeyword == null) {
                holder.setText(R.id.tv_park_name, object.ploname.substring(0, 10) + "…");
            } else {
                // Highlighting here uses the fixed colour #F39F11.
                holder.setHighlightText(R.id.tv_park_name, object.ploname.substring(0, 10) + "…", highlightKeyword, Color.parseColor("#F39F11"));
            }
        } else {
            if (highlightKeyword == null) {
                holder.setText(R.id.tv_park_name, object.ploname);
            } else {
                holder.setHighlightText(R.id.tv_park_name, object.ploname, highlightKeyword, Color.parseColor("#F39F11"));
            }
        }
        //距离
        holder.setText(R.id.tv_park_distance, activity.getString(R.string.park_distance_tx, object.distanceStr));
        //停车场支付方式
        TextView tvPayment = holder.getView(R.id.tv_park_payment);
        if (object.isOnLinePay()) {
            tvPayment.setText(activity.getString(R.string.park_payment_online));
        } else {
            tvPayment.setText(activity.getString(R.string.park_payment_cash));
        }
        //停车场首次费用
        TextView tvPrice = holder.getView(R.id.tv_park_price);
        // The price shows only when non-empty; its visibility then decides the free-time wording
        // and the separator below.
        if (!TextUtils.isEmpty(object.firstprice)) {
            tvPrice.setText(activity.getString(R.string.park_price_tx, activity.getString(R.string.company_element, object.firstprice)));
            tvPrice.setVisibility(View.VISIBLE);
        } else {
            tvPrice.setVisibility(View.GONE);
        }
        //停车场免费离场时间
        TextView tvFreeLeaveTime = holder.getView(R.id.tv_free_leave_time);
        if (object.getFreestarttime() > 0) {
            tvFreeLeaveTime.setVisibility(View.VISIBLE);
            String timeStr;
            // Integer division turns 90 into 1 and 150 into 2 with the hour string; values under
            // 60 use the minute string.
            if (object.getFreestarttime() >= 60) {
                timeStr = activity.getString(R.string.company_time_hour, String.valueOf(object.getFreestarttime() / 60));
            } else {
                timeStr = activity.getString(R.string.company_time_minute, String.valueOf(object.getFreestarttime()));
            }
            // The wording without a first price is used whenever the price view was hidden above.
            if (tvPrice.getVisibility() == View.VISIBLE) {
                tvFreeLeaveTime.setText(activity.getString(R.string.park_free_leave_time, timeStr));
            } else {
                tvFreeLeaveTime.setText(activity.getString(R.string.park_free_leave_time_no_first, timeStr));
            }
        } else {
            tvFreeLeaveTime.setVisibility(View.GONE);
        }
        //免费离场布局与停车场首次收费布局是否显示
        TextView tvVertical = holder.getView(R.id.tv_a_vertical);
        // The separator stays visible if either the price or the free-time view is showing.
        if (tvFreeLeaveTime.getVisibility() == View.GONE && tvPrice.getVisibility() == View.GONE) {
            tvVertical.setVisibility(View.GONE);
        } else {
            tvVertical.setVisibility(View.VISIBLE);
        }
        bindPayLogos((RecyclerView) holder.getView(R.id.pay_logo_list), activity, object);
    }

    /**
     * Takes effect for rows bound after the call; rows already shown keep their old text until
     * they bind again.
     */
    public void setHighlightKeyword(String highlightKeyword) {
        this.highlightKeyword = highlightKeyword;
    }

    /**
     * Unlike the popup version, an existing adapter receives the entity's paylist itself, not a
     * copy. A null entity, null list or empty list hides the grid.
     */
    public void bindPayLogos(RecyclerView recycleview, Context context, SearchResultEntity data) {
        recycleview.setLayoutManager(new GridLayoutManager(context, 2));
        if (data != null && data.paylist != null && data.paylist.size() > 0) {
            PlotPayListAdapter payListAdapter = (PlotPayListAdapter) recycleview.getAdapter();
            if (payListAdapter == null) {
                // The context must be an Activity, or the cast throws ClassCastException on the
                // first bind.
                recycleview.setAdapter(new PlotPayListAdapter((Activity) context, data.paylist));
            } else {
                payListAdapter.setData(data.paylist);
            }
            recycleview.setVisibility(View.VISIBLE);
        } else {
            recycleview.setVisibility(View.GONE);
        }
    }
}
