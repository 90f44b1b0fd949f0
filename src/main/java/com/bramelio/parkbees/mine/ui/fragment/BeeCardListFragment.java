/*
 * List screen for bee cards. initParams builds the presenter with this fragment as its view,
 * loadData starts it, and the presenter reports back through showCard and showError. Activating a
 * card asks the presenter to look up its order, and showCard then flips the matching rows from
 * activatable to donatable. A button, and any row whose name equals the same invalid-card label,
 * opens the invalid card list.
 */
package com.bramelio.parkbees.mine.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.BeeCardContract;
import com.bramelio.parkbees.mine.model.BeeCardModelImpl;
import com.bramelio.parkbees.mine.presenter.BeeCardListWithInvalidPresenter;
import com.bramelio.parkbees.mine.ui.activity.BeeCardDonateActivity;
import com.bramelio.parkbees.mine.ui.activity.BeeCardInvalidListActivity;
import com.bramelio.parkbees.mine.ui.adapter.BeeCardAdapter;
import com.bramelio.parkbees.publics.base.BaseListFragment;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

public class BeeCardListFragment extends BaseListFragment<BeeCardListWithInvalidPresenter> implements BeeCardContract.BeeCardView {
    private TextView goInvalidButton;

    @Override
    public void initViews(View view) {
        adapter = new BeeCardAdapter(activity, null, "1");
        initRecyclerView(view);
        setLoadMoreEnabled(false);

        // A top padding of 12dp, converted to pixels for this device, separates the first card
        // from the top edge.
        recyclerView.setPadding(0, DensityUtils.dp2px(activity, 12.0F), 0, 0);
        ((BeeCardAdapter) adapter).setListener(new BeeCardAdapter.BeeCardActionListener() {
            @Override
            public void onActivate(BeeCardEntity beeCardEntity) {
                // 激活
                presenter.searchCard(beeCardEntity.orderId);

            }

            @Override
            public void onDonate(BeeCardEntity beeCardEntity) {
                BeeCardDonateActivity.start(activity, beeCardEntity);
            }
        });
        adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                BeeCardEntity cardEntity = (BeeCardEntity) adapter.getData().get(index);
                // Comparing the card name with the button label lets a row that carries that label
                // act as a link to the invalid list; a click on any other row does nothing.
                if (activity.getString(R.string.invalid_bee_card_bt).equals(cardEntity.cardName)) {
                    NetworkUtils.startActivity(activity, BeeCardInvalidListActivity.class);
                }
            }
        });

        goInvalidButton = (TextView) view.findViewById(R.id.bt_go_invalid_coupon);
        goInvalidButton.setText(R.string.invalid_bee_card_bt);
        goInvalidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.startActivity(activity, BeeCardInvalidListActivity.class);
            }
        });
    }

    @Override
    public void initParams() {
        presenter = new BeeCardListWithInvalidPresenter(activity, this, new BeeCardModelImpl());
    }

    @Override
    protected void loadData() {
        presenter.onStart();
    }

    @Override
    public void showCard(BeeCardEntity cardInfo) {
        // Every row with the same orderId is updated, not only the first one; cardInfo.orderId
        // must be non-null or the equals call throws.
        for (int i = 0; i < adapter.getData().size(); i++) {
            BeeCardEntity item = (BeeCardEntity) adapter.getData().get(i);
            if (cardInfo.orderId.equals(item.orderId)) {
                item.isActive = false;
                item.isDonate = true;
                item.endTime = cardInfo.endTime;
            }
        }
        // Refreshes the whole list even when no row matched.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showError(int code, String msg) {
        super.showError(code, msg);
        // goInvalidButton is looked up in initViews, so this assumes the views are built before
        // any error arrives. hasMore decides whether the invalid-card entry is offered.
        if (presenter.hasMore()) {
            goInvalidButton.setVisibility(View.VISIBLE);
        } else {
            goInvalidButton.setVisibility(View.GONE);
        }
    }
}
