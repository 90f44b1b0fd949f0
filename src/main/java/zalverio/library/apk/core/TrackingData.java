/*
 * Immutable record of a click id, four URL lists and the click coordinates, stored by BaseAd under
 * the ad's key in TrackingManager when a download starts. The click id is null unless a click
 * response carried one. The lists are the copies BaseAd made, and are returned here without
 * further copying. The MacroParams is the ad's live instance, so later touches on the ad change
 * it.
 */
package zalverio.library.apk.core;

import java.util.List;

import zalverio.library.ad.MacroParams;

public class TrackingData {

    private final String clickId;
    private final List<String> showUrls, clickUrls, downloadUrls, installUrls;
    private final MacroParams macroParams;

    public TrackingData(String clickId, List<String> showUrls, List<String> clickUrls, List<String> downloadUrls,
                        List<String> installUrls, MacroParams macroParams) {
        this.clickId = clickId;
        this.showUrls = showUrls;
        this.clickUrls = clickUrls;
        this.downloadUrls = downloadUrls;
        this.installUrls = installUrls;
        this.macroParams = macroParams;
    }

    public String getClickId() {
        return clickId;
    }

    public List<String> getShowUrls() {
        return showUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public List<String> getDownloadUrls() {
        return downloadUrls;
    }

    public List<String> getInstallUrls() {
        return installUrls;
    }

    public MacroParams getMacroParams() {
        return macroParams;
    }
}
