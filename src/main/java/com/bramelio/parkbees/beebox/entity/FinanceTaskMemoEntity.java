/*
 * Gson model holding one text field, read from the taskmemo key of a response.
 */
package com.bramelio.parkbees.beebox.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class FinanceTaskMemoEntity extends BaseResponse {
    @SerializedName("taskmemo")
    public String taskMemo;
}
