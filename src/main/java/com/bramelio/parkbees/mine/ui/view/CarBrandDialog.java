/*
 * Bottom-anchored dialog that lists car brand models in a RecyclerView built in code. The adapter
 * starts with null data. setData hands it a list and shows the dialog in one step, and item taps
 * go to whatever listener is set on the adapter.
 */
package com.bramelio.parkbees.mine.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.CarBrandEntity;
import com.bramelio.parkbees.mine.ui.adapter.CarBrandModelsAdapter;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 车型列表弹窗
 */
public class CarBrandDialog extends Dialog {

    private final CarBrandModelsAdapter adapter;

    public CarBrandDialog(Activity activity, int theme) {
        super(activity, theme);
        adapter = new CarBrandModelsAdapter(activity, null);
        RecyclerView modelList = new RecyclerView(activity);
        modelList.setBackgroundResource(R.color.white);
        modelList.setLayoutManager(new LinearLayoutManager(activity));
        modelList.setAdapter(adapter);
        setContentView(modelList);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and half the display height, for example 960 pixels tall on a screen 1920
        // pixels high.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDisplayMetrics().heightPixels / 2);
    }

    public void setItemClickListener(BaseRecyclerAdapter.ItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public CarBrandModelsAdapter getAdapter() {
        return adapter;
    }

    public void setData(List<CarBrandEntity> data) {
        // Calling this while the dialog is already open just refreshes the list.
        adapter.refreshData(data);
        show();
    }
}
