/*
 * Plain model pairing a page id with an action and a name, while pageRule nests a list of the same
 * type.
 */
package com.bramelio.parkbees.mine.entity;

import java.util.List;

public class PageRuleEntity {
    public int pageId;
    public String action;
    public String pageName;
    public List<PageRuleEntity> pageRule;
}
