/*
 * Shows the user's parking-fee history list with a header bar that filters it by park and by date
 * range, plus a selection mode for deleting records. The presenter created in initViews reads the
 * current filters back through getStartTime, getEndTime and getCarNo, so any filter change stores
 * its fields first and then calls loadData. Header views and the park picker are only created on
 * the first showParkHistory call, and the header click handlers depend on them. Both filter popups
 * share the vBg dimming overlay, and opening one first dismisses the other. A long press in the
 * adapter enters selection mode, and goBack or onRefreshComplete leaves it.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.ParkHistoryContract;
import com.bramelio.parkbees.mine.model.ParkHistoryModelImpl;
import com.bramelio.parkbees.mine.presenter.ParkFeeHistoryPresenter;
import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.mine.ui.adapter.ParkHistoryAdapter2;
import com.bramelio.parkbees.mine.ui.view.ParkingHistoryParkPickerView;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.ui.view.datepicker.ParkingHistoryDatePickerView;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.PopupHelper;

import java.util.List;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class ParkHistoryActivity extends BaseWithListViewActivity<ParkFeeHistoryPresenter>
		implements View.OnClickListener,
		ParkHistoryContract.ParkHistoryView {
	
	/**
	 * -1 means no date range has been confirmed yet; the date picker's onConfirm sets both values
	 * together.
	 */
	private long startTime=-1L;
	private long endTime=-1L;
	/**
	 * The comid of the park chosen in the park picker. It stays null until the first pick and is
	 * reselected in the picker each time that popup opens.
	 */
	private String parkId;
	private TextView tvPark, tvDate;
	private RelativeLayout rlSelectBottom;
	private ParkingHistoryParkPickerView parkPicker;
	private ParkingHistoryDatePickerView datePicker;
	private PopupHelper datePopup, parkPopup;
	/**
	 * headerView, vLine1 and vLine2 stay null until showParkHistory runs for the first time.
	 */
	private View vLine1, vLine2, headerView, vBg;
	private CheckBox cbAll;

	@Override
	public void initViews() {
		presenter = new ParkFeeHistoryPresenter(mActivity, this, new ParkHistoryModelImpl());
	}

	@Override
	public void initViews2() {
		setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.park_fee_history_title), getString(R.string.edit), 0, 0);
		actionbar.getIv_actionbar_back_left().setOnClickListener(this);
		listAdapter = new ParkHistoryAdapter2(this, null);
		rlSelectBottom = (RelativeLayout) findView(R.id.rl_select_bottom);
		vBg = ParkHistoryActivity.this.findView(R.id.v_bg);
		statusView = (MultipleStatusView) ParkHistoryActivity.this.findView(R.id.multiple_status_view);
		// The overlay fills the parent but starts 57dp below the top, leaving that strip
		// uncovered.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = DensityUtils.dip2px(ParkHistoryActivity.this.mActivity, 57.0f);
		vBg.setLayoutParams(params);
		cbAll = (CheckBox)findView(R.id.cb_all);
		findView(R.id.bt_del).setOnClickListener(this);
		vBg.setOnClickListener(this);
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Select-all. With count = presenter.getHistoryCount() = 10 and 25 loaded rows,
				// nothing selected gives a tip and then showFirstTenItems. If 3 rows are already
				// selected, it gives the tip and unchecks the box, which re-enters this listener
				// with false and clears those 3 too.
				if (isChecked){
					if(((ParkHistoryAdapter2)listAdapter).getSelectedItems().size() > 0 && ((ParkHistoryAdapter2)listAdapter).getData().size() > presenter.getHistoryCount()){
						ToastUtils.show(mActivity, mActivity.getString(R.string.common_del_tip, presenter.getHistoryCount()));
						cbAll.setChecked(false);
					}else{
						if (((ParkHistoryAdapter2)listAdapter).getData().size() > presenter.getHistoryCount()){
							ToastUtils.show(mActivity, mActivity.getString(R.string.common_del_tip, presenter.getHistoryCount()));
						}
						((ParkHistoryAdapter2)listAdapter).showFirstTenItems();
					}
				}else{
					((ParkHistoryAdapter2)listAdapter).clearSelection();
				}
			}
		});
		((ParkHistoryAdapter2)listAdapter).setOnItemCheckedListener(new ParkHistoryAdapter2.OnItemCheckedListener() {
			@Override
			public void onItemChecked(CompoundButton button, boolean checked) {
				// Unchecking a row while the adapter reports exactly one selected item clears the
				// select-all box, which in turn runs clearSelection above.
				if (!checked && ((ParkHistoryAdapter2)listAdapter).getSelectedItems().size() == 1)
					cbAll.setChecked(false);
			}
		});
		((ParkHistoryAdapter2)listAdapter).setOnSelectModeListener(new ParkHistoryAdapter2.OnSelectModeListener() {
			@Override
			public void onLongPress() {
				// Pull-to-refresh is disabled while selecting so a reload cannot swap rows under
				// the selection; onRefreshComplete enables it again.
				rlSelectBottom.setVisibility(View.VISIBLE);
				setRefreshEnabled(false);
			}
		});
		setupRecyclerView();
		recyclerView.setPadding(0, DensityUtils.dip2px(mActivity, 12f), 0, 0);
	}

	@Override
	protected void loadData() {
		// Used after every filter change: the presenter pulls startTime, endTime and parkId
		// through the getters, and doRefresh then reloads the list.
		if (presenter != null) {
			presenter.loadMore();
		}
		doRefresh();
	}

	@Override
	public void onClick(View view) {
		// Rapid repeat taps are dropped for every button handled here.
		if(NetworkUtils.isFastClick())
			return;
		switch (view.getId()) {
		case R.id.rl_date:
			// The underline and yellow text mark the active tab. The date tab shows vLine2, and
			// the park tab below shows vLine1.
			vLine1.setVisibility(View.GONE);
			vLine2.setVisibility(View.VISIBLE);
			tvDate.setTextColor(mActivity.getResources().getColor(R.color.text_yellow));
			tvPark.setTextColor(mActivity.getResources().getColor(R.color.text_grey_subtitle_56));
			showDatePopup();
			break;

		case R.id.rl_park:
			vLine1.setVisibility(View.VISIBLE);
			vLine2.setVisibility(View.GONE);
			tvDate.setTextColor(mActivity.getResources().getColor(R.color.text_grey_subtitle_56));
			tvPark.setTextColor(mActivity.getResources().getColor(R.color.text_yellow));
			presenter.loadMore();
			showParkPopup();
			break;
			
		case R.id.v_bg:
			dismissParkPopup();
			dismissDatePopup();
			break;
		case R.id.iv_actionbar_back_left:
			goBack();
			break;
		case R.id.bt_del:
			if (((ParkHistoryAdapter2)listAdapter).getSelectedItems().size() > 0) {
				// A one-item confirmation list. Tapping it joins the selected ids with '@', e.g.
				// ids a, b, c become "a@b@c", and the isEmpty check keeps a separator off the
				// front. The joined string goes to presenter.loadParkHistory.
				new AlertDialog.Builder(mActivity).setItems(new String[]{mActivity.getString(R.string.is_del)}, (dialog, which) -> {
					String selectParks = "";
					List<ParkHistoryEntity> list = ((ParkHistoryAdapter2)listAdapter).getSelectedItems();
					if (list != null && list.size() > 0) {
						for (ParkHistoryEntity entity : list) {
							selectParks = TextUtils.isEmpty(selectParks) ? entity.id : selectParks + "@" + entity.id;
						}
					}
					presenter.loadParkHistory(selectParks);
				}).create().show();
			} else {
				// Tapping delete with nothing selected only shows a tip.
				ToastUtils.show(mActivity, R.string.park_fee_select_empty_tip);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Acts as a toggle: a second tap while the popup is showing closes it. The park popup is
	 * closed first, so its fade-out runs before this popup's fade-in and the overlay ends up
	 * visible.
	 */
	private void showDatePopup() {
		dismissParkPopup();
		if (datePopup == null) {
			datePopup = new PopupHelper(this);
			datePopup.setCancelable(false, false);
			datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Hides the overlay however the popup closes, not only through
					// dismissDatePopup.
					ParkHistoryActivity.this.vBg.setVisibility(View.GONE);
				}
			});
			ParkingHistoryDatePickerView.Builder builder = new ParkingHistoryDatePickerView.Builder(mActivity);
			builder.setOnDateSelectListener(new ParkingHistoryDatePickerView.OnDateSelectListener() {
				@Override
				public void onConfirm(long start, long end) {
					// Both bounds are stored before loadData so the presenter reads the new range.
					// The label shows them through DateUtils2.formatDate.
					startTime = start;
					endTime = end;
					tvDate.setText(mActivity.getString(R.string.park_fee_select_time, DateUtils2.formatDate(start), DateUtils2.formatDate(end)));
					dismissDatePopup();
					loadData();
				}

				@Override
				public void onCancel() {
					dismissDatePopup();
				}
			})
			.setSelectedStartYear(DateUtils2.getCurrentYear() - 1)
			.setSelectedStartMonth(DateUtils2.getCurrentMonth() - 1)
            .setSelectedStartDay(DateUtils2.getCurrentDay() - 1)
	        .setEndYear(DateUtils2.getCurrentYear())
            .setEndMonth(DateUtils2.getCurrentMonth())
            .setEndDay(DateUtils2.getCurrentDay())
	        .setStartYear(2015)
	        .setStartMonth(5)
	        .setStartDay(1);
            // The picker is built once, together with the popup, and is reused on every later
            // open.
            datePicker = builder.create();
		}
		if (!datePopup.isShowing()) {
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(500);
			vBg.startAnimation(anim);
			vBg.setVisibility(View.VISIBLE);
			// The popup is anchored to headerView, which showParkHistory must have set first.
			datePopup.show(datePicker, headerView, 1f);
		} else {
			dismissDatePopup();
		}
	}
	
	private void showParkPopup() {
		dismissDatePopup();
		if (parkPopup == null) {
			parkPopup = new PopupHelper(this);
			parkPopup.setCancelable(false, false);
			parkPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					ParkHistoryActivity.this.vBg.setVisibility(View.GONE);
				}
			});
			// Fixed 300dp height, converted to pixels for the current density.
			parkPopup.setHeight(DensityUtils.dip2px(mActivity, 300f));
		}
		if (!parkPopup.isShowing()) {
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(500);
			vBg.startAnimation(anim);
			vBg.setVisibility(View.VISIBLE);
			// Re-highlights the previously chosen park so the picker matches the header label.
			if(!TextUtils.isEmpty(parkId))
				parkPicker.setSelect(parkId);
			parkPopup.show(parkPicker, headerView, 1f);
		} else {
			dismissParkPopup();
		}
	}
	
	private void dismissDatePopup() {
		if (datePopup != null) {
			datePopup.dismiss();
		}
		// The overlay fades out and hides even when datePopup is null or already closed, so this
		// is safe to call from any state.
		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(500);
		vBg.startAnimation(anim);
		vBg.setVisibility(View.GONE);
	}
	
	private void dismissParkPopup() {
		if (parkPopup != null) {
			parkPopup.dismiss();
		}
		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(500);
		vBg.startAnimation(anim);
		vBg.setVisibility(View.GONE);
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public String getCarNo() {
		return parkId;
	}

	@Override
	public void showParkHistory(List<ParkHistoryEntity> parks) {
		// Wired once, on the first delivery of park data. Before that the rl_park and rl_date
		// clicks have no listeners, and parkPicker is null.
		if (headerView == null) {
			headerView=findView(R.id.parking_history_header);
			vLine1 = headerView.findViewById(R.id.v_line_1);
			vLine2 = headerView.findViewById(R.id.v_line_2);
			tvPark = (TextView) headerView.findViewById(R.id.tv_park);
			tvDate = (TextView) headerView.findViewById(R.id.tv_date);
			headerView.findViewById(R.id.rl_park).setOnClickListener(ParkHistoryActivity.this);
			headerView.findViewById(R.id.rl_date).setOnClickListener(ParkHistoryActivity.this);
			parkPicker = new ParkingHistoryParkPickerView(mActivity);
			parkPicker.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A picked row sets the header label from ploname and the filter from comid,
                    // reloads, then closes the popup.
                    ParkHistoryEntity item = (ParkHistoryEntity) parkPicker.getAdapter().getData().get(position);
                    tvPark.setText(item.ploname);
                    parkId = item.comid;
                    loadData();
                    dismissParkPopup();
                }
            });
		}
		if (parkPicker != null) {
			parkPicker.setData(parks);
		}
		// The whole filter header is hidden when the park list is null or empty.
		if (parks != null && parks.size() > 0) {
			headerView.setVisibility(View.VISIBLE);
		} else {
			headerView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed so that, in selection mode, it leaves the mode instead of closing the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Finishes the activity unless the adapter is in selection mode, in which case
	 * onRefreshComplete resets that mode.
	 */
	private void goBack(){
		if(listAdapter != null){
			if (((ParkHistoryAdapter2) listAdapter).isSelectMode()){
				onRefreshComplete();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}

	@Override
	public void onRefreshComplete() {
		// Does nothing outside selection mode. Unchecking cbAll after clearSelection may call
		// clearSelection again through its listener, which leaves the selection empty either way.
		if (((ParkHistoryAdapter2)listAdapter).isSelectMode()) {
			((ParkHistoryAdapter2)listAdapter).setSelectMode(false);
			listAdapter.notifyDataSetChanged();
			rlSelectBottom.setVisibility(View.GONE);
			((ParkHistoryAdapter2)listAdapter).clearSelection();
			cbAll.setChecked(false);
			setRefreshEnabled(true);
		}
	}

	@Override
	public void onDataLoaded(List data) {
		// After the base class applies the page, the number of rows that may be selected is capped
		// at presenter.getHistoryCount().
		super.onDataLoaded(data);
		((ParkHistoryAdapter2)listAdapter).setMaxSelectCount(presenter.getHistoryCount());
	}
}
