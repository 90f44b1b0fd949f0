/*
 * Dialog that lists the extra gifts for a financing product, with a total line above the list. The
 * constructor builds the layout and an empty gift adapter, and the done button dismisses the
 * dialog. setData fills the total and the list, so the dialog can be built once and updated for
 * each entity.
 */
package com.bramelio.parkbees.beeservice.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.ui.adapter.GiftListAdapter;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;

/**
 * 额外惊喜明细
 */
public class ParkGiftDetailDialog extends Dialog {
    private final TextView totalText;
    private final GiftListAdapter giftAdapter;

    public ParkGiftDetailDialog(Activity activity) {
        super(activity);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_park_gift_detail);
        totalText = (TextView) findViewById(R.id.tv_extra_gift);
        RecyclerView giftRecyclerView = (RecyclerView) findViewById(R.id.rv_gift);
        giftRecyclerView.setLayoutManager(new FullyLinearLayoutManager(activity));
        // The adapter starts empty; rows arrive through setData.
        giftAdapter = new GiftListAdapter(activity, null);
        giftRecyclerView.setAdapter(giftAdapter);
        findViewById(R.id.bt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Calling this again replaces the list with the new entity's gifts. entity must not be null.
     */
    public void setData(BeeFinancingEntity entity) {
        totalText.setText(getContext().getString(R.string.b_f_detail_extra_gift, entity.getAccumulatedPrice()));
        giftAdapter.refreshData(entity.giftList);
    }
}
