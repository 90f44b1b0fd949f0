/*
 * Payment-method picker for an investment. It offers the available balance or a bank card, plus an
 * optional coupon from a list. setView fills the amounts, the masked card and the coupon list.
 * Taps on the two method rows flip a pair of mutually exclusive flags and redraw their icons. The
 * coupon choice lives in the adapter's selected id. Next and close only notify the listener, and
 * the caller then reads the choice through isBeeBoxBalanceSelected, isBankCardSelected and
 * getPlacementId.
 */
package com.bramelio.parkbees.beeservice.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.PropertyEntity;
import com.bramelio.parkbees.beeservice.ui.adapter.PropertyPlacementAdapter;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;

/**
 * 投资支付方式选择：蜜宝箱余额 / 银行卡，以及置业券
 */
public class InvestmentSelectPaymentView extends LinearLayout implements View.OnClickListener {

    /**
     * Callback for the next button and the close icon. Both are optional, since onClick checks for
     * null.
     */
    public interface OnNextClickListener {
        void onNext();

        void onCancel();
    }

    private final TextView amountText;
    private final TextView balanceText;
    private final TextView bankCardText;
    private final ImageView balanceSelectIcon;
    private final ImageView bankCardSelectIcon;
    private final View bankCardLayout;
    private final RecyclerView placementRecyclerView;
    private final PropertyPlacementAdapter placementAdapter;
    private OnNextClickListener onNextClickListener;
    /**
     * These two flags are never both true. Each row click sets one flag and clears the other, and
     * resetView clears both.
     */
    private boolean beeBoxBalanceSelected;
    private boolean bankCardSelected;

    public InvestmentSelectPaymentView(Context context) {
        super(context);
        inflate(context, R.layout.view_investment_select_payment, this);
        amountText = (TextView) findViewById(R.id.tv_amount);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        bankCardText = (TextView) findViewById(R.id.tv_bank_card);
        balanceSelectIcon = (ImageView) findViewById(R.id.iv_left);
        bankCardSelectIcon = (ImageView) findViewById(R.id.iv_right);
        bankCardLayout = findViewById(R.id.ll_bank_card);
        findViewById(R.id.ll_balance).setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        findViewById(R.id.bt_next).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        placementRecyclerView = (RecyclerView) findViewById(R.id.rv_placement);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        layoutManager.setScrollEnabled(false);
        placementRecyclerView.setLayoutManager(layoutManager);
        placementAdapter = new PropertyPlacementAdapter(context, null);
        // Tapping the coupon that is already selected clears it; tapping any other coupon selects
        // that one. For example, with "A" selected, tapping A gives "" and tapping B gives "B".
        placementAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PropertyEntity.Placement placement = placementAdapter.getData().get(position);
                placementAdapter.setSelectedId(placement.id.equals(placementAdapter.getSelectedId()) ? "" : placement.id);
                // The whole list is redrawn so that the row losing its selection updates too.
                placementAdapter.notifyDataSetChanged();
            }
        });
        placementRecyclerView.setAdapter(placementAdapter);
    }

    public void setOnNextClickListener(OnNextClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
    }

    public boolean isBeeBoxBalanceSelected() {
        return beeBoxBalanceSelected;
    }

    public boolean isBankCardSelected() {
        return bankCardSelected;
    }

    /**
     * Returns "" once resetView has run or the selected coupon has been tapped again.
     */
    public String getPlacementId() {
        return placementAdapter.getSelectedId();
    }

    /**
     * Clears both payment flags and the coupon choice, then redraws the icons and the list so they
     * match the cleared state.
     */
    public void resetView() {
        beeBoxBalanceSelected = false;
        bankCardSelected = false;
        placementAdapter.setSelectedId("");
        placementAdapter.notifyDataSetChanged();
        updateSelectIcons();
    }

    /**
     * Does not touch the current selections; call resetView to clear them.
     */
    public void setView(String amount, PropertyEntity entity) {
        amountText.setText(getContext().getString(R.string.company_element, amount));
        balanceText.setText(getContext().getString(R.string.b_m_box_recharge_balance_tx, entity.getAvailableAmount()));
        int length = TextUtils.isEmpty(entity.bankCardNo) ? 0 : entity.bankCardNo.length();
        // Only card numbers longer than 6 characters are shown, as their last 4 characters, for
        // example substring(12, 16) for 16 characters. Otherwise the whole bank card row is
        // hidden.
        if (length > 6) {
            bankCardText.setText(getContext().getString(R.string.b_m_box_bank_card_no, entity.bankCardNo.substring(length - 4, length)));
            bankCardLayout.setVisibility(View.VISIBLE);
        } else {
            bankCardLayout.setVisibility(View.GONE);
        }
        placementAdapter.refreshData(entity.couponList);
        // The coupon list is hidden when couponList is null or empty.
        placementRecyclerView.setVisibility(entity.couponList != null && entity.couponList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The icons are drawn from the two flags, so any change to a flag must be followed by this
     * call.
     */
    private void updateSelectIcons() {
        balanceSelectIcon.setImageResource(beeBoxBalanceSelected ? R.drawable.mine_wallet_saveway_selected : R.drawable.mine_wallet_saveway_unselected);
        bankCardSelectIcon.setImageResource(bankCardSelected ? R.drawable.mine_wallet_saveway_selected : R.drawable.mine_wallet_saveway_unselected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_balance:
                beeBoxBalanceSelected = true;
                bankCardSelected = false;
                updateSelectIcons();
                break;
            case R.id.ll_bank_card:
                beeBoxBalanceSelected = false;
                bankCardSelected = true;
                updateSelectIcons();
                break;
            case R.id.bt_next:
                // Next does no checking of the selection; the listener decides what to do with it.
                if (onNextClickListener != null) onNextClickListener.onNext();
                break;
            case R.id.iv_close:
                if (onNextClickListener != null) onNextClickListener.onCancel();
                break;
        }
    }
}
