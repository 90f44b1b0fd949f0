/*
 * Shows the task list and opens the page linked from a task when that task may be acted on. The
 * list loads by refresh with no paging, and each load checks the second entry to set
 * hasCompletedBinding, which both the adapter and the click rule use. A tap navigates only for
 * tasks whose linkurl is numeric, either to the bank-card binding page or through PageJumpUtils.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.FTaskListEntity;
import com.bramelio.parkbees.beebox.presenter.TaskListPresenter;
import com.bramelio.parkbees.beebox.ui.adapter.TaskListAdapter;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.util.List;

/**
 * 任务列表
 */

public class FTaskListActivity extends BaseWithListViewActivity<TaskListPresenter> implements ListContract.ListView {
    /**
     * Set true once a load shows the second task as the finished task with linkurl 44; no code
     * here sets it back to false.
     */
    public boolean hasCompletedBinding;

    @Override
    public void initViews() {
        presenter = new TaskListPresenter(
                mActivity,
                FTaskListActivity.this,
                new PhoneBindPresenterStub()
        );
    }

    @Override
    protected void initContent() {
        showFooter=true;
    }

    @Override
    public void initViews2() {
        setLoadMoreEnabled(false);
        setActionbar(
                ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
                getString(R.string.f_task_list_title),
                null,
                0,
                0
        );
        listAdapter = new TaskListAdapter(mActivity, null);
        setEmptyText(getString(R.string.list_footer_f_task_tip));
        setupRecyclerView();
        recyclerView.setPadding(0, (int) getResources().getDimension(R.dimen.interval_item_height),0,0);
        listAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                FTaskListEntity entity= (FTaskListEntity) listAdapter.getData().get(position);
                // Taps act only when linkurl is numeric and the task is unfinished, or finished
                // with linkurl 45, or finished with linkurl 42 while binding is not complete;
                // other finished tasks do nothing.
                if ((entity.FStatus == FTaskListEntity.FStatus_Unfinished
                        || entity.FStatus == FTaskListEntity.FStatus_Finished && ((String.valueOf(42).equals(entity.linkurl) && !hasCompletedBinding) || (String.valueOf(45).equals(entity.linkurl)))) && GeoUtils.isNumeric(entity.linkurl)) {
                    if (String.valueOf(44).equals(entity.linkurl)){ //绑定银行卡任务
                        FTBindBankCardActivity.start3(mActivity,entity.taskContent);
                    }else {
                        // Integer.parseInt runs only after the isNumeric check in the condition
                        // has passed; linkurl 44 goes to the binding page instead.
                        PageJumpUtils.jumpTo(mActivity,Integer.parseInt(entity.linkurl),41);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        doRefresh();
    }

    @Override
    public void onDataLoaded(List list) {
        hideLoadingView();
        // Only the item at index 1 is inspected, so a null list or one shorter than two entries
        // leaves the flag unchanged.
        if (list!=null && list.size()>=2){
            FTaskListEntity entity= (FTaskListEntity) list.get(1);
            if (String.valueOf(44).equals(entity.linkurl) && entity.FStatus == FTaskListEntity.FStatus_Finished){
                hasCompletedBinding = true;
            }
        }
        ((TaskListAdapter)listAdapter).updateList(list,hasCompletedBinding);
    }
}
