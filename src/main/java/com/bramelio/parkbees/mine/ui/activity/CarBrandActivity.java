/*
 * Lets the user pick a car brand for a plate, saves the choice, then continues to the screen that
 * the launch type selects. start packs the type and plate into the intent, and initContent reads
 * them before initViews2 builds the action bar, the selection dialog, the hot-brand grid, the
 * indexed list and the letter bar. Tapping a brand asks the presenter to search it, and the result
 * fills the dialog through showBrandList. Tapping a dialog entry saves it along with the page
 * type. showDetail then routes by that type and finishes. onRefresh loads the brands, which arrive
 * in showBrand.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CarBrandContract;
import com.bramelio.parkbees.mine.entity.CarBrandEntity;
import com.bramelio.parkbees.mine.model.CarBrandModelImpl;
import com.bramelio.parkbees.mine.presenter.CarBrandPresenterImpl;
import com.bramelio.parkbees.mine.ui.adapter.CarBrandIndexAdapter;
import com.bramelio.parkbees.mine.ui.adapter.HotCarBrandAdapter;
import com.bramelio.parkbees.mine.ui.view.CarBrandDialog;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.ui.view.LetterBarView;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * desc   : 修改车牌品牌的界面。目前只有在【绑定车牌】的时候可以“跳过”，需要传递type标识来区分。
 */

public class CarBrandActivity extends BaseWithListViewActivity<CarBrandPresenterImpl> implements CarBrandContract.CarBrandView {
    /**
     * Page types passed to start. They choose the action bar in initViews2 and the next screen in
     * showDetail.
     */
    public static final int TYPE_BINDING = 0; //“绑定车牌”流程里的步骤
    public static final int TYPE_SKIPPABLE_BINDING = 1; //“绑定已有车牌”流程里的步骤
    public static final int TYPE_ITEM_FEE_REFRESH = 2; //“已欠车费” 刷新车费流程。
    public static final int TYPE_MON_CARD = 3; //“在线办理月卡” 流程。
    public static final int TYPE_NO_SECRET_PAY = 5; //“代缴车费” 流程。

    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    public static final String EXTRA_CAR_PLATE = "extra_car_plate";

