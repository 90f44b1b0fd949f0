/*
 * Renders task rows with name, description, icon, a marker for early positions, and one of three
 * status views chosen from FStatus, linkurl and the certified flag. Callers pass certified
 * together with a new list through updateList, and convert reads it for every row.
 */
package com.bramelio.parkbees.beebox.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.FTaskListEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 新手任务列表
 */
public class TaskListAdapter extends BaseRecyclerAdapter<FTaskListEntity> {

    public TaskListAdapter(Activity context, List<FTaskListEntity> list) {
        super(context, list);
    }

    /**
     * Read by convert on each bind. Assigning it directly does not rebind any row, whereas
     * updateList sets it and then calls refreshData.
     */
    public boolean certified;

    /**
     * certified is assigned before refreshData, so any binding that call starts already reads the
     * new value.
     */
    public void updateList(List<FTaskListEntity> list, boolean certified) {
        this.certified = certified;
        refreshData(list);
    }

    @Override
    public void convert(ViewHolder holder, FTaskListEntity entity) {
        holder.setText(R.id.tv_top_text, entity.FName);
        holder.setText(R.id.tv_bottom_text, entity.FDescribe);

        TextView iv_status_un_done = (TextView) holder.getView(R.id.iv_status_un_done);

        TextView iv_top = (TextView) holder.getView(R.id.iv_top);
        TextView iv_status_unlock = (TextView) holder.getView(R.id.iv_status_unlock);
        ImageView iv_status_done = (ImageView) holder.getView(R.id.iv_status_done);
        // iv_top is shown while currentPosition is 3 or less and hidden otherwise.
        if (currentPosition <= 3) {
            iv_top.setVisibility(View.VISIBLE);
        } else {
            iv_top.setVisibility(View.GONE);
        }

        // For finished tasks, linkurl picks the view. "42" shows the re-certification text unless
        // certified is true, "45" always shows the retry text, and any other value shows the done
        // image with iv_status_un_done INVISIBLE.
        if (entity.FStatus == FTaskListEntity.FStatus_Finished) {
            if (String.valueOf(42).equals(entity.linkurl) && !certified) {
                iv_status_un_done.setVisibility(View.VISIBLE);
                iv_status_unlock.setVisibility(View.GONE);
                iv_status_done.setVisibility(View.GONE);
                iv_status_un_done.setText(R.string.f_task_risk_re_certification);
            } else if (String.valueOf(45).equals(entity.linkurl)) {
                iv_status_un_done.setVisibility(View.VISIBLE);
                iv_status_unlock.setVisibility(View.GONE);
                iv_status_done.setVisibility(View.GONE);
                iv_status_un_done.setText(R.string.f_task_risk_evaluation_retry);
            } else {
                iv_status_un_done.setVisibility(View.INVISIBLE);
                iv_status_unlock.setVisibility(View.GONE);
                iv_status_done.setVisibility(View.VISIBLE);
            }
        } else if (entity.FStatus == FTaskListEntity.FStatus_Unfinished) {
            iv_status_un_done.setVisibility(View.VISIBLE);
            iv_status_unlock.setVisibility(View.GONE);
            iv_status_done.setVisibility(View.GONE);
        } else if (entity.FStatus == FTaskListEntity.FStatus_Unlocked) {
            iv_status_un_done.setVisibility(View.INVISIBLE);
            iv_status_unlock.setVisibility(View.VISIBLE);
            iv_status_done.setVisibility(View.GONE);
        }

        ImageLoaderHelper.displayLogoImage(context, (ImageView) holder.getView(R.id.iv_icon), entity.FIcon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_f_task_list;
    }

}
