package com.bramelio.parkbees.publics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.network.SslImageDownloader;

public class ImageLoaderHelper {
   /**
    * Option sets are built once at class load and reused. Each names the drawable shown while
    * loading, for an empty URI and on failure.
    */
   private static final DisplayImageOptions userOptions = buildOptions(true).showImageOnLoading(R.drawable.mine_user).showImageForEmptyUri(R.drawable.mine_user).showImageOnFail(R.drawable.mine_user).build();
   /**
    * RoundedBitmapDisplayer takes a corner radius in pixels, so 360 rounds far more strongly than
    * the 20 used by parkRoundOptions.
    */
   private static final DisplayImageOptions userRoundOptions = buildOptions(true).showImageOnLoading(R.drawable.mine_user).showImageForEmptyUri(R.drawable.mine_user).showImageOnFail(R.drawable.mine_user).displayer(new RoundedBitmapDisplayer(360)).build();
   /**
    * Rounds with radius 360 just like userRoundOptions; only the placeholder drawable differs.
    */
   private static final DisplayImageOptions parkOptions = buildOptions(true).showImageOnLoading(R.drawable.park_detail_default_logo).showImageForEmptyUri(R.drawable.park_detail_default_logo).showImageOnFail(R.drawable.park_detail_default_logo).displayer(new RoundedBitmapDisplayer(360)).build();
   private static final DisplayImageOptions parkRoundOptions = buildOptions(true).showImageOnLoading(R.drawable.park_detail_default_logo).showImageForEmptyUri(R.drawable.park_detail_default_logo).showImageOnFail(R.drawable.park_detail_default_logo).displayer(new RoundedBitmapDisplayer(20)).build();
   /**
    * Sets no empty-URI image, unlike the other sets.
    */
   private static final DisplayImageOptions plainOptions = buildOptions(true).showImageOnFail(R.drawable.park_detail_default_logo).showImageOnLoading(R.drawable.park_detail_default_logo).build();
    private static final DisplayImageOptions couponOptions = buildOptions(true).showImageForEmptyUri(R.drawable.mine_coupon_logo).showImageOnFail(R.drawable.mine_coupon_logo).showImageOnLoading(R.drawable.mine_coupon_logo).build();
    private static final DisplayImageOptions carModelDefaultOptions = buildOptions(true).showImageForEmptyUri(R.drawable.car_models_default).showImageOnFail(R.drawable.car_models_default).showImageOnLoading(R.drawable.car_models_default).build();
    private static final DisplayImageOptions carModelOptions = buildOptions(true).showImageForEmptyUri(R.drawable.car_models).showImageOnFail(R.drawable.car_models).showImageOnLoading(R.drawable.car_models).build();
    private static final DisplayImageOptions logoOptions = buildOptions(true).showImageForEmptyUri(R.drawable.park_detail_default_logo).showImageOnFail(R.drawable.park_detail_default_logo).showImageOnLoading(R.drawable.park_detail_default_logo).build();


