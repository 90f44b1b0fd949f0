/*
 * Single callback that loads an image URL into an ImageView.
 */
package cn.ixdania.admobgensdk.entity;

import android.content.Context;
import android.widget.ImageView;

/**
 * SDK用于加载图片的接口
 */
public interface IImageLoader {
    void loadImage(Context context, String imgUrl, ImageView imageView);
}
