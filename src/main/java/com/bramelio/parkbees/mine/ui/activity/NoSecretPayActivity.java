package com.bramelio.parkbees.mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.AdvContract;
import com.bramelio.parkbees.mine.model.AdvModelImpl;
import com.bramelio.parkbees.mine.presenter.NoSecretPayHomePresenter;
import com.bramelio.parkbees.mine.ui.adapter.CarSelectAdapter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.contract.AdvertContract;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.model.PaymentListPresenterStub;
import com.bramelio.parkbees.publics.presenter.InterstitialAdPresenter;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.ui.view.viewpage.RollPagerView;
import com.bramelio.parkbees.publics.ui.view.viewpage.adapter.AdvPagerAdapter;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.util.List;

public class NoSecretPayActivity extends BaseActivity<NoSecretPayHomePresenter> implements AdvContract.AdvView, AdvertContract.AdvertView {

    private CarSelectAdapter adapter;
    private LinearLayout noCarView;
    private TextView bindCarButton;
    private RecyclerView recyclerView;
    private RollPagerView advView;
    private AdvPagerAdapter advAdapter;
    /**
     * Guards onWindowFocusChanged so banner setup and the single advert load run only on the first
     * call, not on every later gain or loss of focus.
     */
    private boolean initialized;

    @Override
    public void initViews() {
        // Later methods call loadAdvs and loadAdvert on this presenter, so it must exist before
        // onRefresh or the first focus change.
        presenter = new NoSecretPayHomePresenter(mActivity, this, new AdvModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initData();
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.activity_no_secret_pay);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.nosecret_pay), null, 0, 0);
        actionbar.getIv_actionbar_back_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusView = (MultipleStatusView) findView(R.id.multiple_status_view);
        recyclerView = (RecyclerView) findView(R.id.recyclerview_no_secret_pay);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // An adapter that already exists is kept if setupViews runs again, so the data it holds is
        // not lost. A new adapter starts with null data until onDataLoaded supplies a list.
        if (adapter == null) {
            adapter = new CarSelectAdapter(mActivity, null);
        }
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new CarSelectAdapter.OnCarClickListener() {
            @Override
            public void onItemClick(View view, CarEntity entity) {
                NoSecretPayListActivity.start(mActivity, entity);
            }
        });
    }

    private void setupAdvBanner() {
        advView = (RollPagerView) findViewById(R.id.vp_adv_loop);
        setupAdvAdapter();
    }

    private void setupAdvAdapter() {
        advView.setAnimationDurtion(1000);
        // The adapter gets presenters.get(0) cast to InterstitialAdPresenter. The presenter that
        // onRefresh adds is the one this cast expects at index 0, and any other presenter type in
        // that slot would make the cast throw.
        advAdapter = new AdvPagerAdapter(mActivity, advView, ((InterstitialAdPresenter) (presenters.get(0))), 57);
        advView.setAdapter(advAdapter);
        advView.setNestParent((ViewGroup) advView.getParent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The banner is wired here, after setupViews has set the content view. After wiring, one
        // advert is requested.
        if (!initialized) {
            initialized = true;
            setupAdvBanner();
            presenter.loadAdvert();
        }
    }

    private void initData() {
    }

    @Override
    protected void onRefresh() {
        presenter.loadAdvs();
        // Each call to onRefresh adds another InterstitialAdPresenter through addPresenter.
        // setupAdvAdapter only ever reads the one at index 0.
        addPresenter(new InterstitialAdPresenter(mActivity, this, new PaymentListPresenterStub()));
    }

    @Override
    public void onDataLoaded(List data) {
        super.onDataLoaded(data);
        // Replaces the car rows in the RecyclerView with the loaded list.
        adapter.setData(data);
    }

    @Override
    public void showStatusMessage(int statusType, String title) {
        super.showStatusMessage(statusType, title);
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
    }

    @Override
    public void finishRefresh() {
        // The no-car page and its bind button are inflated once and reused on later calls. The
        // click listener is set again on every call, replacing the previous one, and it opens
        // BindingCarNumActivity.
        if (noCarView == null) {
            noCarView = ((LinearLayout) View.inflate(mActivity, R.layout.page_no_car_nosecert_pay, null));
        }
        if (bindCarButton == null) {
            bindCarButton = (TextView) noCarView.findViewById(R.id.bt_bind_car_bt);
        }
        bindCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindingCarNumActivity.start(mActivity, 5);
            }
        });
        showCustomView(noCarView);
    }

    @Override
    public void showAdvs(List<AdvEntity> adList) {
        // A null or empty list hides the banner. Any other list makes the banner visible and
        // replaces the adapter's data with that list.
        if (adList == null || adList.isEmpty()) {
            advView.setVisibility(View.GONE);
        } else {
            advView.setVisibility(View.VISIBLE);
            advAdapter.setData(adList);
        }
    }

    @Override
    public void showAdvert(AdvEntity entity) {

    }
}
