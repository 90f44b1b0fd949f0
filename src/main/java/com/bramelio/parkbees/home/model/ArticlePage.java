/*
 * Declares no members; inherited code alone fulfils the BeeNewsContract.ArticleListener contract.
 */
package com.bramelio.parkbees.home.model;

import com.bramelio.parkbees.home.contract.BeeNewsContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class ArticlePage extends BaseApi implements BeeNewsContract.ArticleListener {
}
