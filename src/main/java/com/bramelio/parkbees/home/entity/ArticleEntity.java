/*
 * Holds one article parsed from a JSON response, with Gson mapping the server keys to fields; a
 * list response reuses the same type through data.
 */
package com.bramelio.parkbees.home.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleEntity extends BaseResponse {
    public String title;
    public String depict;
    @SerializedName("coverpath")
    public String coverPath;
    @SerializedName("thumbnail")
    public String shareImg;
    @SerializedName("filelink")
    public String fileLink;
    @SerializedName("publishtime")
    public long date;
    @SerializedName("istop")
    public int isTop;
    public String id;

    /**
     * Only the value 1 counts as pinned; 0 or any other number reads as false.
     */
    public boolean isTop() {
        return isTop == 1;
    }

    public List<ArticleEntity> data;

    /**
     * Builds an article by hand; shareImg and data are left null here.
     */
    public ArticleEntity(String id, String title, String depict, String fileLink, String coverPath, long date, int isTop) {
        this.id = id;
        this.title = title;
        this.depict = depict;
        this.fileLink = fileLink;
        this.coverPath = coverPath;
        this.date = date;
        this.isTop = isTop;
    }
}
