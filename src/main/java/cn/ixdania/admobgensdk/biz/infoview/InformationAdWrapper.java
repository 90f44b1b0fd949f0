/*
 * Wraps an information ad view in a CloseButtonLayout so that a close button can sit over it, and
 * forwards render, video and destroy calls to the wrapped view. attachView must run first; until
 * then render, isVideo and setADMobGenVideoListener do nothing or return false.
 * getInformationAdView returns the container, not the wrapped view. destroy takes effect only
 * once, tearing down the wrapped view and emptying the container.
 */
package cn.ixdania.admobgensdk.biz.infoview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;

public class InformationAdWrapper implements IADMobGenInformation {

    private CloseButtonLayout container;
    private IADMobGenInformationView informationView = null;
    private boolean destroyed;

    public InformationAdWrapper(Context context) {
        container = new CloseButtonLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * informationView must be non-null; it is dereferenced before any check.
     */
    public void attachView(IADMobGenInformationView informationView,
                           int closeButtonPosition,
                           InformationAdStyle style, View.OnClickListener onClickListener) {
        this.informationView = informationView;
        if (container != null) {
            View view = this.informationView.getInformationAdView();
            // A fixed id lets CloseButtonLayout align the button's bottom to this view through
            // ALIGN_BOTTOM.
            view.setId(R.id.admobgensdk_info_id);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Without a click listener no button is created, so showCloseButton then shows
            // nothing.
            if (onClickListener != null) {
                container.addCloseButton(closeButtonPosition, view, style, onClickListener);
            }
        }
    }

    @Override
    public View getInformationAdView() {
        return container;
    }

    @Override
    public void render() {
        try {
            if (!isDestroy() && informationView != null) {
                informationView.render();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void destroy() {
        try {
            if (!destroyed) {
                // The flag is set first, so repeated calls do nothing even if the teardown below
                // throws.
                destroyed = true;

                if (informationView != null) {
                    informationView.destroy();
                    // After the wrapped view's own destroy, its children are cleared when it is a
                    // ViewGroup, and then the container is emptied.
                    if (informationView.getInformationAdView() != null && informationView.getInformationAdView() instanceof ViewGroup) {
                        ((ViewGroup) informationView.getInformationAdView()).removeAllViews();
                    }
                }

                if (container != null) {
                    container.removeAllViews();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean isDestroy() {
        // Returns true once destroy has started; render checks this before forwarding.
        return destroyed || container == null;
    }

    @Override
    public boolean isVideo() {
        return informationView != null && informationView.isVideo();
    }

    @Override
    public void setADMobGenVideoListener(ADMobGenVideoListener listener) {
        if (informationView != null) {
            informationView.setADMobGenVideoListener(listener);
        }
    }

    public void showCloseButton() {
        if (container != null) {
            container.showButton();
        }
    }

}
