/*
 * Lets the user pick one coupon or card for the current parking order and sends the choice back to
 * the screen that opened it. start packs the order info and the current selection into the Intent
 * and opens this screen for a result. initData reads them back and then builds the list from the
 * order's cardsList and couponsList. A tap sets the selection, returns it under EXTRA_RESULT_DATA
 * and closes the screen. Tapping the card that is already selected returns null, which clears the
 * choice.
 */
package com.bramelio.parkbees.home.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.entity.CouponCardEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.ui.adapter.CouponCardAdapter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 优惠券列表页
 */
public class CouponCardListActivity extends BaseActivity implements CouponCardAdapter.OnCardClickListener {
    private final static String EXTRA_ORDER_DETAIL = "extra_data_order_detail";
    private final static String EXTRA_CARD_COUPON = "EXTRA_DATA_CARD_COUPON";
    /**
     * Callers read the chosen CouponCardEntity from the result Intent with this key, and the value
     * may be null.
     */
    public final static String EXTRA_RESULT_DATA = "extra_result_data";//优惠卡返回的数据


    /**
     * Holds the parking order passed in at start. Its cardsList and couponsList feed the adapter,
     * so it must not be null when the view is built.
     */
    private CurrentParkInfoEntity parkInfo;
    /**
     * The selection passed in at start, which the adapter uses to mark the current item.
     */
    private CouponCardEntity couponCard;//选中的优惠券


    /**
     * @param currentExetOrder 当前执行订单
     * @param couponCard       已选的优惠券
     */
    public static void start(Activity activity, CurrentParkInfoEntity currentExetOrder, CouponCardEntity couponCard, int requestCode) {
        Intent intent = new Intent(activity, CouponCardListActivity.class);
        intent.putExtra(EXTRA_ORDER_DETAIL, currentExetOrder);
        intent.putExtra(EXTRA_CARD_COUPON, couponCard);

        // The caller gets the choice back in onActivityResult under the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initViews() {


    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The extras must be read first, because initView uses parkInfo and couponCard to create
        // the adapter.
        loadIntentData();
        initView();
    }

    protected void loadIntentData() {
        parkInfo = (CurrentParkInfoEntity) getIntent().getSerializableExtra(EXTRA_ORDER_DETAIL);
        couponCard = (CouponCardEntity) getIntent().getSerializableExtra(EXTRA_CARD_COUPON);
    }

    private CouponCardAdapter adapter;

    protected void initView() {
        setContentView(R.layout.activity_coupon_card_list);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, mActivity.getString(R.string.coupon_card), null, 0, 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.coupon_card_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = CouponCardAdapter.create(this,
                couponCard, parkInfo.cardsList, parkInfo.couponsList, this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onCardClick(CouponCardEntity card) {
        // This toggles the choice. For example, if card A is already selected and A is tapped
        // again, card becomes null, so the selection is cleared and no coupon is returned. With no
        // adapter, the result is also null.
        if (adapter == null || adapter.isSelected(card)) {
            card = null;
        }

        if (adapter != null)
            adapter.setSelectedCard(card);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_DATA, card);
        // RESULT_OK is sent even when the card is null, so a cleared choice still counts as a
        // valid answer.
        setResult(RESULT_OK, intent);
        finish();
    }


}
