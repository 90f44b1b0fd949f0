/*
 * Lets the user pick a city from a grid loaded by CityListPresenter, or return to the located
 * city. Either choice writes the selected city code and name to DBPreferences, posts true on
 * "refreshParkingListPage" and closes the screen. cityName and cityCode hold the located city read
 * in initContent, and a header row shows it as a tappable entry.
 */
package com.bramelio.parkbees.park.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.contract.CityContract.CityListView;
import com.bramelio.parkbees.park.presenter.CityListPresenter;
import com.bramelio.parkbees.park.model.ParkRecordPresenter;
import com.bramelio.parkbees.park.entity.SelectCityEntity;
import com.bramelio.parkbees.park.ui.parkitem.CitySelectAdapter;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class SelectCityActivity extends BaseWithListViewActivity<CityListPresenter> implements View.OnClickListener, CityListView, BaseRecyclerAdapter.ItemClickListener {

    /**
     * The located city's name; when it is empty, the header shows a location-failed text instead.
     */
    protected String cityName;

    /**
     * 该字段，经常不是选中的城市，而选中城市之前当前切换的城市，也就是定位城市
     */
    protected String cityCode;

    @Override
    public void initViews() {
        presenter = new CityListPresenter(mActivity, this, new ParkRecordPresenter());
    }

    @Override
    protected void onRefresh() {
        // A refresh reloads the whole city list; load-more is disabled in initContent.
        presenter.loadCityList();
    }

    @Override
    public void initContent() {
        /** 设置底部上拉加载更多状态为disabled*/
        setLoadMoreEnabled(false);
        cityName = DBPreferences.getDefault(mActivity).getLocationCityName();
        cityCode = DBPreferences.getDefault(mActivity).getLocationCityCode();
    }

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.select_city_title), null, 0, 0);
        View header = View.inflate(mActivity, R.layout.layout_select_city_header, null);
        TextView tv_city_current = (TextView) header.findViewById(R.id.tv_city_current);
        listAdapter = new CitySelectAdapter(this, null);
        setupRecyclerView();
        listAdapter.addHeaderView(header);
        //GridView
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header takes all 3 columns and each city takes one, so cities fill rows of
                // three beneath a full-width header.
                return listAdapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        tv_city_current.setOnClickListener(this);
        listAdapter.setItemClickListener(this);
        if (TextUtils.isEmpty(cityName)) {
            tv_city_current.setText(getString(R.string.current_location_fail));
        } else {
            tv_city_current.setText(cityName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city_current://回到当前定位城市
                // The located code and name are saved as the selection only when DBPreferences
                // reports the located city valid; otherwise a toast is shown and the screen stays
                // open.
                if(DBPreferences.getDefault(mActivity).isLocationCityValid()){
                    DBPreferences.getDefault(mActivity).setSelectCityCode(cityCode);
                    DBPreferences.getDefault(mActivity).setSelectCityName(cityName);
                    RxBus.getInstance().post(true, "refreshParkingListPage");
                    finish();
                }else {
                    ToastUtils.show(mActivity, getString(R.string.current_location_city_none));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Saves the tapped city's citycodebd, and its name as returned by getCityNameClearSuffix,
        // as the selection.
        DBPreferences.getDefault(mActivity).setSelectCityCode(((SelectCityEntity) listAdapter.getData().get(position)).citycodebd);
        DBPreferences.getDefault(mActivity).setSelectCityName(((SelectCityEntity) listAdapter.getData().get(position)).getCityNameClearSuffix());
        RxBus.getInstance().post(true, "refreshParkingListPage");
        finish();

    }
}
