/*
 * A RecyclerView that lists payment options and keeps track of which payment type is selected.
 * setPayments filters the incoming list into `shown` and resets the selection. A tap on an item in
 * the adapter goes through setCurrentPayment and then notifies the registered listener.
 * getCurrentPaymentEntity maps the stored type back to an entry in `shown`.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.ui.adapter.PaymentSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectPaymentView extends RecyclerView {
    public interface OnClickLayoutListener {
        void onClick(PaymentEntity entity);
    }

    private final PaymentSelectAdapter adapter;
    /**
     * Filtered list of entries on display. This same list instance is handed to the adapter, and
     * getCurrentPaymentEntity searches it.
     */
    private final List<PaymentEntity> shown = new ArrayList<>();
    private int currentPayment = PaymentEntity.NONE_SELECT;
    private OnClickLayoutListener listener;

    public SelectPaymentView(Context context) {
        this(context, null);
    }

    public SelectPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so building this view from a non-Activity context
        // throws ClassCastException.
        adapter = new PaymentSelectAdapter((Activity) context, shown);
        adapter.setOnItemClickListener((v, entity) -> {
            // The selection is updated before the outside listener runs, so getCurrentPayment
            // already returns the tapped type inside the callback.
            setCurrentPayment(entity.paymentType);
            if (listener != null) listener.onClick(entity);
        });
        setAdapter(adapter);
    }

    public void setOnClickLayoutListener(OnClickLayoutListener listener) {
        this.listener = listener;
    }

    public void setPayments(List<PaymentEntity> payments, boolean walletInsufficient, int currentType, boolean showAll) {
        shown.clear();
        if (payments != null) {
            for (PaymentEntity p : payments) {
                // Entries with displaytype 2 are left out unless showAll is true.
                if (showAll || p.displaytype != 2) shown.add(p);
            }
        }
        // The caller's type is kept as the selection only when walletInsufficient is true.
        // Otherwise the selection resets to NONE_SELECT.
        setCurrentPayment(walletInsufficient ? currentType : PaymentEntity.NONE_SELECT);
    }

    public void setCurrentPayment(int type) {
        currentPayment = type;
        adapter.setSelectedType(type);
        // Refreshes every row, which also shows any change that setPayments made to `shown`.
        adapter.notifyDataSetChanged();
    }

    public int getCurrentPayment() {
        return currentPayment;
    }

    public PaymentEntity getCurrentPaymentEntity() {
        // Returns the first shown entry with the selected type, or null if no shown entry matches,
        // for example after a NONE_SELECT reset.
        for (PaymentEntity p : shown) {
            if (p.paymentType == currentPayment) return p;
        }
        return null;
    }
}
