/*
 * Common native ad contract: creative fields, a per-ad key, exposure and click handling either
 * from a view or from raw coordinates, and destroy.
 */
package zalverio.library.ad.model;

import android.view.View;

import java.util.List;

public interface IAdmNativeAd {

    String getTitle();

    String getContent();

    String getImageUrl();

    String getIconUrl();

    List<String> getImageList();

    String getKey();

    void adClick(View view);

    void adExposure(View view);

    void adDirectClick(int downX, int downY, int upX, int upY, int posX, int posY, int width, int height);

    void adDirectExposure();

    void destroy();
}
