/*
 * Response model with a single withdrawstatus flag, plus constants for showing (1) or hiding (0)
 * the apply button.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;

public class WalletApplyEntity extends BaseResponse {

    public static final int BT_APPLY_SHOW = 1; //按钮标识 显示
    public static final int BT_APPLY_HIDE = 0; //按钮标识 隐藏

    /**
     * 0不显示申请记录，1显示申请记录
     */
    public int withdrawstatus;
}
