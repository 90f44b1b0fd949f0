/*
 * Extends BaseApi and acts as the host type for LoginContract presenters.
 */
package com.bramelio.parkbees.user.ui;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.user.contract.LoginContract;

public class LoginActivity2 extends BaseApi implements LoginContract.LoginHost {}
