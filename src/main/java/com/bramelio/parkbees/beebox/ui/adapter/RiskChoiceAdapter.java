/*
 * Shows each answer choice of the risk questionnaire as one item_risk_evaluation_list row, with
 * its text and a selected or unselected box image driven by the choice's isChoice flag.
 */
package com.bramelio.parkbees.beebox.ui.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.FTRiskEvaluationEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 风险问卷调查
 */
public class RiskChoiceAdapter extends BaseRecyclerAdapter<FTRiskEvaluationEntity.Choice> {


    public RiskChoiceAdapter(Activity context, List<FTRiskEvaluationEntity.Choice> list) {
        super(context, list);
    }

    @Override
    public void convert(ViewHolder holder, FTRiskEvaluationEntity.Choice entity) {
        TextView textView = (TextView) holder.getView(R.id.tv_content);
        // The text is value, then the "、" separator, then content, so value "A" and content "Under
        // 1 year" show as "A、Under 1 year".
        textView.setText(entity.value.concat("、").concat(entity.content));
        ImageView imageView = (ImageView) holder.getView(R.id.iv_box);
        // Both branches set the image, so a reused row never keeps another choice's selection
        // mark.
        if (entity.isChoice) {
            imageView.setImageResource(R.drawable.mine_money_tasklist_selected);
        } else {
            imageView.setImageResource(R.drawable.mine_wallet_saveway_unselected);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_risk_evaluation_list;
    }
}
