/*
 * Extends BaseApi and acts as the host type for UnbindContract presenters.
 */
package com.bramelio.parkbees.user.ui;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.user.contract.UnbindContract;

public class UnbindActivity extends BaseApi implements UnbindContract.UnbindHost {
}
