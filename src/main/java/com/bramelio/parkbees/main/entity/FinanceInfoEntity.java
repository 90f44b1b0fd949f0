/*
 * Holds the finance-visibility response. The two constants name the status values 1 (show) and 2
 * (hide) for financestatus.
 */
package com.bramelio.parkbees.main.entity;

import com.synedex.core.model.BaseResponse;

public class FinanceInfoEntity extends BaseResponse{

    /**
     * 显示财务信息
     */
    public static final int SHOW_FINANCE_INFO = 1;
    /**
     * 隐藏财务信息
     */
    public static final int HIDE_FINANCE_INFO = 2;

    public int financestatus;

}