    /**
     * One flag drives both memory and disk caching. Images are scaled down to the target size,
     * decoded as RGB_565 (two bytes per pixel, no alpha) and rotated by EXIF data. The previous
     * image stays in the view until the new one is ready.
     */
    private static DisplayImageOptions.Builder buildOptions(boolean cacheInMemory) {

        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheInMemory)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
    /**
     * Uses four download threads in last-in-first-out order, so the most recently requested images
     * load first, and routes every download through SslImageDownloader.
     */
    private static void initImageLoader(Context context){
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(4)
                .tasksProcessingOrder(QueueProcessingType.LIFO);
            builder.imageDownloader(new SslImageDownloader(context));

        ImageLoaderConfiguration configuration = builder.build();

        ImageLoader.getInstance().init(configuration);
    }
    /**
     * Initializes lazily on the first call with the given context. Later calls ignore their
     * context, so the configuration comes from whichever caller came first.
     */
    private static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            initImageLoader(context);
        }
        return ImageLoader.getInstance();
    }
    public static void stopLoading(Context context) {
        ImageLoader imageLoader = getImageLoader(context);
        imageLoader.stop();
    }
    public static void displayImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).displayImage("drawable://" + R.drawable.mine_user, imageView, userOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).displayImage(url, imageView, userOptions);
        }
    }

    public static void displayRoundImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).displayImage("drawable://" + R.drawable.mine_user, imageView, userOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).displayImage(url, imageView, userRoundOptions);
        }
    }
    /**
     * For an empty URL the listener is not passed, so it receives no callbacks.
     */
    public static void displayImageWithListener(Context context, ImageView imageView, String url, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).displayImage("drawable://" + R.drawable.park_detail_default_logo, imageView, plainOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).displayImage(url, imageView, plainOptions, listener);
        }
    }

    /**
     * An empty URL does nothing, leaving whatever the view already shows, since views are not
     * reset before loading.
     */
    public static void displayParkImage(Context context, ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {

            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).displayImage(url, imageView, parkOptions);
        }
    }
    /**
     * defaultRes is shown only for an empty URL; loading and failure still show
     * park_detail_default_logo from parkOptions.
     */
    public static void displayImageOrDefault(Context context, ImageView imageView, String url, int defaultRes) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).displayImage("drawable://" + defaultRes, imageView, parkOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;
            getImageLoader(context).displayImage(url, imageView, parkOptions);
        }
    }

    public static void displayRoundParkImage(Context context, ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {

            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;
            getImageLoader(context).displayImage(url, imageView, parkRoundOptions);
        }
    }
    /**
     * The listener is called only when the URL is non-empty.
     */
    public static void displayRoundImageWithListener(Context context, ImageView imageView, String url, ImageLoadingListener listener) {
        if (!TextUtils.isEmpty(url)) {

            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).displayImage(url, imageView, parkRoundOptions, listener);
        }
    }
    /**
     * defaultRes is used only for an empty URL; parkRoundOptions still supplies the loading and
     * failure drawable.
     */
    public static void displayRoundImageOrDefault(Context context, ImageView imageView, String url, int defaultRes) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).displayImage("drawable://" + defaultRes, imageView, parkRoundOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;
            getImageLoader(context).displayImage(url, imageView, parkRoundOptions);
        }
    }
    public static void displayDefaultImageWithListener(Context context, ImageView imageView, String url, ImageLoadingListener listener) {
       displayImageWithCache(context, imageView, url, true, listener);
    }

    /**
     * Builds new options on every call, with no placeholders. Passing false for isCacheEabled
     * turns off both memory and disk caching.
     */
    public static void displayImageWithCache(Context context, ImageView imageView, String url, boolean isCacheEabled, ImageLoadingListener listener) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).displayImage(url, imageView, buildOptions(isCacheEabled).build(), listener);
        }
    }
    /**
     * A nonzero res becomes the loading, empty and failure image through options built on each
     * call, while res 0 falls back to logoOptions. For an empty URL, res is shown directly.
     */
    public static void displayImageOrLogo(Context context, ImageView imageView, String url ,int res) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).displayImage("drawable://" + res, imageView, logoOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;
            if(res!=0){
                DisplayImageOptions tempOptions = buildOptions(true).showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res).build();
                getImageLoader(context).displayImage(url, imageView, tempOptions);
            }else
                getImageLoader(context).displayImage(url, imageView, logoOptions);
        }
    }
    public static void displayLogoImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).displayImage("drawable://" + R.drawable.park_detail_default_logo, imageView, logoOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).displayImage(url, imageView, logoOptions);
        }
    }
    /**
     * Only positive resource ids are shown; 0 or a negative id leaves the view as it is.
     */
    public static void displayResImage(Context context, ImageView imageView, int res) {
        if (res > 0) {
            String uri = "drawable://" + res;
            getImageLoader(context).displayImage(uri, imageView, logoOptions);
        }
    }

    /**
     * Clears only the memory cache; the disk cache is kept.
     */
    public static void clearMemoryCache(Context context) {
        getImageLoader(context).clearMemoryCache();
    }

    /**
     * Has the same effect as stopLoading.
     */
    public static void stopLoadingAll(Context context) {
        getImageLoader(context).stop();
    }
}
