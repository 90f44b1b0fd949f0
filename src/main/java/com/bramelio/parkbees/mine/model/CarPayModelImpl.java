package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.CarPayContract;
import com.bramelio.parkbees.publics.base.BaseApi;

/**
 * @description:车辆支付
 */
public class CarPayModelImpl extends BaseApi  implements CarPayContract.CarPayRouter {

}
