/*
 * Extends BaseApi and acts as the host type for ResetPasswordContract presenters.
 */
package com.bramelio.parkbees.user.ui;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.user.contract.ResetPasswordContract;

public class ResetPasswordActivity extends BaseApi
        implements ResetPasswordContract.ResetPasswordHost {}
