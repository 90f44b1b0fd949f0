/*
 * Shows nearby parking lots as a list, with the presenter loading results and the adapter
 * rendering them. initParams creates the presenter only while the park tab is current. Every later
 * refresh path (initData, clearInput, the RxBus refresh event, search) goes through that
 * presenter, so none of them load data if another tab was current at creation. search gives a
 * trimmed keyword to both the presenter and the adapter, while showLoginDialog clears both and
 * reloads. Tapping a row opens the lot's detail screen.
 */
package com.bramelio.parkbees.park.ui.parkhome;

import android.content.Intent;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.park.contract.ParkingListContract;
import com.bramelio.parkbees.park.model.ParkSearchPresenter;
import com.bramelio.parkbees.park.presenter.NearbyParkPresenter;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.ui.activity.ParkingLotDetailActivity;
import com.bramelio.parkbees.park.ui.parkitem.ParkResultAdapter;
import com.bramelio.parkbees.publics.base.BaseListFragment;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.utils.EventTracker;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * 附近页面停车场列表.
 */
public class ParkingListFragment extends BaseListFragment<NearbyParkPresenter>
    implements ParkingListContract.NearbyView {

  @Override
  public void initViews(View rootView) {
    adapter = new ParkResultAdapter(getActivity(), null);
    adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
      @Override
      public void onItemClick(View view, int index) {
        // The tapped index is read back from the adapter's current data, so the cast assumes every
        // item is a SearchResultEntity.
        openParkingDetail((SearchResultEntity) adapter.getData().get(index));
      }
    });
    initRecyclerView(rootView);
    // The list is padded at the top by one item-interval height, which offsets its first row.
    recyclerView.setPadding(0, (int) activity.getResources()
        .getDimension(R.dimen.interval_item_height), 0, 0);
  }

  @Override
  protected void initData() {
    clearInput();
  }

  @Override
  public void clearInput() {
    // Both checks are needed: presenter stays null unless initParams ran on the park tab, and
    // refreshes are skipped while another tab is shown.
    if (presenter != null && GlobalState.currentTab == MainActivity.TAB_PARK) {
      presenter.refresh();
    }
  }

  @Override
  public void initParams() {
    if (GlobalState.currentTab == MainActivity.TAB_PARK) {
      presenter = new NearbyParkPresenter(activity, this, new ParkSearchPresenter());
    }
  }

  public void showLoginDialog() {
    if (adapter != null && presenter != null) {
      presenter.setKeyword(null);
      presenter.refresh();
      ((ParkResultAdapter) adapter).setHighlightKeyword("");
    }
  }


  public void search(String keyword) {
    if (adapter != null) {
      // keyword must be non-null; trimming means "  lot " is searched and highlighted as "lot".
      applySearchKeyword(keyword.trim());
      ((ParkResultAdapter) adapter).setHighlightKeyword(keyword.trim());
    }
  }

  /**
   * Assumes presenter exists, which holds only when initParams ran while the park tab was current.
   */
  public void applySearchKeyword(String keyword) {
    presenter.setKeyword(keyword);
    presenter.refresh();
  }

  private void openParkingDetail(SearchResultEntity park) {
    // The event is reported before the null check, so it is recorded even when no park is passed.
    EventTracker.reportEvent(activity, "ParkingListParkingDetail");
    if (park != null) {
      Intent intent = new Intent(getActivity(), ParkingLotDetailActivity.class);
      intent.putExtra("extra_parking_data", park);
      intent.putExtra("extra_is_favorite", false);
      // REORDER_TO_FRONT brings an existing detail activity forward instead of stacking another
      // one.
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      getActivity().startActivity(intent);
    }
  }

  /**
   * Posting a Boolean on this tag reloads the list; the boolean's value is ignored.
   */
  @RxBusReact(clazz = Boolean.class, tag = RxBusEvents.REFRESH_PARKING_LIST_EVENT)
  public void onRefreshParkingList(boolean event) {
    clearInput();
  }

  public interface RxBusEvents {
    String REFRESH_PARKING_LIST_EVENT = "refreshParkingListPage";
  }
}
