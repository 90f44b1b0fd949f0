/*
 * Binds each car to a row that shows its carNumber and its nonsecretname text. A tap on the row is
 * forwarded, together with that CarEntity, to a listener the caller sets.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * <免密缴费已绑车辆适配器>
 */
public class CarSelectAdapter extends BaseRecyclerAdapter<CarEntity> {

    /**
     * May stay null, in which case row taps are ignored.
     */
    private OnCarClickListener itemClickListener;
    private int selectedIndex;

    public void setOnItemClickListener(OnCarClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public CarSelectAdapter(Activity context, List<CarEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_nosecret_carnumber;
    }

    @Override
    public void convert(ViewHolder holder, final CarEntity entity) {
        holder.setText(R.id.tv_nosecret_carnumber, entity.carNumber);
        holder.setText(R.id.tv_nosecret_pay_state, entity.nonsecretname);

        LinearLayout rl_root = (LinearLayout) holder.getView(R.id.rl_root);
        // The entity is captured on each bind, so a recycled row reports the car it currently
        // shows.
        rl_root.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, entity);
            }
        });
    }

    /**
     * Callback that receives the tapped row view and its car.
     */
    public interface OnCarClickListener {
        void onItemClick(View view, CarEntity entity);
    }
}
