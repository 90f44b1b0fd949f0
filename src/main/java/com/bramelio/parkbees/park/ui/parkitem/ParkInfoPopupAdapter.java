/*
 * Binds the nearby map's parking-lot results into the popup cards shown over the map. For each
 * item, convert looks up the card's views into the public fields. Then bindInfo fills the name,
 * distance, vacant spaces, payment kind, first price, free leaving time and pay logos, and
 * setClickListeners wires the detail and navigate actions. The view fields are overwritten on
 * every convert, so they only point at the most recently bound card. Both helpers must run right
 * after those lookups.
 */
package com.bramelio.parkbees.park.ui.parkitem;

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
import com.bramelio.parkbees.park.presenter.NearbyMapPresenter;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.ui.activity.ParkingLotDetailActivity;
import com.bramelio.parkbees.park.ui.view.ParkNavigationDialog;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/*
* 地图PopupWindow布局
* */

public class ParkInfoPopupAdapter extends BaseRecyclerAdapter<SearchResultEntity> {

    /**
     * Views of the card last bound by convert; reassigned on each call, so reading them later
     * gives the latest card, not a particular position.
     */
    public TextView nameView;
    public TextView distanceView;
    public TextView vacantView;
    public TextView firstCostView;
    public TextView verticalView;
    public TextView freeLeaveTimeView;
    public TextView paymentView;
    public LinearLayout navigationView;
    public RelativeLayout infoLayout;

    /**
     * Created on the first navigate tap and reused afterwards, with its selected park replaced on
     * each tap.
     */
    private ParkNavigationDialog navigationDialog;
    private RecyclerView payLogoList;


    /**
     * Items come from the presenter's search results; the context passed here is what convert
     * later uses.
     */
    public ParkInfoPopupAdapter(Context context, NearbyMapPresenter mapContract) {
        super(context, mapContract.getSearchResults());
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_parkinfo_view_new;
    }

    @Override
    public void convert(ViewHolder viewHolder, final SearchResultEntity result) {
        nameView = viewHolder.getView(R.id.tv_park_name); //停车场名称
        distanceView = viewHolder.getView(R.id.tv_park_distance); //距离
        vacantView = viewHolder.getView(R.id.tv_park_vacant); //停车位
        paymentView = viewHolder.getView(R.id.tv_payment); //支付方式
        verticalView = viewHolder.getView(R.id.tv_a_vertical);//是否显示竖线
        freeLeaveTimeView = viewHolder.getView(R.id.tv_free_leave_time); //免费离场时间
        firstCostView = viewHolder.getView(R.id.tv_park_first_cost);    //首次收费

        navigationView = viewHolder.getView(R.id.ll_benth_destartnavegation);   //开始导航

        infoLayout = viewHolder.getView(R.id.pop_parckinfo_llay); //详情
        payLogoList = viewHolder.getView(R.id.pay_logo_list);// 缴费方式图标列表

        // bindInfo and setClickListeners read the fields assigned just above, so the lookups must
        // come first.
        bindInfo(context, result);

        setClickListeners(context, result);
    }

