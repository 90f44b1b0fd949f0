/*
 * Response model for WeChat notification state that maps the wechatnotify and subscribe JSON keys
 * onto two ints. Constants 1 and 2 stand for open and close, and for follow and unfollow.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class WXNotifyEntity extends BaseResponse {
    public static final int NOTIFY_STATE_OPEN = 1;
    public static final int NOTIFY_STATE_CLOSE = 2;

    public static final int NOTIFY_STATE_FOLLOW = 1;
    public static final int NOTIFY_STATE_UN_FOLLOW = 2;

    @SerializedName("wechatnotify")
    public int notifyState;
    @SerializedName("subscribe")
    public int followState;
}
