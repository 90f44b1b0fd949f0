/*
 * Searches parks by keyword and, while the box is empty, lists saved search history with a
 * clear-all footer. The keyboard search action goes through search(), which hands the keyword to
 * SearchHistoryPresenter and stores it in the static lastKeyword so doRefresh can repeat it.
 * Tapping a row saves it to the local database, posts it on the "changemap" RxBus channel and
 * closes the screen. When fromPage is 25 or 8, it first reopens the main screen. The back button
 * also reads fromPage, and onDestroy resets lastKeyword.
 */
package com.bramelio.parkbees.park.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.ui.activity.MessageActivity;
import com.bramelio.parkbees.park.contract.SearchContract.SearchView;
import com.bramelio.parkbees.park.model.ParkNavPresenter;
import com.bramelio.parkbees.park.presenter.SearchHistoryPresenter;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.ui.parkhome.ParkMainFragment;
import com.bramelio.parkbees.park.ui.parkhome.ParkMapFragment;
import com.bramelio.parkbees.park.ui.parkitem.NearbySearchAdapter;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.db.DataBaseHelper;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.litesuits.orm.db.DataBase;

import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class SearchActivity extends BaseWithListViewActivity<SearchHistoryPresenter> implements View.OnClickListener, SearchView {

    /**
     * 搜素的输入框,切换状态
     */
    private EditText searchEditText;

    /**
     * Footer that deletes all history; showResults adds it only when no footer is attached, and
     * onDataLoaded removes it for search results.
     */
    private View footView;

    /**
     * 判断从哪个页面进入
     */
    private int fromPage = -1;

    @Override
    public void initViews() {
        presenter = new SearchHistoryPresenter(mActivity, this, new ParkNavPresenter());
    }

    @Override
    public void initContent() {
        //判断从哪个页面进入
        if (getIntent().hasExtra("extra_from_page")) {
            fromPage = getIntent().getIntExtra("extra_from_page", fromPage);
        }
    }

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_SEARCH, null, null, 0, 0);
        actionbar.getIv_actionbar_back_left().setOnClickListener(this);

        baseRootLayout.setVisibility(View.GONE);

        setupSearchBox();

        //RecyclerView
        listAdapter = new NearbySearchAdapter(this, null);
        listAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The keyboard is hidden before leaving. Saving the tapped entity is what makes it
                // show up in later history lists; a null entry is not saved but is still posted.
                KeyboardUtils.hideSoftInput(SearchActivity.this, searchEditText);
                DataBase db = DataBaseHelper.getInstance(mActivity).getDataBase();
                SearchResultEntity bean = (SearchResultEntity) listAdapter.getData().get(position);
                if (bean != null) {
                    db.save(bean);
                }

                ParkMapFragment.skipRefresh = true;
                RxBus.getInstance().post(bean, "changemap");
                //进入地图页面
                if (SearchActivity.this.fromPage == 25 || fromPage == 8) {
                    Intent data = new Intent();
                    data.addCategory(Intent.CATEGORY_DEFAULT);
                    data.setDataAndType(Uri.parse("intent://www.app.example/tomain"),
                            "parkbees/main");
                    data.putExtra("extra_from_page", fromPage);
                    startActivity(data);

                    Integer[] CITYSELECTINTENT = new Integer[]{MainActivity.TAB_PARK, ParkMainFragment.pageMap};
                    RxBus.getInstance().post(CITYSELECTINTENT, "setTabSelection");
                }
                fromPage = -1;
                finish();
            }
        });

        setupRecyclerView();
        recyclerView.setPadding(0, (int) mActivity.getResources().getDimension(R.dimen.interval_item_height), 0, 0);
        footView = ((LayoutInflater) SearchActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.include_list_footview_searchkey, null);
        footView.setOnClickListener(this);

        //如果当前历史记录不为空,则显示，但并不进行搜索^_^
        if (presenter.getHistory().size() > 0) {
            SearchResultEntity resultEntity = presenter.getHistory().get(0);
            searchEditText.setText(resultEntity.ploname);
        }
    }

    @Override
    protected void loadData() {
        // The first load shows history, not search results.
        showResults(presenter.getHistory());
    }

    private void setupSearchBox() {
        searchEditText = actionbar.getmEtSearch();
        searchEditText.setOnClickListener(this);
        actionbar.getmBtnClearSearchText().setOnClickListener(this);
        // 键盘，搜索监听

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and returning false lets the editor's default
                // handling run too. Input that is empty after trimming shows a prompt toast
                // instead of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        search(key, true);
                    } else ToastUtils.show(getApplicationContext(), R.string.search_park);

                }
                return false;
            }
        });
        searchEditText.requestFocus();
        searchEditText.setFocusable(true);

        //搜索框输入监听，点击清除按钮情况下首页搜索框显示搜索历史
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Clearing the text, by hand or with the clear button, reloads history; non-empty
            // edits start no search.
            @Override
            public void afterTextChanged(Editable s) {
                //检测输入字符串的长度是否为空
                if (TextUtils.isEmpty(s))
                    showResults(presenter.getHistory());
            }
        });
    }

    @Override
    public void showLoading() {
        actionbar.getPb_search_loadding().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        actionbar.getPb_search_loadding().setVisibility(View.GONE);
    }

    @Override
    protected void doRefresh() {
        // A refresh repeats the keyword last stored by search(); after onDestroy that keyword is
        // "".
        presenter.search(SearchHistoryPresenter.lastKeyword, true);
    }

    //所有执行搜索地方的集合
    protected void search(String key, boolean isFresh) {
        if (TextUtils.isEmpty(key))
            ToastUtils.show(this, R.string.search_park);
        else {
            // lastKeyword is updated only after a non-empty search has been handed to the
            // presenter.
            presenter.search(key, isFresh);
            SearchHistoryPresenter.lastKeyword = key;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_clear:
                searchEditText.setText("");
                break;
            case R.id.list_footview:
                //点击删除所有的历史记录
                DataBaseHelper.getInstance(getApplicationContext()).getDataBase().deleteAll(SearchResultEntity.class);
                // After every SearchResultEntity row is deleted, the history list is reloaded, the
                // footer is removed and the no-history message is shown.
                showResults(presenter.getHistory());
                onStatusChanged(65537);
                listAdapter.removeFooterView(footView);
                showStatusMessage(R.drawable.certify_park_none_data, mActivity.getString(R.string.search_park_has_no_history));
                break;
            case R.id.iv_actionbar_back_left://返回上一个界面前的处理
                //信息中心跳转过来
                if (fromPage == 25) {
                    startActivity(new Intent(this, MessageActivity.class));
                } else if (fromPage == 8) {
                    RxBus.getInstance().post(new Integer[]{MainActivity.TAB_HOME}, "setTabSelection");
                }
                // Caller 25 reopens MessageActivity and caller 8 posts a home-tab selection; any
                // other value just closes the screen.
                fromPage = -1;
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // lastKeyword is static, so it is cleared here to stop it carrying over to the next search
        // screen.
        SearchHistoryPresenter.lastKeyword = "";
        DataBaseHelper.getInstance(this).clearConText();
        if (KeyboardUtils.isSoftInputShown(this)) {
            KeyboardUtils.hideSoftInput(this, searchEditText);
        }
    }

    /**
     * An empty list shows the no-history message and drops the footer; a non-empty list attaches
     * the footer only if none is present, which avoids duplicate footers.
     */
    public void showResults(List<SearchResultEntity> list) {
        listAdapter.setData(list);

        if (list.isEmpty()) {
            showStatusMessage(R.drawable.certify_park_none_data, mActivity.getString(R.string.search_park_has_no_history));
            listAdapter.removeFooterView(footView);
        } else {
            if (listAdapter.getFooterCount() == 0)
                listAdapter.addFooterView(footView);
        }
    }

    @Override
    public void onDataLoaded(List list) {
        // The footer is removed before the base class shows the results, so the clear-history
        // entry does not sit under search results.
        listAdapter.removeFooterView(footView);
        super.onDataLoaded(list);
    }

}
