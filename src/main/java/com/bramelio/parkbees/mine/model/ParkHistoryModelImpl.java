package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.ParkHistoryContract;
import com.bramelio.parkbees.publics.base.BaseApi;

/**
 * @description: 停车记录
 */
public class ParkHistoryModelImpl extends BaseApi  implements ParkHistoryContract.ParkHistoryRouter{

}
