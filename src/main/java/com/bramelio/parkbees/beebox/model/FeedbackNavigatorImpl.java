/*
 * A feedback navigator built on BaseApi that adds no members of its own.
 */
package com.bramelio.parkbees.beebox.model;

import com.bramelio.parkbees.beebox.contract.FeedbackContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class FeedbackNavigatorImpl extends BaseApi implements FeedbackContract.FeedbackNavigator {
}
