/*
 * White panel that fills its parent with a vertical list of parking lots from parking history. It
 * only wraps a ParkHistoryAdapter: data, item clicks and the selected lot's comid all pass
 * straight to that adapter.
 */
package com.bramelio.parkbees.mine.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.mine.ui.adapter.ParkHistoryAdapter;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 停车记录按停车场筛选的列表
 */
public class ParkingHistoryParkPickerView extends FrameLayout {

    private ParkHistoryAdapter adapter;

    public ParkingHistoryParkPickerView(Context context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Created with null data; setData later hands the list to refreshData.
        adapter = new ParkHistoryAdapter(context, null);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.ItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public ParkHistoryAdapter getAdapter() {
        return adapter;
    }

    public void setData(List<ParkHistoryEntity> parks) {
        adapter.refreshData(parks);
    }

    public void setSelect(String comid) {
        // The selection is held by the adapter, not by this view.
        adapter.setSelectedComid(comid);
    }
}
