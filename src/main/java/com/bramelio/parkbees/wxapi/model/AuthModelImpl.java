/*
 * An empty model that only combines BaseApi with the AuthModel marker.
 */
package com.bramelio.parkbees.wxapi.model;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.wxapi.contract.WxAuthContract;

public class AuthModelImpl extends BaseApi implements WxAuthContract.AuthModel {


}
