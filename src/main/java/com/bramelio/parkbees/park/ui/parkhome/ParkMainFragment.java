/*
 * Hosts the park tab as a two-page pager: the parking list at index 1 and the map at index 0. The
 * pages change only through code, because touches on the pager are swallowed. Each page switch
 * swaps the action bar layout and its listeners, records the page in the static currentPage, and
 * tells the map and list fragments whether they are shown. The selected city is kept in
 * DBPreferences and is read and written here. If it is empty it is filled from the located city or
 * the default strings. On start, a dialog offers to switch to the located city.
 */
package com.bramelio.parkbees.park.ui.parkhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.ui.activity.MessageActivity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.ui.activity.SearchActivity;
import com.bramelio.parkbees.park.ui.activity.SelectCityActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.base.BaseFragment;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.fragment.pager.transformer.DepthPageTransformer;
import com.bramelio.parkbees.publics.ui.view.NoScrollViewPager;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 停车精灵fragment
 */
public class ParkMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Assigned in initPager, so it is null before onViewCreated runs; showLoginDialog,
     * showMainPage and getCurrentPageIndex need it set.
     */
    private NoScrollViewPager pager;
    /**
     * Created fresh in onAttach and handed to the pager by MainPagerAdapter.getItem, which returns
     * these same instances.
     */
    public ParkingListFragment listFragment;
    public ParkMapFragment mapFragment;

    /**
     * Page indices into the pager; the adapter maps 1 to the list and 0 to the map.
     */
    public static int pageMain = 1;
    public static int pageMap = 0;
    /**
     * Static, so its value outlives this fragment and is shared by every instance; its default of
     * 0 equals pageMap, so the map mode applies until a list page is selected.
     */
    public static int currentPage;

    /**
     * New child fragments are built on every attach, before the view and pager exist, so the
     * adapter always has both pages to return.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        listFragment = new ParkingListFragment();
        mapFragment = new ParkMapFragment();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_park, container, false);
    }

    @Override
    protected void onViewCreated(View view) {
        // Chooses the action bar layout from the page recorded last time, because the pager's own
        // selection callback has not fired yet for this view.
        if (currentPage == pageMain) {
            setActionBar(ActionBarType.ACTIONBAR_TYPE_OF_MAIN, null, null, R.drawable.near_top_logo, R.drawable.certify_park_map);
            setupMainListeners();
        } else if (currentPage == pageMap) {
            setActionBar(ActionBarType.ACTIONBAR_TYPE_OF_MAP, null, null, R.drawable.near_top_logo, R.drawable.certify_park_map);
            setupMapListeners();
        }
        // Run before the pager is built so that the selected city is filled in before any page can
        // read it.
        clearInput();
        initPager(view);

        // A pending request for the list page is consumed here: the flag is reset to pageMap, so a
        // later view creation does not open the list again. It must follow initPager, because
        // showMainPage uses the pager.
        if (MainActivity.pendingSelectTab == pageMain) {
            MainActivity.pendingSelectTab = ParkMainFragment.pageMap;
            showMainPage();
        }
    }

    @Override
    public void initParams() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Called for each programmatic page change. It rebinds the listeners for the new action
        // bar layout and updates currentPage, which onStart, onVisible and the city handlers rely
        // on.
        if (position == pageMain) {
            setActionBar(ActionBarType.ACTIONBAR_TYPE_OF_MAIN, null, null, R.drawable.near_top_logo, R.drawable.certify_park_map);
            setupMainListeners();
            mapFragment.onInvisible();
            currentPage = pageMain;
            if (listFragment != null) {
                listFragment.clearInput();
            }
        } else if (position == pageMap) {
            setActionBar(ActionBarType.ACTIONBAR_TYPE_OF_MAP, null, null, R.drawable.near_top_logo, R.drawable.certify_park_map);
            setupMapListeners();
            mapFragment.onVisible();
            currentPage = pageMap;
            ((MainActivity) activity).setBottomBarVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only fills in a missing selection and leaves an existing one alone. If the located city is
     * valid it is copied; otherwise the default name and code strings are stored.
     */
    public void clearInput() {
        if (TextUtils.isEmpty(DBPreferences.getDefault(activity).getSelectCityName())) {
            if (DBPreferences.getDefault(activity).isLocationCityValid()) {
                DBPreferences.getDefault(activity).setSelectCityName(DBPreferences.getDefault(activity).getLocationCityName());
                DBPreferences.getDefault(activity).setSelectCityCode(DBPreferences.getDefault(activity).getLocationCityCode());
            } else {
                DBPreferences.getDefault(activity).setSelectCityName(activity.getString(R.string.default_city));
                DBPreferences.getDefault(activity).setSelectCityCode(activity.getString(R.string.default_city_seria));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The prompt appears only when MainActivity is in front, the park tab is current and the
        // list page is showing, so a start on another tab or on the map shows no dialog.
        if (App.getInstance().getCurrentActivity() != null
                && App.getInstance().getCurrentActivity().getClass() == MainActivity.class
                && GlobalState.currentTab == MainActivity.TAB_PARK) {
            if (currentPage == pageMain) {
                //  当前在停车精灵主页时，弹切换对话框
                promptSwitchCity();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the city label from preferences on each resume, so a city stored while another
        // activity was in front is shown.
        if (actionBar.getCityText() != null) {
            actionBar.getCityText().setText(DBPreferences.getDefault(activity).getSelectCityName());
        }
    }

    /**
     * 当前定位区域与所选区域不同的时候，弹框提示切换
     */
    private void promptSwitchCity() {
        final String cityName = DBPreferences.getDefault(activity).getLocationCityName();
        final String cityCode = DBPreferences.getDefault(activity).getLocationCityCode();
        // The dialog appears only when the located city is valid and its name differs from the
        // stored selection.
        if (DBPreferences.getDefault(activity).isLocationCityValid()
                && !cityName.equals(DBPreferences.getDefault(activity).getSelectCityName())) {
            String message = activity.getString(R.string.dialog_switch_city_tip, cityName);
            String sureText = activity.getString(R.string.dialog_switch_city_ok_bt);
            String cancelText = activity.getString(R.string.dialog_switch_city_cancel_bt);
            // The highlight assumes the formatted tip places the city name at offset 7. A
            // 3-character name is coloured over characters 7 to 10, so the tip string must contain
            // at least that many characters.
            int startIndex = 7;
            int endIndex = startIndex + cityName.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(message);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.black));
            builder.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ConfirmDialog dialog = new ConfirmDialog.Builder(activity).setMessage(message)
                    .setSureText(sureText).setCancelText(cancelText).setCallback(new ConfirmDialog.ButtonCallback() {
                        @Override
                        public void onSureClick(View view) {
                            DBPreferences.getDefault(activity).setSelectCityCode(cityCode);
                            // Every 市 character is removed from the stored name, while the label
                            // at the next line gets the name as located.
                            DBPreferences.getDefault(activity).setSelectCityName(cityName.replace("市", ""));
                            actionBar.getCityText().setText(cityName);
                            // After the switch, the fragment for the visible page is refreshed and
                            // the hidden map is told it is not shown.
                            if (currentPage == pageMain) {
                                listFragment.clearInput();
                                mapFragment.onInvisible();
                            } else if (currentPage == pageMap) {
                                listFragment.onInvisible();
                                mapFragment.onVisible();
                            }
                        }

                        @Override
                        public void onCancelClick(View view) {
                        }
                    }).build();
            dialog.show();
            // The coloured text is set after show(), replacing the plain message passed to the
            // builder.
            dialog.setMessageStyled(builder);
        }
    }

    private void initPager(View view) {
        pager = (NoScrollViewPager) view.findViewById(R.id.vp_fra_mainPark_viewpager);
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Reverse drawing order is passed as true, together with the depth animation, for the
        // programmatic page changes.
        pager.setPageTransformer(true, new DepthPageTransformer());
        pager.addOnPageChangeListener(this);

        // Returning true consumes every touch, so swiping never changes the page; only
        // setCurrentItem does.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 切换到地图页面
     */
    public void showLoginDialog() {
        // Moves the pager to the map page with animation; onPageSelected then switches the action
        // bar to the map layout.
        pager.setCurrentItem(pageMap, true);
    }

    /**
     * 显示停车精灵列表
     */
    public void showMainPage() {
        ((MainActivity) activity).setBottomBarVisibility(View.GONE);
        // The bottom bar is hidden first, then the list page is selected, which triggers
        // onPageSelected.
        pager.setCurrentItem(pageMain, true);
    }


    public int getCurrentPageIndex() {
        // Reads the pager's own index, which can differ from the static currentPage before the
        // first selection callback.
        return pager.getCurrentItem();
    }

    @Override
    protected void onVisible() {
        // Clearing a non-empty search field fires searchTextWatcher with empty text, which hides
        // the clear icon and calls listFragment.showLoginDialog, provided the main listeners were
        // bound.
        if (actionBar.getMainSearchEdit() != null && !TextUtils.isEmpty(actionBar.getMainSearchEdit().getText())) {
            actionBar.getMainSearchEdit().setText("");
        }
        if (currentPage == pageMain) {
            mapFragment.onInvisible();
        } else if (currentPage == pageMap) {
            listFragment.onInvisible();
            mapFragment.onVisible();
        }
    }

    @Override
    public void onInvisible() {
        // The map is always told it is hidden when this fragment is, whichever page is current.
        super.onInvisible();
        mapFragment.onInvisible();
    }

    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Hands back the instances built in onAttach; any index other than 0 or 1 yields null,
         * which getCount's value of 2 keeps out of range.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == pageMain) {
                return listFragment;
            } else if (position == pageMap) {
                return mapFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    protected void setupMainListeners() {

        // Runs each time the list layout becomes active, replacing the click listeners for the
        // city label, the clear icon and the map icon.
        actionBar.getCityText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkUtils.openActivity(activity, SelectCityActivity.class);
                EventTracker.reportEvent(activity, "ParkingListChangeCity");
            }
        });
        bindSearchListeners();
        actionBar.getmClearImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionBar.getMainSearchEdit().setText("");
            }
        });
        actionBar.getMainMapImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == actionBar.getMainMapImg()) {

                    // fromPage picks the action: 25 opens the message screen, 8 selects the home
                    // tab, and any other value moves to the map page. In every case the bottom bar
                    // is shown, the keyboard is hidden, and fromPage is set to -1, so the next
                    // click takes the default path.
                    if (((MainActivity) activity).fromPage == 25) {//查看我的消息
                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        activity.startActivity(intent);
                    } else if (((MainActivity) activity).fromPage == 8) {
                        ((MainActivity) activity).onTabSelectionEvent(new Integer[]{MainActivity.TAB_HOME});
                    } else {
                        showLoginDialog();
                    }
                    ((MainActivity) activity).setBottomBarVisibility(View.VISIBLE);
                    KeyboardUtils.hideKeyboard(activity, actionBar.searchEdit);//隐藏键盘

                    ((MainActivity) activity).fromPage = -1;//将标志位恢复
                } else if (v == actionBar.getMainClearImg()) {
                    actionBar.getMainSearchEdit().setText("");
                }
            }
        });
    }

    protected void bindSearchListeners() {
        // Adds the shared watcher and editor listener to the main search field; afterwards, both
        // edits and the search key go through this fragment.
        actionBar.getMainSearchEdit().addTextChangedListener(searchTextWatcher);
        actionBar.getMainSearchEdit().setOnEditorActionListener(searchEditorListener);
    }

    /**
     * 设置地图界面顶部搜索历史的监听
     */
    protected void setupMapListeners() {
        // Binds the map layout: the back icon returns to the list and tapping the search text
        // opens SearchActivity.
        ImageView backIcon = actionBar.getMapBackIcon();
        TextView search = actionBar.getMapEdit();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMainPage();
                EventTracker.reportEvent(activity, "NearClickLookParkingList");
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkUtils.openActivity(activity, SearchActivity.class);
            }
        });
    }

    TextWatcher searchTextWatcher = new TextWatcher() {
        CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Holds the text as it was before each edit; nothing else in this class reads it.
            lastText = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Forwards only when the field is empty after an edit, so the watcher resets the list
            // rather than starting a search; typed text is searched from the keyboard action.
            if (TextUtils.isEmpty(editable)) {
                onSearchTextChanged(editable.toString());
            }
        }
    };

    TextView.OnEditorActionListener searchEditorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // On the search action the trimmed text is searched; for example "  park " becomes
            // "park". Blank text shows a toast instead. Returning false lets the field's default
            // handling continue.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String input = actionBar.getMainSearchEdit().getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    if (listFragment != null) {
                        listFragment.search(input);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), R.string.search_park);
                }
            }
            return false;
        }
    };

    protected void onSearchTextChanged(String input) {
        // Only the length check uses the trimmed text, and the untrimmed input is what gets
        // searched. Three spaces give length 0, so the clear icon is hidden and the list is reset.
        int strLength = input.trim().length();
        if (listFragment != null) {
            if (strLength > 0) {
                actionBar.getMainClearImg().setVisibility(View.VISIBLE);
                listFragment.search(input);
            } else {
                actionBar.getMainClearImg().setVisibility(View.GONE);
                listFragment.showLoginDialog();
            }
        }
    }

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private float minScale = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            // position is the page's offset from the centre, in page widths, where 0 means centred
            // and 1 means one page to the right.
            int pageWidth = view.getWidth();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left
                // page
                view.setAlpha(1);
                // Pages at or left of centre stay at full size and opacity and slide normally.
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between minScale and 1)
                float scaleFactor = minScale + (1 - minScale) * (1 - Math.abs(position));
                // At position 0.5 the alpha is 0.5, the shift is half a width to the left, and the
                // scale is 0.75 + 0.25 × 0.5 = 0.875.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    public interface ParkEvents {
        /**
         * Event tag matched by onInitCityInfo's RxBusReact annotation.
         */
        String initCityInfoEvent = "initCityInfo";
    }

    @RxBusReact(clazz = SearchResultEntity.class, tag = "changemap")
    public void onSearchResult(SearchResultEntity entity) {
        // When ptype is 2, the map search label shows ploname inside the search_result format
        // string; any other type shows the name alone.
        if (entity.ptype == 2) {
            actionBar.getMapEdit().setText(getString(R.string.search_result, entity.ploname));
        } else {
            actionBar.getMapEdit().setText(entity.ploname);
        }
    }

    /**
     * 初始化城市信息事件
     *
     * @param useLocation 是否使用定位城市
     */
    @RxBusReact(clazz = Boolean.class, tag = ParkEvents.initCityInfoEvent)
    public void onInitCityInfo(Boolean useLocation) {
        // true copies the located city into the selection; false stores the default name and code.
        // In both cases the label and the current page's fragments are refreshed afterwards, as in
        // the switch dialog.
        if (useLocation) {
            DBPreferences.getDefault(activity).setSelectCityName(DBPreferences.getDefault(activity).getLocationCityName());
            DBPreferences.getDefault(activity).setSelectCityCode(DBPreferences.getDefault(activity).getLocationCityCode());
        } else {
            DBPreferences.getDefault(activity).setSelectCityName(activity.getString(R.string.default_city));
            DBPreferences.getDefault(activity).setSelectCityCode(activity.getString(R.string.default_city_seria));
        }
        actionBar.getCityText().setText(DBPreferences.getDefault(activity).getSelectCityName());
        if (currentPage == pageMain) {
            listFragment.clearInput();
            mapFragment.onInvisible();
        } else if (currentPage == pageMap) {
            listFragment.onInvisible();
            mapFragment.onVisible();
        }
    }
}
