/*
 * Authorization model with no members of its own, joining BaseApi to the AuthorizedSinkModel
 * interface.
 */
package com.bramelio.parkbees.beeservice.model;

import com.bramelio.parkbees.beeservice.contract.AuthorizedSinkContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class AuthorizedSinkModelImpl extends BaseApi implements AuthorizedSinkContract.AuthorizedSinkModel {
}
