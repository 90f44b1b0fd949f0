/*
 * Provides MessageListContract.MessageListModel by extending BaseApi and declares no members of
 * its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MessageListContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MessageListModelImpl extends BaseApi implements MessageListContract.MessageListModel {

}
