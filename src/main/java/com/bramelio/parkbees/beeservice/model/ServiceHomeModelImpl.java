/*
 * Service home model with no members of its own, joining BaseApi to the ServiceHomeModel
 * interface.
 */
package com.bramelio.parkbees.beeservice.model;

import com.bramelio.parkbees.beeservice.contract.ServiceHomeContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ServiceHomeModelImpl extends BaseApi implements ServiceHomeContract.ServiceHomeModel {
}
