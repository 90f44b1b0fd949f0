/*
 * One result page serving three cases chosen by a page-type extra: risk-evaluation result,
 * recharge success and withdrawal success. startRiskResult sends the type together with a result
 * text, while startResult sends only a type. setupViews fills the title, two text views and the
 * button label for the type. The button reopens the risk evaluation for that type only and closes
 * this page in every case.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

public class FTResultActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    private static final String EXTRA_RESULT_TEXT = "extra_page_risk_evaluation_result";
    private static final String EXTRA_PAGE_TYPE = "extra_page_type_FTResult";
    /**
     * Private, unlike the two success types, so outside callers reach this mode through
     * startRiskResult.
     */
    private static final int TYPE_RISK_EVALUATION = 1;
    public static final int TYPE_RECHARGE_SUCCESS = 2;
    public static final int TYPE_WITHDRAW_SUCCESS = 3;
    private String resultText;
    /**
     * The -1 is always overwritten in readIntentExtras before setupViews reads it.
     */
    private int pageType = -1;

    public static void startRiskResult(Activity mActivity, String resultText) {
        Intent intent = new Intent(mActivity, FTResultActivity.class);
        intent.putExtra(EXTRA_RESULT_TEXT, resultText);
        intent.putExtra(EXTRA_PAGE_TYPE, TYPE_RISK_EVALUATION);
        mActivity.startActivity(intent);
    }

    /**
     * A type other than 1, 2 or 3 matches no branch in setupViews. The page then keeps the
     * layout's default texts and has no action bar set, but the button still closes it.
     */
    public static void startResult(Activity mActivity, int type) {
        Intent intent = new Intent(mActivity, FTResultActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, type);
        mActivity.startActivity(intent);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        resultText = getIntent().getStringExtra(EXTRA_RESULT_TEXT);
        // A missing extra falls back to the risk-evaluation layout.
        pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, TYPE_RISK_EVALUATION);
    }

    private void setupViews() {
        setContentView(R.layout.activity_f_t_result);
        TextView doneButton = (TextView) findView(R.id.bt_next);
        if (pageType == TYPE_RISK_EVALUATION) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.f_task_risk_evaluation_title), null, 0, 0);
            TextView resultTextView = (TextView) findView(R.id.tv_result);
            // resultText is null when type 1 comes through startResult. TextView then shows empty
            // text.
            resultTextView.setText(resultText);
            TextView resultTextView2 = (TextView) findView(R.id.tv_result_tip);
            resultTextView2.setText(R.string.f_task_risk_evaluation_result);
            doneButton.setText(R.string.f_task_risk_evaluation_retry);
        } else if (pageType == TYPE_RECHARGE_SUCCESS) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.b_m_box_recharge_success_title), null, 0, 0);
            TextView resultTextView = (TextView) findView(R.id.tv_result);
            resultTextView.setText(R.string.b_m_box_recharge_success_tip_1);
            TextView resultTextView2 = (TextView) findView(R.id.tv_result_tip);
            resultTextView2.setText(R.string.b_m_box_recharge_success_tip_2);
            doneButton.setText(R.string.ok);
        }else if (pageType == TYPE_WITHDRAW_SUCCESS) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.b_m_box_withdrawals_success_title), null, 0, 0);
            TextView resultTextView = (TextView) findView(R.id.tv_result);
            resultTextView.setText(R.string.b_m_box_withdrawals_success_tip_1);
            TextView resultTextView2 = (TextView) findView(R.id.tv_result_tip);
            resultTextView2.setText(R.string.b_m_box_withdrawals_success_tip_2);
            doneButton.setText(R.string.ok);
        }
        // The listener is attached for every type, including an unmatched one.
        doneButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.bt_next:
                    if (pageType == TYPE_RISK_EVALUATION) {
                        // The evaluation screen is opened before finish, so this result page
                        // leaves the back stack behind it.
                        startActivity(new Intent(mActivity, FTRiskEvaluationActivity.class));
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
