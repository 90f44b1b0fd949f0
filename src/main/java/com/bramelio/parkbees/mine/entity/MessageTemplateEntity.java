/*
 * Plain model for a templated message: a first-content block, a list of name/value rows, closing
 * text, links, and an acttype field alongside constants for an in-app jump (1) and an external
 * jump (2).
 */
package com.bramelio.parkbees.mine.entity;

import java.util.List;

public class MessageTemplateEntity {
    public static final int ACT_TYPE_INSIDE_PAGE = 1;//内跳
    public static final int ACT_TYPE_WEB = 2;//外跳

    public String tips;
    public String pagetitle;
    public int acttype;
    public FristContentEntity fristcontent;
    public List<MiddleContentEntity> middlecontent;
    public String lastcontent;
    public String linkurl;
    public String adverturl;
    public String title;
    public String sendtime;

    /**
     * These are inner classes rather than static nested ones, so each instance holds a reference
     * to an enclosing template.
     */
    public class FristContentEntity {
        public String nickName;           //用户标识: 用户昵称、车牌号码
        public String plateNumber;             //用户车牌
        public String ploName;             //停车场名称
        public String content;             //主体信息
    }

    public class MiddleContentEntity {
        public String paramname;            //参数标识
        public String paramvalue;           //参数值
        public int isstress;                    //是否强调
        /**
         * Returns true only when isstress is exactly 1, and false for 0 or any other value.
         */
        public boolean isstress(){
            return isstress == 1;
        }
    }
}
