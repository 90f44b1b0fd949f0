/*
 * Walks the user through a multiple-choice risk questionnaire one question at a time, then submits
 * the encoded answers with a score. The presenter delivers the questions through showQuestions,
 * which stores them in entities and shows the item at currentIndex: its text goes into the header
 * and its choices fill the adapter. Each tap on a choice records it and advances currentIndex;
 * before the last question it then shows the next one, and on the last it adds a submit footer.
 * Answers build up in answerHistory and totalScore, with the last one held in finalAnswer and
 * lastScore, and the footer joins them for presenter.confirm.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.contract.ConfirmContract;
import com.bramelio.parkbees.beebox.entity.FTRiskEvaluationEntity;
import com.bramelio.parkbees.beebox.model.ConfirmNavigatorImpl;
import com.bramelio.parkbees.beebox.presenter.RiskEvaluationPresenter;
import com.bramelio.parkbees.beebox.ui.adapter.RiskChoiceAdapter;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.util.List;

public class FTRiskEvaluationActivity extends BaseWithListViewActivity<RiskEvaluationPresenter> implements ConfirmContract.ConfirmView {

    @Override
    public void initViews() {
        // The activity passes itself as the view the presenter calls back, for example through
        // showQuestions.
        presenter = new RiskEvaluationPresenter(
                mActivity,
                FTRiskEvaluationActivity.this,
                new ConfirmNavigatorImpl()
        );
    }

    private TextView pageNumText, contentText;
    @Override
    public void initViews2() {
        setActionbar(
                ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
                getString(R.string.f_task_risk_evaluation_title),
                null,
                0,
                0
        );

        // The header holds the page counter and the question text; both TextViews are kept in
        // fields so showCurrentQuestion can update them for each question.
        View headerView=View.inflate(mActivity, R.layout.layout_risk_evaluation_header,null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        pageNumText= (TextView) headerView.findViewById(R.id.tv_page_num);
        contentText= (TextView) headerView.findViewById(R.id.tv_content);

        // Paging and pull-to-refresh are off; the question list comes only through showQuestions.
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);
        listAdapter = new RiskChoiceAdapter(mActivity, null);
        setupRecyclerView();
        listAdapter.addHeaderView(headerView);
        listAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Three cases by currentIndex: on the last question, on an earlier one, or past
                // the end once the last answer is in and the footer exists.
                final FTRiskEvaluationEntity.Choice choice= (FTRiskEvaluationEntity.Choice) listAdapter.getData().get(position);
                // On the last question the answer goes to finalAnswer and lastScore rather than
                // the history, so it can still change. currentIndex then moves past the end, which
                // sends later taps to the else branch and keeps addSubmitFooter from running
                // twice.
                if (currentIndex==entities.size()-1) {
                    finalAnswer=String.valueOf(entities.get(currentIndex).ordinal).concat("@").concat(choice.value).concat("@").concat(String.valueOf(choice.score));
                    lastScore=choice.score;
                    choice.isChoice=true;
                    listAdapter.notifyDataSetChanged();
                    addSubmitFooter();
                    currentIndex++;
                }else if (currentIndex<(entities.size()-1)){
                    choice.isChoice=true;
                    listAdapter.notifyDataSetChanged();
                    // Each earlier answer is appended as ordinal@value@score followed by an
                    // underscore, e.g. ordinal 1, value A, score 3 gives 1@A@3_.
                    answerHistory=answerHistory.concat(String.valueOf(entities.get(currentIndex).ordinal)).concat("@").concat(choice.value).concat("@").concat(String.valueOf(choice.score)).concat("_");
                    currentIndex++;
                    // The tapped choice stays shown as selected for 100 ms before setData swaps in
                    // the next question's choices.
                    contentText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCurrentQuestion();
                        }
                    },100);
                    // totalScore sums only the answers before the last question; the last one's
                    // score is held apart in lastScore.
                    totalScore=totalScore+choice.score;
                }else {
                    // After the footer is added, a tap re-answers the last question: finalAnswer
                    // and lastScore are overwritten and the selection mark moves to the tapped
                    // row, clearing all others.
                    finalAnswer=String.valueOf(entities.get(entities.size()-1).ordinal).concat("@").concat(choice.value).concat("@").concat(String.valueOf(choice.score));
                    lastScore=choice.score;
                    for (int i = 0; i < listAdapter.getData().size(); i++) {
                        FTRiskEvaluationEntity.Choice choice1 = (FTRiskEvaluationEntity.Choice) listAdapter.getData().get(i);
                        if (i==position){
                            choice1.isChoice=true;
                        }else {
                            choice1.isChoice=false;
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void addSubmitFooter(){
        TextView footerView=new TextView(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.button_height));
        params.topMargin = (int)getResources().getDimension(R.dimen.public_margin);
        params.bottomMargin = (int)getResources().getDimension(R.dimen.public_margin);
        params.leftMargin = (int)getResources().getDimension(R.dimen.public_margin);
        params.rightMargin = (int)getResources().getDimension(R.dimen.public_margin);
        footerView.setLayoutParams(params);
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(R.drawable.btn_submit_shape_yellow);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        footerView.setTextColor(Color.parseColor("#a3000000"));
        footerView.setText(R.string.commit);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isFastClick()){
                    // The submitted string is the history plus the final answer, and the score is
                    // their sum; e.g. 1@A@3_ and 2@B@5 give 1@A@3_2@B@5 with score 8. isFastClick
                    // filters repeated taps.
                    presenter.confirm(answerHistory.concat(finalAnswer),String.valueOf(totalScore+lastScore));
                }
            }
        });
        listAdapter.addFooterView(footerView);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        presenter.cancel();
    }

    private List<FTRiskEvaluationEntity> entities;
    @Override
    public void showQuestions(List list) {
        entities= list;
        showCurrentQuestion();
    }

    private int currentIndex;
    private void showCurrentQuestion(){
        // This guard keeps a call made after the last question, when currentIndex equals
        // entities.size(), from reading past the end.
        if (currentIndex<=entities.size()-1){
            FTRiskEvaluationEntity entity=entities.get(currentIndex);
            contentText.setText(entity.content);
            // The counter reads ordinal/total, e.g. 3/10, with the ordinal part given the yellow
            // text style.
            pageNumText.setText(TextSpanUtils.getStyledText(mActivity,entity.ordinal+"/"+entities.size(),
                    String.valueOf(entity.ordinal),
                    R.style.empty_parking_space_yellow_text_style));
            listAdapter.setData(entity.choices);
        }
    }

    /**
     * Holds the answers before the last question, each as ordinal@value@score_, in the order they
     * were given.
     */
    private String answerHistory="";
    private String finalAnswer="";
    private int totalScore; //最后一题之前积累的分值
    /**
     * Holds the score of the currently chosen answer to the last question; it is added to
     * totalScore on submit.
     */
    private int lastScore;
}
