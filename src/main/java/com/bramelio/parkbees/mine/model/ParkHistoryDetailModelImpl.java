package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.ParkHistoryDetailContract;
import com.bramelio.parkbees.publics.base.BaseApi;

/**
 * @description:停车记录详情
 */
public class ParkHistoryDetailModelImpl extends BaseApi  implements ParkHistoryDetailContract.ParkHistoryDetailRouter{

}
