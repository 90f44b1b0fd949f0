/*
 * Gson model for the task list. Data is filled from tasklist, and each element gives a task's
 * image, name, status, link and descriptions. The status is an int matched against the FStatus_
 * values, and the constructor lets code build entries without a server response.
 */
package com.bramelio.parkbees.beebox.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 任务列表
 */
public class FTaskListEntity extends BaseResponse {

    @SerializedName("tasklist")
    public List<FTaskListEntity> data;
    /**
     * 图片
     */
    @SerializedName("taskimg")
    public String  FIcon;
    /**
     * 任务名称
     */
    @SerializedName("taskname")
    public   String FName;
    /**
     * @see #FStatus_Finished #FStatus_Unlocked #FStatus_Unfinished
     */
    @SerializedName("taskstatus")
    public   int FStatus;

    /**
     * 返回链接
     */
    @SerializedName("pagelink")
    public String linkurl;
    /**
     * 描述
     */
    @SerializedName("taskmemo")
    public  String FDescribe;

    /**
     *任务描述
     */
    @SerializedName("taskcontent")
    public String taskContent;

    /**
     * The values 1 to 3 that FStatus is compared with.
     */
    public static int FStatus_Finished=3;
    public static int FStatus_Unfinished=2;
    public static int FStatus_Unlocked=1;

    /**
     * Sets only name, status, link and description. FIcon, taskContent and data stay null.
     */
    public FTaskListEntity(String FName, int FStatus, String linkurl, String FDescribe) {
        this.FName = FName;
        this.FStatus = FStatus;
        this.linkurl = linkurl;
        this.FDescribe = FDescribe;
    }


}
