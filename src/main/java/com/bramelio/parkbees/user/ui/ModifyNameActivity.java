/*
 * Extends BaseApi and acts as the host type for ModifyNameContract presenters.
 */
package com.bramelio.parkbees.user.ui;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.user.contract.ModifyNameContract;

public class ModifyNameActivity extends BaseApi implements ModifyNameContract.ModifyNameHost {
}
