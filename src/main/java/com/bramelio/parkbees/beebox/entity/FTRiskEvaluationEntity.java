/*
 * Gson model for the risk questionnaire. Its data holds the questions, each with an ordinal, text
 * and scored choices. The result carries the rank returned after the answers are submitted.
 */
package com.bramelio.parkbees.beebox.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 风险评测
 */
public class FTRiskEvaluationEntity extends BaseResponse{
    @SerializedName("questions")
    public List<FTRiskEvaluationEntity> data;
    public int ordinal;
    public String content;
    public List<Choice> choices;
    /**
     * RiskEvaluationPresenter reads this after submitting and passes it to the result screen.
     */
    @SerializedName("rank")
    public String result;

    public class Choice {
        public boolean isChoice;
        public String value;
        public String content;
        public int score;
    }
}
