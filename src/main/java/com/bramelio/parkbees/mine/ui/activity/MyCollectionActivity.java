/*
 * Lists the user's saved parks without paging and lets each row be deleted. The adapter's delete
 * listener passes the row id to the presenter's saveNickname, and showNickname receives an id
 * back, removes the matching row from the local copy, and either redraws the list or shows an
 * empty state.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.NicknameContract;
import com.bramelio.parkbees.mine.entity.CollectionParkEntity;
import com.bramelio.parkbees.mine.model.NicknameModelImpl;
import com.bramelio.parkbees.mine.presenter.CollectionParkPresenter;
import com.bramelio.parkbees.mine.ui.adapter.CollectionParkAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseWithListViewActivity<CollectionParkPresenter> implements NicknameContract.NicknameView {


    /**
     * Local copy of the loaded rows that deletions are applied to; showNickname hands it to the
     * adapter.
     */
    private List<CollectionParkEntity> collectionList = new ArrayList<>();


    @Override
    public void initViews() {
        presenter = new CollectionParkPresenter(mActivity,this,new NicknameModelImpl());
    }

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.my_favorites_title),null,0,0);
        listAdapter = new CollectionParkAdapter(this,null);
        ((CollectionParkAdapter)listAdapter).setDeleteListener(new CollectionParkAdapter.OnDeleteListener() {
            @Override
            public void onDelete(String id) {
                ((CollectionParkPresenter)presenter ).saveNickname(id);
            }
        });
        setupRecyclerView();
        setLoadMoreEnabled(false);
    }

    @Override
    protected void onRefresh() {
        doRefresh();
    }


    @Override
    public void onDataLoaded(List list) {
        // The copy is rebuilt on each load, while the adapter gets the loaded list itself; a null
        // list leaves the copy empty.
        collectionList.clear();
        if(list!=null){
            collectionList.addAll(list);
        }
        listAdapter.setData(list);
    }

    @Override
    public void showNickname(String nickname) {
        // Only the first row whose id equals the argument is removed; an empty or null argument
        // removes nothing but still runs the empty check below.
        if(!TextUtils.isEmpty(nickname)){
            for(int i=0; i<collectionList.size(); i++){
                if(collectionList.get(i).id.equals(nickname)){
                    collectionList.remove(i);
                    break;
                }
            }
            listAdapter.setData(collectionList);
        }

        // When the last row is gone the empty-state message replaces the list.
        if(collectionList.size() == 0){
            showEmptyView();
        } else{
            listAdapter.notifyDataSetChanged();
        }
    }

    public void showEmptyView(){
        showStatusMessage(R.drawable.mine_favorite_none_data,getString(R.string.no_data_collection_park));
    }
}
