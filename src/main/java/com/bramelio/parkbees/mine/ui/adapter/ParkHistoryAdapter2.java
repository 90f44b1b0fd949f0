/*
 * Binds ParkHistoryEntity parking records into item_fee_history rows and adds a multi-select mode.
 * Outside select mode a row tap opens ParkingHistoryDetailActivity. A long press switches
 * selectMode on, redraws all rows and notifies OnSelectModeListener. In select mode each row shows
 * a check box mirroring selectedItems; new ticks are capped at maxSelectCount with a toast, and
 * each check change is forwarded to OnItemCheckedListener. Callers read the result through
 * getSelectedItems.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.mine.ui.activity.ParkingHistoryDetailActivity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class ParkHistoryAdapter2 extends BaseRecyclerAdapter<ParkHistoryEntity> {

    private boolean selectMode;
    private OnSelectModeListener onSelectModeListener;

    /**
     * Cap on the size of selectedItems. It starts at 0, so every tick is rejected until
     * setMaxSelectCount gives a positive value.
     */
    public int maxSelectCount;

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public ParkHistoryAdapter2(Activity context, List<ParkHistoryEntity> dataset) {
        super(context, dataset);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Does not redraw rows, so call notifyDataSetChanged after changing the mode to rebind the
     * check boxes and click handling.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Selection kept across binds. contains and remove compare entities with equals, and
     * getSelectedItems returns this same list, so caller changes alter which rows show as checked.
     */
    private List<ParkHistoryEntity> selectedItems = new ArrayList<>();

    public List<ParkHistoryEntity> getSelectedItems() {
        return selectedItems;
    }


    /**
     * Replaces the selection with the first ten data items, or all of them when there are ten or
     * fewer, then redraws. For example, 25 records select indices 0 to 9, 4 records select all 4,
     * and null data leaves the selection empty. maxSelectCount is not applied, and selectMode is
     * not changed.
     */
    public void showFirstTenItems() {
        selectedItems.clear();
        if (data != null && data.size() > 10) {
            selectedItems.addAll(data.subList(0, 10));
        } else if (data != null) {
            selectedItems.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void setOnSelectModeListener(OnSelectModeListener onSelectModeListener) {
        this.onSelectModeListener = onSelectModeListener;
    }

    @Override
    public void convert(final ViewHolder holder, final ParkHistoryEntity entity) {
        holder.setText(R.id.tv_park_name, entity.showploname);
        holder.setText(R.id.tv_car_num, entity.showcarnumber);

        // Duration and out time are formatted through DateUtils2, and month-card records show a
        // fixed text instead of the price.
        holder.setText(R.id.tv_total_time, context.getString(R.string.park_fee_total_time, DateUtils2.formatDuration(entity.actualduration)));
        if (entity.isMonthCard()) {
            holder.setText(R.id.tv_money_amount, context.getString(R.string.park_fee_detail_mon));
        } else {
            holder.setText(R.id.tv_money_amount, context.getString(R.string.company_element, entity.orderprice));
        }
        holder.setText(R.id.tv_out_date, context.getString(R.string.park_fee_out_time, DateUtils2.formatDateTime(entity.outtime)));

        holder.getView(R.id.rl_root).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only the first long press switches the mode and redraws, but the listener is
                // called on every long press. Returning false reports the long press as not
                // consumed.
                if (!selectMode) {
                    selectMode = true;
                    notifyDataSetChanged();
                }

                if (onSelectModeListener != null) {
                    onSelectModeListener.onLongPress();
                }
                return false;
            }

        });

        final RelativeLayout rootView = (RelativeLayout) holder.getView(R.id.rl_root);
        // In select mode the row is not clickable and gets a plain white background, so taps only
        // reach the check box. Otherwise it gets the press selector and opens the detail screen.
        if (selectMode) {
            rootView.setClickable(false);
            rootView.setOnClickListener(null);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            rootView.setClickable(true);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(entity);
                }
            });
            rootView.setBackgroundResource(R.drawable.selector_item_click_white);
        }

        final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb);
        if (selectMode) {
            // The check state is taken from selectedItems on every bind, so a reused row shows the
            // state of the record it now holds.
            if (selectedItems.contains(entity)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setVisibility(View.VISIBLE);
            // The box has already toggled when onClick runs. With maxSelectCount 10 and 10 records
            // selected, ticking an 11th shows common_del_tip, unticks it and leaves the list at
            // 10. Unticking removes the entity.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) { //选上时，判断已选择的是否超过指定的最大值
                        if (selectedItems.size() >= maxSelectCount) {
                            ToastUtils.show(context, context.getString(R.string.common_del_tip, maxSelectCount));
                            checkBox.setChecked(false);
                        } else {
                            selectedItems.add(entity);
                        }
                    } else {
                        selectedItems.remove(entity);
                    }
                }
            });
            // Fires for user taps and for setChecked calls alike, so a rejected tick reports true
            // and then false to OnItemCheckedListener.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (onItemCheckedListener != null) {
                        onItemCheckedListener.onItemChecked(buttonView, isChecked);
                    }
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the detail screen for this record, casting the adapter context to Activity.
     */
    private void openDetail(ParkHistoryEntity entity) {
        ParkingHistoryDetailActivity.start((Activity) context, entity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fee_history;
    }

    public interface OnSelectModeListener {
        void onLongPress();
    }


    public interface OnItemCheckedListener {
        void onItemChecked(CompoundButton button, boolean isChecked);
    }


    /**
     * Receives every check change in select mode, and stays null until setOnItemCheckedListener is
     * called.
     */
    private OnItemCheckedListener onItemCheckedListener;


    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }
}
