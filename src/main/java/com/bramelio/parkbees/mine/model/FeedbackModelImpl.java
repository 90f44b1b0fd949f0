/*
 * Provides FeedbackContract.FeedbackModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.FeedbackContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class FeedbackModelImpl extends BaseApi implements FeedbackContract.FeedbackModel {

}
