/*
 * Extends BaseApi and acts as the host type for PhoneBindContract presenters.
 */
package com.bramelio.parkbees.user.ui;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.user.contract.PhoneBindContract;

public class PhoneBindActivity extends BaseApi implements PhoneBindContract.PhoneBindHost {
}
