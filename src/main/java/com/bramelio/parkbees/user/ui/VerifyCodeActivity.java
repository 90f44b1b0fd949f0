/*
 * Extends BaseApi and acts as the host type for VerifyCodeContract presenters.
 */
package com.bramelio.parkbees.user.ui;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.user.contract.VerifyCodeContract;

public class VerifyCodeActivity extends BaseApi implements VerifyCodeContract.VerifyCodeHost {
}
