/*
 * Lets the host app supply how a remote image URL is loaded into an ImageView.
 */
package zalverio.library.ad;

import android.content.Context;
import android.widget.ImageView;

public interface IAdmobileImageLoader {

    void loadImage(Context context, String url, ImageView imageView);
}
