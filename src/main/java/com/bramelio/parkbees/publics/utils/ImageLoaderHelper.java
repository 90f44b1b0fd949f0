package com.bramelio.parkbees.publics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.b.a.b.a.g;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.network.SslImageDownloader;

public class ImageLoaderHelper {
   private static final c_2 userOptions = buildOptions(true).d(R.drawable.mine_user).b(R.drawable.mine_user).c(R.drawable.mine_user).d();
   private static final c_2 userRoundOptions = buildOptions(true).d(R.drawable.mine_user).b(R.drawable.mine_user).c(R.drawable.mine_user).a(new com.b.a.b.c.d_2(360)).d();
   private static final c_2 parkOptions = buildOptions(true).d(R.drawable.park_detail_default_logo).b(R.drawable.park_detail_default_logo).c(R.drawable.park_detail_default_logo).a(new com.b.a.b.c.d_2(360)).d();
   private static final c_2 parkRoundOptions = buildOptions(true).d(R.drawable.park_detail_default_logo).b(R.drawable.park_detail_default_logo).c(R.drawable.park_detail_default_logo).a(new com.b.a.b.c.d_2(20)).d();
   private static final c_2 plainOptions = buildOptions(true).c(R.drawable.park_detail_default_logo).d(R.drawable.park_detail_default_logo).d();
    private static final c_2 couponOptions = buildOptions(true).b(R.drawable.mine_coupon_logo).c(R.drawable.mine_coupon_logo).d(R.drawable.mine_coupon_logo).d();
    private static final c_2 carModelDefaultOptions = buildOptions(true).b(R.drawable.car_models_default).c(R.drawable.car_models_default).d(R.drawable.car_models_default).d();
    private static final c_2 carModelOptions = buildOptions(true).b(R.drawable.car_models).c(R.drawable.car_models).d(R.drawable.car_models).d();
    private static final c_2 logoOptions = buildOptions(true).b(R.drawable.park_detail_default_logo).c(R.drawable.park_detail_default_logo).d(R.drawable.park_detail_default_logo).d();


    private static c_2.a_2 buildOptions(boolean cacheInMemory) {

        return new c_2.a_2()
                .a(com.b.a.b.a.d_2.EXACTLY)
                .b(cacheInMemory)
                .d(cacheInMemory)
                .e(true)
                .a(false)
                .a(Bitmap.Config.RGB_565);
    }
    private static void initImageLoader(Context context){
        e_2.a_2 builder = new e_2.a_2(context)
                .b(4)
                .a(g.LIFO);
            builder.a(new SslImageDownloader(context));

        e_2 configuration = builder.c();

        d_2.a().a(configuration);
    }
    private static d_2 getImageLoader(Context context) {
        d_2 imageLoader = d_2.a();
        if (!imageLoader.b()) {
            initImageLoader(context);
        }
        return d_2.a();
    }
    public static void stopLoading(Context context) {
        d_2 imageLoader = getImageLoader(context);
        imageLoader.d();
    }
    public static void displayImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).a("drawable://2131165524", imageView, userOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).a(url, imageView, userOptions);
        }
    }

    public static void displayRoundImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).a("drawable://2131165524", imageView, userOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).a(url, imageView, userRoundOptions);
        }
    }
    public static void displayImageWithListener(Context context, ImageView imageView, String url, com.b.a.b.f.a_2 listener) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).a("drawable://2131165591", imageView, plainOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).a(url, imageView, plainOptions, listener);
        }
    }

    public static void displayParkImage(Context context, ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {

            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).a(url, imageView, parkOptions);
        }
    }
    public static void displayImageOrDefault(Context context, ImageView imageView, String url, int defaultRes) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).a("drawable://" + defaultRes, imageView, parkOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;
            getImageLoader(context).a(url, imageView, parkOptions);
        }
    }

    public static void displayRoundParkImage(Context context, ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {

            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;
            getImageLoader(context).a(url, imageView, parkRoundOptions);
        }
    }
    public static void displayRoundImageWithListener(Context context, ImageView imageView, String url, com.b.a.b.f.a_2 listener) {
        if (!TextUtils.isEmpty(url)) {

            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).a(url, imageView, parkRoundOptions, listener);
        }
    }
    public static void displayRoundImageOrDefault(Context context, ImageView imageView, String url, int defaultRes) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).a("drawable://" + defaultRes, imageView, parkRoundOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;
            getImageLoader(context).a(url, imageView, parkRoundOptions);
        }
    }
    public static void displayDefaultImageWithListener(Context context, ImageView imageView, String url, com.b.a.b.f.a_2 listener) {
       displayImageWithCache(context, imageView, url, true, listener);
    }

    public static void displayImageWithCache(Context context, ImageView imageView, String url, boolean isCacheEabled, com.b.a.b.f.a_2 listener) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).a(url, imageView, buildOptions(isCacheEabled).d(), listener);
        }
    }
    public static void displayImageOrLogo(Context context, ImageView imageView, String url ,int res) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).a("drawable://" + res, imageView, logoOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;
            if(res!=0){
                c_2 tempOptions = buildOptions(true).d(res).b(res).c(res).d();
                getImageLoader(context).a(url, imageView, tempOptions);
            }else
                getImageLoader(context).a(url, imageView, logoOptions);
        }
    }
    public static void displayLogoImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            getImageLoader(context).a("drawable://2131165591", imageView, logoOptions);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "file://" + url;

            getImageLoader(context).a(url, imageView, logoOptions);
        }
    }
    public static void displayResImage(Context context, ImageView imageView, int res) {
        if (res > 0) {
            String uri = "drawable://" + res;
            getImageLoader(context).a(uri, imageView, logoOptions);
        }
    }

    public static void clearMemoryCache(Context context) {
        getImageLoader(context).h();
    }

    public static void stopLoadingAll(Context context) {
        getImageLoader(context).d();
    }
}
