/*
 * Response wrapper whose data list holds the payment result entries.
 */
package com.bramelio.parkbees.publics.entity;

import com.synedex.core.model.BaseResponse;

import java.util.List;

public class GetPayResultEntity extends BaseResponse{

    public List<GetPayResultInfo> data;

}
