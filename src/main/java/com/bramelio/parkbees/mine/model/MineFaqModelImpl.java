/*
 * Provides MineFaqContract.MineFaqModel through BaseApi and declares no members of its own.
 */
package com.bramelio.parkbees.mine.model;

import com.bramelio.parkbees.mine.contract.MineFaqContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class MineFaqModelImpl extends BaseApi implements MineFaqContract.MineFaqModel {

}