    private RecyclerView brandHeaderList; //热门品牌列表
    private HotCarBrandAdapter hotBrandAdapter; //热门品牌列表适配器
    private View headerView;
    private CarBrandDialog brandDialog; //车型列表的弹窗
    private String carPlate; //车牌号
    private int pageType; //页面的type
    private FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this); //全部展示的线性布局管理器

    /**
     * Callers pass one of the TYPE constants and the plate whose brand is being set.
     */
    public static void start(Activity activity, int type, String carNumber) {
        Intent intent = new Intent(activity, CarBrandActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, type);
        intent.putExtra(EXTRA_CAR_PLATE, carNumber);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        presenter = new CarBrandPresenterImpl(mActivity, this, new CarBrandModelImpl());
    }

    @Override
    public void initContent() {
        // A missing type extra falls back to TYPE_BINDING, so the page shows a back bar and opens
        // the plate list after saving.
        pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, TYPE_BINDING);
        carPlate = getIntent().getStringExtra(EXTRA_CAR_PLATE);
    }

    @Override
    public void initViews2() {
        // Paging and pull-to-refresh are both off, because the brands come from a single load in
        // onRefresh.
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);
        // Four types share the back-arrow bar. Only TYPE_SKIPPABLE_BINDING gets a skip text on the
        // right, and any other value sets no bar here.
        if (pageType == TYPE_BINDING || pageType ==TYPE_ITEM_FEE_REFRESH || pageType == TYPE_MON_CARD || pageType == TYPE_NO_SECRET_PAY) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.select_car_brand_title), null, 0, 0);
        } else if (pageType == TYPE_SKIPPABLE_BINDING) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_CENTERTEXT_RIGHT_TEXT, getString(R.string.select_car_brand_title), getString(R.string.bt_skip), 0, 0);
            actionbar.getTv_actionbar_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skipping leaves the brand unset and opens the plate list, the same place a
                    // saved brand leads for this type.
                    NetworkUtils.navigateTo(mActivity, BindingCarNumListActivity.class);
                    EventTracker.reportEvent(mActivity, "SettingCarTypeClickSkip");
                    finish();
                }
            });
        }

        brandDialog = new CarBrandDialog(mActivity, R.style.brand_dialog_style);
        brandDialog.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes the dialog adapter's data directly. pageType goes to
                // the presenter along with the plate and the chosen entry.
                presenter.saveBrand(carPlate, (CarBrandEntity) brandDialog.getAdapter().getData().get(position), pageType);
            }
        });

        setupHotBrandHeader();
        initBrandList();
        initLetterBar();
    }

    @Override
    protected void onRefresh() {
        // A network type of 0 shows the error view instead of calling the presenter.
        if (NetworkUtils.getNetworkType(mActivity) == 0) {
            showNetworkError();
        } else {
            presenter.loadBrands();
        }
    }

    private void setupHotBrandHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_car_brand_header, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        brandHeaderList = (RecyclerView) headerView.findViewById(R.id.gv_hot);
        brandHeaderList.setLayoutManager(layoutManager);
        brandHeaderList.setLayoutManager(new GridLayoutManager(this,4));
        hotBrandAdapter = new HotCarBrandAdapter(mActivity, new ArrayList<CarBrandEntity>());
        brandHeaderList.setAdapter(hotBrandAdapter);
        // The click position is reduced by the adapter's header count before indexing its data.
        // With one header, for example, a tap at position 1 reads entry 0.
        hotBrandAdapter.setItemClickListener((view, position) -> presenter.searchBrand(((CarBrandEntity) hotBrandAdapter.getData().get(position - hotBrandAdapter.getHeaderCount())).id));
    }

    private void initBrandList() {
        // listAdapter belongs to the base list activity. It starts with an empty list and is
        // filled later by showBrand.
        listAdapter = new CarBrandIndexAdapter(mActivity, new ArrayList<CarBrandEntity>()); //索引式子的适配器
        listAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.searchBrand(((CarBrandEntity) listAdapter.getData().get(position)).id);
            }
        });
        setupLetterBarList();
    }

    private void initLetterBar() {
        letterBar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {
            @Override
            public void onLetterSelected(String letter) {
                // The hot key label maps to the very top, where the hot-brand header sits when it
                // is present.
                if (mActivity.getString(R.string.select_car_brand_hot_key).equals(letter)) { //滑动到了最顶部
                    recyclerView.scrollToPosition(0);
                } else {
                    int position = ((CarBrandIndexAdapter) (listAdapter)).getPositionForLetter(letter); //根据字母得到相应的位置
                    if (position >= 0) {
                        // A letter with no brands gives a negative position and is ignored.
                        // Otherwise the list's header count is added, so with the hot header
                        // present a letter at index 3 scrolls to position 4.
                        recyclerView.scrollToPosition(position + listAdapter.getHeaderCount());
                    }
                }
            }
        });
    }

    @Override
    public void showBrand(CarBrandEntity data) {
        // The indexed list is filled first, because the letter sets below are computed from its
        // data.
        listAdapter.setData(data.brand);
        if (data.hot != null && data.hot.size() > 0) {
            // The hot header is added, and getLetters is asked for the hot variant, only when the
            // hot list is non-empty. An empty or null hot list gets the plain letter set.
            listAdapter.addHeaderView(headerView);
            hotBrandAdapter.setData(data.hot);
            letterBar.setLetterSet(((CarBrandIndexAdapter) listAdapter).getLetters(true));
        } else {
            letterBar.setLetterSet(((CarBrandIndexAdapter) listAdapter).getLetters(false));
        }
        // Forces the letter bar to redraw with the new set.
        letterBar.invalidate();
    }

    @Override
    public void showBrandList(List<CarBrandEntity> data) {
        // Hands the search result to the dialog, whose item clicks trigger the save in initViews2.
        brandDialog.setData(data);
    }

    @Override
    public void showDetail(CarBrandEntity data) {
        // TYPE_BINDING, TYPE_SKIPPABLE_BINDING and any unlisted value all fall through to the last
        // branch and open the plate list. The fee-refresh type only posts a bus event and opens
        // nothing.
        if(pageType == TYPE_ITEM_FEE_REFRESH){
            //刷新车费
            RxBus.getDefault().post(true, "RefreshItemFeeData");
        }else if(pageType ==TYPE_MON_CARD){
            //开启包月界面
            NetworkUtils.navigateTo(this,MonCardActivity.class);
        }else if(pageType ==TYPE_NO_SECRET_PAY){
            //开启代缴车费界面
            NetworkUtils.navigateTo(this,NoSecretPayActivity.class);
        } else {
            //开启我的车牌界面
            NetworkUtils.navigateTo(this, BindingCarNumListActivity.class);
        }
        // Runs for every type, so this page never stays beneath the screen it routes to.
        finish();
    }
}
