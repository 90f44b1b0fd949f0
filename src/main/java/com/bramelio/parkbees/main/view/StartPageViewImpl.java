/*
 * A base-view type for the launch screen that inherits BaseApi behaviour and adds no members.
 */
package com.bramelio.parkbees.main.view;

import com.bramelio.parkbees.main.contract.StartPageContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class StartPageViewImpl extends BaseApi implements StartPageContract.StartPageBaseView {
}
