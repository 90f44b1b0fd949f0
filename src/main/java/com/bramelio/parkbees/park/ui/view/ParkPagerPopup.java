/*
 * Bottom popup holding a horizontal looping pager of park info cards backed by the map presenter.
 * The constructor inflates and configures the pager and the popup window. updateAdapter then
 * creates the adapter on its first call and passes the presenter's latest results on later calls.
 * scrollToItem maps a result index onto the pager's looping positions. The popup is neither
 * focusable nor outside-touchable, so touches outside it are not consumed by the popup.
 */
package com.bramelio.parkbees.park.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.presenter.NearbyMapPresenter;
import com.bramelio.parkbees.park.ui.parkitem.ParkInfoPopupAdapter;
import com.bramelio.parkbees.publics.ui.view.LoopRecyclerViewPager;
import com.bramelio.parkbees.publics.ui.view.RecyclerViewPager;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 附近地图页面的PopupWindow
 */
public class ParkPagerPopup extends PopupWindow {

  protected LoopRecyclerViewPager pager;

  private Context context;

  private RecyclerViewPager.OnPageChangedListener pageChangeListener;
  private ParkInfoPopupAdapter adapter;
  private NearbyMapPresenter presenter;

  private RelativeLayout contentLayout;

  private int contentHeight;
  private int contentWidth;

  /**
   * 添加页面监听事件
   *
   * @param pageChangeListener 监听事件
   */
  public void setPageChangeListener(RecyclerViewPager.OnPageChangedListener pageChangeListener) {
    // Listeners are added rather than replaced, so each call registers one more.
    pager.addOnPageChangedListener(pageChangeListener);
  }

  /**
   * 构造
   *
   * @param context 上下文
   */
  public ParkPagerPopup(Context context, NearbyMapPresenter presenter) {
    super(context);
    this.context = context;
    this.presenter = presenter;
    initView();
  }

  /**
   * 初始化布局
   */
  private void initView() {
    contentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_park_pager,
        null, false);
    pager = (LoopRecyclerViewPager) contentLayout.findViewById(R.id.frag_viewpager);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context,
        LinearLayoutManager.HORIZONTAL, false);
    pager.setTriggerOffset(0.15f);
    pager.setFlingFactor(0.25f);
    pager.setLayoutManager(mLayoutManager);
    pager.setHasFixedSize(false);
    pager.setLongClickable(true);
    setContentView(contentLayout);
    setWidth(KeyboardUtils.getScreenWidth(context));
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(false);
    setOutsideTouchable(false);
    update();
    this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    this.setAnimationStyle(R.style.bottom_pop_window_anim_style);
    try {
      // measure(0, 0) passes UNSPECIFIED for both dimensions, so the stored sizes are the layout's
      // natural size before it is shown.
      contentLayout.measure(0, 0);
      contentWidth = contentLayout.getMeasuredWidth();
      contentHeight = contentLayout.getMeasuredHeight();
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  public void showAtBottom(View view) {
    if (!isShowing()) {
      // The popup sits 55dp above the bottom edge; calls made while it is showing are ignored, so
      // it is not moved.
      int bottomMargin = DensityUtils.dp2px(context, 55.0F);
      showAtLocation(view, Gravity.BOTTOM, 0, bottomMargin);
    }
  }


  @Override
  public void showAsDropDown(View anchor) {
    // On API 24 and later the height is set to the space between the anchor's visible bottom and
    // the screen bottom; e.g. a 1920px screen and an anchor bottom of 300 give 1620.
    if (Build.VERSION.SDK_INT >= 24) {
      Rect visibleFrame = new Rect();
      anchor.getGlobalVisibleRect(visibleFrame);
      int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
      setHeight(height);
    }
    super.showAsDropDown(anchor);
  }

  public void updateAdapter() {
    // The first call builds the adapter around the presenter, and later calls hand it the
    // presenter's current results.
    if (adapter == null) {
      adapter = new ParkInfoPopupAdapter(context, presenter);
      pager.setAdapter(adapter);
      pager.setLayout(true);
    } else {
      adapter.setData(presenter.getSearchResults());
    }
  }

  public void scrollToItem(int itemIdx, int currentPageIdx) {
    pager.setLayout(true);
    // Position = result count × page + item: with 5 results, page 3 and item 2 the pager moves to
    // 17.
    pager.moveToPosition(presenter.getResultCount() * currentPageIdx + itemIdx);
  }
}
