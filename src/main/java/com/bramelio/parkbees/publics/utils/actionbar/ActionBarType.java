/*
 * Lists the action bar layouts as plain constants with no fields or methods; each one stands for a
 * mix of back button, centre title or picture, search box and right-side text, picture or fee, as
 * its own comment describes.
 */
package com.bramelio.parkbees.publics.utils.actionbar;

/**
 * Constants get their ordinals in declaration order, so inserting one shifts every later ordinal.
 */
public enum ActionBarType {

    /**
     * 主页
     */
    ACTIONBAR_TYPE_OF_MAIN,
    /**
     * 中间标题，返回
     */
    ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,

    /**
     * 中间图标，右上角文字
     */
    ACTIONBAR_TYPE_OF_CENTER_PIC_RIGHTTEXT,

    /**
     * 中间标题，返回,右文
     */
    ACTIONBAR_TYPE_OF_BACK_CENTERTEXT_RIGHT_TEXT,

    /**
     * 中间图片，费用
     */
    ACTIONBAR_TYPE_OF_CENTERPIC_FEE,

    /**
     * 中间图片，右侧图片
     */
    ACTIONBAR_TYPE_OF_CENTERPIC_RIGHTPIC,

    /**
     * 标题 中间
     */
    ACTIONBAR_TYPE_OF_CENTERTEXT,

    /**
     * 标题，右上角文本
     */
    ACTIONBAR_TYPE_OF_CENTERTEXT_RIGHT_TEXT,
    /**
     * 返回，和搜索框
     */
    ACTIONBAR_TYPE_OF_BACK_SEARCH,

    /**
     * 返回，和中间标题，右上角图片
     */
    ACTIONBAR_TYPE_OF_BACK_CENTERTEXT_RIGHTPIC,

    /**
     * 文本，本地搜索位置，右上角图片
     */
    ACTIONBAR_TYPE_OF_TEXT_LOCALSEARCH_RIGHTPIC,

    /**
     * 右侧图片
     */
    ACTIONBAR_TYPE_OF_RIGHTPIC,

    /**
     * 地图页
     */
    ACTIONBAR_TYPE_OF_MAP

}
