package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;

/**
 * Page data for an in-app web page, filled by getApplinkUrl; the URL_CODE_* values select which
 * link is requested.
 */
public class WebLinkUrlEntity extends BaseResponse {


    /**
     * imgurl			网页图标 (非必填)
     * applinkurl		网页地址
     * pagetitle		网页标题
     * isShare			是否需要分享一下，默认false (非必填)
     * content			分享的文本 (非必填)
     * isDirectFinish	执行按钮，默认true，是否直接返回(非必填)
     * parameter		post方式的参数 (非必填)
     */
    public static final String URL_CODE_WALLET_HELP_URL = "wallethelpurl";


    //关注微信公众号
    public static final String URL_CODE_ATTENTION_WECHAT_URL = "attentionwechaturl";

    public static final String URL_CODE_INVOICE_URL = "invoiceUrl";
    public static final String URL_CODE_SHARE_URL = "shareurl";

    public String pagetitle;
    public String applinkurl;


    public String imgurl;
    public boolean isShare;
    public String content;
    /**
     * Defaults to true, so the page returns directly unless a response sets it to false.
     */
    public boolean isDirectFinish = true;
    /**
     * Null means there are no POST parameters.
     */
    public byte[] parameter = null;

}
