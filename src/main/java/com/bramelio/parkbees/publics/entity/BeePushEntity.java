/*
 * Push message payload whose JSON keys begin with an underscore. The _extra object is parsed as an
 * AdvEntity, so a push carries the same jump target an ad does.
 */
package com.bramelio.parkbees.publics.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 消息推送entity
 */
public class BeePushEntity extends BaseResponse {

    @SerializedName("_title")
    public String title;
    @SerializedName("_content")
    public String content;
    @SerializedName("_id")
    public String id;
    @SerializedName("_extra")
    public AdvEntity extra;

}