    public void bindInfo(Context context, SearchResultEntity entity) {
        String plotName = entity.ploname;
        // Names over 10 characters are cut to the first 10 plus "...", so a 12-character name
        // shows 10 characters and the dots.
        if (10 < plotName.length()) {
            String result = plotName.substring(0, 10);
            nameView.setText(result + "...");
        } else {
            nameView.setText(entity.ploname);
        }
        distanceView.setText(context.getString(R.string.park_distance_tx, entity.distanceStr));

        // Vacant-space text and styling are left to DensityUtils, using the black text style.
        DensityUtils.showVacantSpaces(context, entity, vacantView, R.style.empty_parking_space_black_text_style);

        if (entity.isOnLinePay()) {
            paymentView.setText(context.getString(R.string.park_payment_online));
        } else {
            paymentView.setText(context.getString(R.string.park_payment_cash));
        }

        // The first price appears only when non-empty, wrapped in company_element inside
        // park_price_tx; otherwise the view is hidden, and the steps below test that visibility.
        if (!TextUtils.isEmpty(entity.firstprice)) {
            String firstpriceStr = context.getString(R.string.park_price_tx, context.getString(R.string.company_element, entity.firstprice));
            firstCostView.setText(firstpriceStr);
            firstCostView.setVisibility(View.VISIBLE);
        } else {
            firstCostView.setVisibility(View.GONE);
        }
        //免费离场时间
        if (entity.getFreestarttime() > 0) {
            freeLeaveTimeView.setVisibility(View.VISIBLE);
            String timeStr;
            // Values of 60 or more are shown as hours by integer division, so 90 gives 1 and 150
            // gives 2; below 60 the raw value uses the minute string.
            if (entity.getFreestarttime() >= 60) {
                timeStr = context.getString(R.string.company_time_hour, String.valueOf(entity.getFreestarttime() / 60));
            } else {
                timeStr = context.getString(R.string.company_time_minute, String.valueOf(entity.getFreestarttime()));
            }

            // The wording depends on whether the first price is visible, so this must run after
            // the price block.
            if (firstCostView.getVisibility() == View.VISIBLE) {
                freeLeaveTimeView.setText(context.getString(R.string.park_free_leave_time, timeStr));
            } else {
                freeLeaveTimeView.setText(context.getString(R.string.park_free_leave_time_no_first, timeStr));
            }

        } else {
            freeLeaveTimeView.setVisibility(View.GONE);
        }
        //首次收费和免费离场时间都为空时，影藏竖线
        if (freeLeaveTimeView.getVisibility() == View.GONE && firstCostView.getVisibility() == View.GONE) {
            // The separator is hidden only when both the price and the free-time views are gone.
            verticalView.setVisibility(View.GONE);
        } else {
            verticalView.setVisibility(View.VISIBLE);
        }

        bindPayLogos(payLogoList, context, entity);
    }

    /**
     * Sets a new two-column GridLayoutManager on each bind. With a non-empty paylist, the first
     * bind creates a PlotPayListAdapter and later binds hand it a fresh copy of the list. A null
     * entity, null list or empty list hides the grid.
     */
    public void bindPayLogos(RecyclerView recycleview, Context context, SearchResultEntity data) {
        recycleview.setLayoutManager(new GridLayoutManager(context, 2));
        if (data != null && null != data.paylist && data.paylist.size() > 0) {
            // The cast expects any adapter already on this grid to be a PlotPayListAdapter.
            PlotPayListAdapter payListAdapter = (PlotPayListAdapter) recycleview.getAdapter();
            if (payListAdapter == null) {
                // The context must be an Activity here, or the cast throws ClassCastException.
                recycleview.setAdapter(new PlotPayListAdapter((Activity) context, data.paylist));
            } else {
                List<SearchResultEntity.PayListInfo> payLists = new ArrayList<>();
                payLists.addAll(data.paylist);
                payListAdapter.setData(payLists);
            }
            recycleview.setVisibility(View.VISIBLE);
        } else {
            recycleview.setVisibility(View.GONE);
        }
    }

    /*
    * 点击事件
    * */
    public void setClickListeners(final Context context, final SearchResultEntity entity) {

        // Tapping the info area opens the detail screen, then reports NearClickParkingInfo.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(context, entity);
                EventTracker.reportEvent(context, "NearClickParkingInfo");
            }
        });

        navigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开导航对话框
                if (navigationDialog == null) {
                    // The dialog is built once, with the first tap's context, and reused for later
                    // taps.
                    navigationDialog = new ParkNavigationDialog(context);
                }
                // The entity captured when this card was bound becomes the selected park before
                // the dialog shows.
                navigationDialog.setSelectedPark(entity);
                navigationDialog.show();
                EventTracker.reportEvent(context, "NearClickGoHere");
            }
        });
    }

    /**
     * 跳转到详情页
     *
     * @param entity
     */
    private static void openDetail(Context context, SearchResultEntity entity) {
        // Passes the entity under extra_parking_data and false under extra_is_favorite. With
        // FLAG_ACTIVITY_REORDER_TO_FRONT, a detail activity already in the task is brought forward
        // instead of a new one starting.
        Intent intent = new Intent();
        intent.setClass(context, ParkingLotDetailActivity.class);
        intent.putExtra("extra_parking_data", entity);
        intent.putExtra("extra_is_favorite", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

}
