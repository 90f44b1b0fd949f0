package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.AdvContract;
import com.bramelio.parkbees.publics.base.BaseApi;

/**
 * @description: 广告
 */
public class AdvModelImpl extends BaseApi implements AdvContract.AdvRouter {

}
