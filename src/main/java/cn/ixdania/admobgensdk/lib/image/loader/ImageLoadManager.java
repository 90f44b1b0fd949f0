/*
 * Loads an image URL into an ImageView. with and load set up a fresh loader, and into downloads
 * and decodes the bitmap on a shared pool of three threads, then posts the result to the main
 * thread. The view's tag holds the URL most recently requested for it, so only the newest request
 * for a view is ever shown.
 */
package cn.ixdania.admobgensdk.lib.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoadManager {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;

    /**
     * The context is not used; each call returns a new loader.
     */
    public static ImageLoadManager with(Context context) {
        return new ImageLoadManager();
    }

    public ImageLoadManager load(String url) {
        this.url = url;
        return this;
    }

    public void into(final ImageView imageView) {
        final String imageUrl = url;
        // A null view, or no URL given to load, means no request is made.
        if (imageView == null || imageUrl == null) {
            return;
        }
        imageView.setTag(imageUrl);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
                    // Connecting and reading each wait at most 5 seconds.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips failed loads, and any result whose URL was replaced on the view
                        // while it was loading.
                        if (result != null && imageUrl.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}
