/*
 * Sits between an ad network's information-flow callbacks and the app's listener on an
 * ADMobGenInformation. Each callback reports a one-time event to SdkApiClient, then goes to the
 * app listener only while isReadyToNotify holds. The constructor builds a separate view wrapper
 * from the request's activity. onADReceiv attaches the network's view into that wrapper and hands
 * the wrapper, not the network view, to the listener. The receive, exposure and click flags keep
 * each event reported at most once per instance, and release drops the request and destroys the
 * wrapper so later callbacks reach no listener.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import android.view.View;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.SingleClickListener;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;
import cn.ixdania.admobgensdk.network.SdkApiClient;

public class InformationAdWrapper implements IADMobGenInformationAdCallBack {

    protected String sdkName;
    protected String posId;

    private int adIndex;
    private ADMobGenInformation adInformation;
    private IADMobGenInformation information;
    private IADMobGenConfiguration configuration;
    private InformationAdStyle informationStyle;
    private boolean showClose;
    /**
     * Each flag turns true on the first report of its event and is never reset, so repeated
     * network callbacks send one report each.
     */
    private boolean receiveReported, exposureReported, clickReported;
    private final FrequencyStore frequencyStore;

    public InformationAdWrapper(ADMobGenInformation adMobGeninformation, IADMobGenConfiguration configuration, FrequencyStore frequencyStore) {
        if (adMobGeninformation != null) {
            adIndex = adMobGeninformation.getAdIndex();
        }

        if (adMobGeninformation != null) {
            this.informationStyle = adMobGeninformation.getInformationAdStyle();
            this.showClose = adMobGeninformation.isShowClose();
            this.adInformation = adMobGeninformation;
            // The infoview wrapper created here is what listeners receive as information; with a
            // null request it stays null, so isReadyToNotify is false for every callback.
            this.information = new cn.ixdania.admobgensdk.biz.infoview.InformationAdWrapper(adMobGeninformation.getActivity());
        }

        if (configuration != null) {
            this.sdkName = configuration.getSdkName();
        }

        this.configuration = configuration;
        this.frequencyStore = frequencyStore;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    @Override
    public void onADFailed(String error) {
        if (isReadyToNotify()) {
            adInformation.getListener().onADFailed(error);
        }
    }

    @Override
    public void onADReceiv(IADMobGenInformationView iadMobGenInformationView) {
        // First guard: a missing network view, or a wrapper that is null or destroyed, ends as a
        // failure to the listener with no success report.
        if (iadMobGenInformationView == null || iadMobGenInformationView.getInformationAdView() == null || information == null || information.isDestroy()) {
            if (isReadyToNotify()) {
                adInformation.getListener().onADFailed("广告数据为空");
            }
            return;
        } else {
            // The success report is sent only after the view passes the first guard, and only once
            // per instance.
            if (!receiveReported) {
                SdkApiClient.reportEvent(sdkName, posId, "success", adIndex);
                receiveReported = true;
            }
        }
        // The second guard also checks the request itself, which can be destroyed independently of
        // the network view; the instanceof check is what allows the cast below.
        if (adInformation == null || adInformation.isDestroy() || information == null || information.isDestroy() || !(information instanceof cn.ixdania.admobgensdk.biz.infoview.InformationAdWrapper)) {
            if (isReadyToNotify()) {
                adInformation.getListener().onADFailed("广告视图为空");
            }
        } else {
            ((cn.ixdania.admobgensdk.biz.infoview.InformationAdWrapper) information).attachView(iadMobGenInformationView, adInformation.getInformationOrNativeType(), informationStyle, showClose && !hasCustomClose() ? new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onADClose();
                }
            } : null);
            if (isReadyToNotify()) {
                adInformation.getListener().onADReceiv(information);
            }
        }
    }

    // Whether the ad network supplies its own close control, so no close listener is attached here
    private boolean hasCustomClose() {
        if (adInformation != null) {
            // For toutiao the answer depends on whether express parameters were set; gdt always
            // counts as supplying its own control, and any other name does not.
            if ("toutiao".equals(sdkName)) {
                return adInformation.getTtNativeExpressParam() != null;
            }
            return "gdt".equals(sdkName);
        }
        return false;
    }

    @Override
    public void onADExposure() {
        // The first exposure also counts one show for sdkName in the frequency store, together
        // with the single display report; later exposures only forward.
        if (!exposureReported) {
            SdkApiClient.reportEvent(sdkName, posId, "display", adIndex);
            exposureReported = true;
            if (frequencyStore != null) {
                frequencyStore.recordShow(sdkName);
            }
        }

        if (isReadyToNotify() && information != null) {
            adInformation.getListener().onADExposure(information);
        }
    }

    @Override
    public void onADClick() {
        if (!clickReported) {
            SdkApiClient.reportEvent(sdkName, posId, "click", adIndex);
            clickReported = true;
        }

        if (isReadyToNotify() && information != null) {
            adInformation.getListener().onADClick(information);
        }
    }

    @Override
    public void onADRenderFailed(IADMobGenInformationView iadMobGenInformationView) {
        if (isReadyToNotify() && information != null) {
            adInformation.getListener().onADRenderFailed(information);
        }
    }

    @Override
    public void onADRenderSuccess() {
        // The close button is revealed only after the network reports a successful render, and
        // only on a live infoview wrapper.
        if (information != null && !information.isDestroy() && information instanceof cn.ixdania.admobgensdk.biz.infoview.InformationAdWrapper) {
            ((cn.ixdania.admobgensdk.biz.infoview.InformationAdWrapper) information).showCloseButton();
        }
    }

    @Override
    public void onADClose() {
        if (information != null && isReadyToNotify()) {
            // The wrapper is destroyed before the listener is told of the close, so the listener
            // receives an already destroyed object.
            information.destroy();
            adInformation.getListener().onADClose(information);
        }
    }

    @Override
    public ADMobGenInformation getAdMobGenInformation() {
        return adInformation;
    }

    @Override
    public IADMobGenInformation getIadMobGenInformation() {
        return information;
    }

    @Override
    public IADMobGenConfiguration getConfiguration() {
        return configuration;
    }

    private boolean isReadyToNotify() {
        // All forwarding goes through this check: the request is present and not destroyed, its
        // listener is set, and the view wrapper is present and not destroyed.
        return isInformationAlive() && adInformation != null && adInformation.getListener() != null && information != null && !information.isDestroy();
    }

    private boolean isInformationAlive() {
        return adInformation != null && !adInformation.isDestroy();
    }

    /**
     * After release adInformation is null, so isReadyToNotify is false and no listener is called
     * again; onADExposure and onADClick still report events not yet reported.
     */
    public void release() {
        informationStyle = null;
        adInformation = null;
        if (information != null) {
            information.destroy();
            information = null;
        }
    }
}
