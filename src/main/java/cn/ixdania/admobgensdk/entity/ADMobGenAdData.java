/*
 * Holds the creative fields of one ad as a mutable value object: image, an optional list of
 * images, icon, title, description, action text and source platform. The one-argument constructor
 * marks the ad as image-only. The full constructor clears that flag, and the three-argument
 * constructor delegates to it. Setters can change any field later, including the flag, so the flag
 * need not match which fields are filled.
 */
package cn.ixdania.admobgensdk.entity;

import java.util.List;

public class ADMobGenAdData {
    private String platform;

    /**
     * 多素材
     */
    private List<String> imageUrlList;

    private String imageUrl;
    private String iconUrl;
    private String title;
    private String desc;
    private String action;

    /**
     * 是否仅为图片,没有其它信息
     */
    private boolean onlyImage;

    /**
     * Leaves icon, title, description, action, platform and the image list null.
     */
    public ADMobGenAdData(String imageUrl) {
        this.imageUrl = imageUrl;
        onlyImage = true;
    }

    /**
     * For example, ("u", "t", "d") yields a null icon and action with onlyImage false.
     */
    public ADMobGenAdData(String imageUrl, String title, String desc) {
        this(imageUrl, null, title, desc, null);
    }

    public ADMobGenAdData(String imageUrl, String iconUrl, String title, String desc, String action) {
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.title = title;
        this.desc = desc;
        this.action = action;
        onlyImage = false;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(final String platform) {
        this.platform = platform;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOnlyImage(boolean onlyImage) {
        this.onlyImage = onlyImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAction() {
        return action;
    }

    public boolean isOnlyImage() {
        return onlyImage;
    }
}
