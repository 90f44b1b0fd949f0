/*
 * Extends BaseApi and acts as the host type for WeChatBindContract presenters.
 */
package com.bramelio.parkbees.user.ui;

import com.bramelio.parkbees.publics.base.BaseApi;
import com.bramelio.parkbees.user.contract.WeChatBindContract;

public class WeChatBindActivity extends BaseApi implements WeChatBindContract.WeChatBindHost {
}
