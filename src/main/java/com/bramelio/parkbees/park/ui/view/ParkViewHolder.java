/*
 * Holds the views of one parking-lot row and fills them from a SearchResultEntity. bind sets the
 * name, distance, vacancy, payment type, first price, free-leave time and pay-method logos.
 * setClickListeners wires the info area to the detail screen and the navigate area to a
 * ParkNavigationDialog that is created on first use. Holders are recycled, so both must be called
 * for every new park to keep the text, the visibility and the captured park matched to the row.
 */
package com.bramelio.parkbees.park.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.adapter.PlotPayListAdapter;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.ui.activity.ParkingLotDetailActivity;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;

/**
 * 停车场item View定义
 */
public class ParkViewHolder extends RecyclerView.ViewHolder {
  public final TextView nameView;
  public final TextView distanceView;
  public final TextView vacantView;
  public final TextView paymentView;
  public final TextView separatorView;
  public final TextView freeLeaveTimeView;
  public final TextView firstCostView;
  public final LinearLayout navigateLayout;
  public final RelativeLayout infoLayout;
  private RecyclerView logoList;
  /**
   * Created on the first navigate tap and reused for later taps on the same holder.
   */
  private ParkNavigationDialog navigationDialog;

  public ParkViewHolder(View itemView) {
    super(itemView);
    nameView = (TextView) itemView.findViewById(R.id.tv_park_name);
    distanceView = (TextView) itemView.findViewById(R.id.tv_park_distance);
    vacantView = (TextView) itemView.findViewById(R.id.tv_park_vacant);
    paymentView = (TextView) itemView.findViewById(R.id.tv_payment);
    separatorView = (TextView) itemView.findViewById(R.id.tv_a_vertical);
    freeLeaveTimeView = (TextView) itemView.findViewById(R.id.tv_free_leave_time);
    firstCostView = (TextView) itemView.findViewById(R.id.tv_park_first_cost);
    navigateLayout = (LinearLayout) itemView.findViewById(R.id.ll_benth_destartnavegation);
    infoLayout = (RelativeLayout) itemView.findViewById(R.id.pop_parckinfo_llay);
    logoList = (RecyclerView) itemView.findViewById(R.id.pay_logo_list);
  }

  /**
   * 绑定数据
   *
   * @param context    上下文
   * @param park       搜索结果数据
   */
  public void bind(Context context, SearchResultEntity park) {
    // ploname must be non-null. Names longer than 10 characters are cut to 10 plus "...": a
    // 12-character name keeps its first 10 characters, while a 10-character name stays whole.
    String parkingName = park.ploname;
    int newLen = 10;
    if (newLen < parkingName.length()) {
      parkingName = parkingName.substring(0, newLen);
      nameView.setText(parkingName + "...");
    } else {
      nameView.setText(park.ploname);
    }
    distanceView.setText(context.getString(R.string.park_distance_tx,
        park.distanceStr));
    // 空位数格式化
    DensityUtils.setVacantStyle(context, park, vacantView, R.style.empty_parking_space_black_text_style);
    if (park.isOnLinePay()) {
      paymentView.setText(context.getString(R.string.park_payment_online));
    } else {
      paymentView.setText(context.getString(R.string.park_payment_cash));
    }
    // An empty or null price hides the cost view; this is decided first because the free-leave
    // text below depends on it.
    if (!TextUtils.isEmpty(park.firstprice)) {
      String firstMark = context.getString(R.string.company_element, park.firstprice);
      String markStr = context.getString(R.string.park_price_tx, firstMark);
      firstCostView.setText(markStr);
      firstCostView.setVisibility(View.VISIBLE);
    } else {
      firstCostView.setVisibility(View.GONE);
    }
    // A free time of zero or less hides the view.
    if (park.getFreestarttime() > 0) {
      freeLeaveTimeView.setVisibility(View.VISIBLE);
      String freeLeaveTime;
      // From 60 minutes up, whole hours are shown by integer division, so 90 shows 1 hour, while
      // 45 shows 45 minutes.
      if (park.getFreestarttime() >= 60) {
        freeLeaveTime = context.getString(R.string.company_time_hour, String.valueOf(park.getFreestarttime() / 60));
      } else {
        freeLeaveTime = context.getString(R.string.company_time_minute, String.valueOf(park.getFreestarttime()));
      }
      // The string form depends on whether the first price is shown beside it.
      if (firstCostView.getVisibility() == View.VISIBLE) {
        freeLeaveTimeView.setText(context.getString(R.string.park_free_leave_time, freeLeaveTime));
      } else {
        freeLeaveTimeView.setText(context.getString(R.string.park_free_leave_time_no_first, freeLeaveTime));
      }
    } else {
      freeLeaveTimeView.setVisibility(View.GONE);
    }
    // The separator shows whenever at least one of the cost and free-time views is visible.
    if (freeLeaveTimeView.getVisibility() == View.GONE && firstCostView.getVisibility() == View.GONE) {
      separatorView.setVisibility(View.GONE);
    } else {
      separatorView.setVisibility(View.VISIBLE);
    }

    bindPayLogos(logoList, context, park);


  }


  public void bindPayLogos(RecyclerView logoList, Context context, SearchResultEntity park) {//支付方式显示
    // A new two-column grid layout manager is set on every bind.
    logoList.setLayoutManager(new GridLayoutManager(context, 2));
    if (park != null && park.paylist != null && park.paylist.size() > 0) {
      // On rebinding, the existing adapter takes the new list; creating a new adapter requires the
      // context to be an Activity.
      PlotPayListAdapter adapter = (PlotPayListAdapter) logoList.getAdapter();
      if (adapter == null) {
        logoList.setAdapter(new PlotPayListAdapter((Activity) context, park.paylist));
      } else {
        adapter.setData(park.paylist);
      }
      logoList.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the logo list's space in the row.
      logoList.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 设置点击事件
   *
   * @param context    上下文
   * @param park       停车场数据
   */
  public void setClickListeners(final Context context, final SearchResultEntity park) {
    // The listeners capture this park, so they must be set again whenever the holder is rebound.
    infoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openDetail(context, park);
        EventTracker.reportEvent(context,
            "NearClickParkingInfo");
      }
    });
    navigateLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (navigationDialog == null) {
          navigationDialog = new ParkNavigationDialog(context);
        }
        // Passing the park on every tap points the reused dialog at this row's current lot.
        navigationDialog.setSelectedPark(park);
        navigationDialog.show();
        EventTracker.reportEvent(context, "NearClickGoHere");
      }
    });
  }

  /**
   * 停车场Item的点击事件
   *
   * @param context    上下文
   * @param park       停车场数据
   */
  private void openDetail(Context context, SearchResultEntity park) {
    // Uses the same extras as the list fragment's detail launch: the park and a false favorite
    // flag.
    Intent intent = new Intent();
    intent.setClass(context, ParkingLotDetailActivity.class);
    intent.putExtra("extra_parking_data", park);
    intent.putExtra("extra_is_favorite", false);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    context.startActivity(intent);
  }


}
