/*
 * A base-view type for the home screen that inherits BaseApi behaviour and adds no members.
 */
package com.bramelio.parkbees.main.view;

import com.bramelio.parkbees.main.contract.HomeContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class HomeViewImpl extends BaseApi implements HomeContract.HomeBaseView {
}
