/*
 * Response model for payment channels: the top-level instance holds the channel list in data, and
 * each element carries one channel's id, name, image, discount text, open status, value and
 * priority flag.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;

import java.util.List;

public class AvoidCloseToPayEntity extends BaseResponse {
    public static final int IS_OPEN_NOSERCET_PAY = 1;
    public static final int IS_PRIORITY = 1;

    public String channelId;
    public List<AvoidCloseToPayEntity> data;
    public String discountinfo;
    public String paymentimg;
    public String paymentname;
    /**
     * Starts at -1 rather than 0, so no icon resource is set until a caller assigns one.
     */
    public int iconRes = -1;
    public int openstatus;
    public int paymentvalue;
    public int ispriority;
}
