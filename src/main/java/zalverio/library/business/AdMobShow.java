/*
 * Singleton that stores the ad position ids from a JSON array string, but only when the given app
 * id matches the configured one. loadAdMobShowAd returns true only if at least one non-empty id
 * was parsed, and getPositions returns the same live list that it fills.
 */
package zalverio.library.business;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import zalverio.library.config.AdmAdConfig;

public class AdMobShow {

    private static final AdMobShow INSTANCE = new AdMobShow();

    private final List<String> positions = new ArrayList<>();

    public static AdMobShow getInstance() {
        return INSTANCE;
    }

    public boolean loadAdMobShowAd(Context context, String appId, String apiList) {
        // A null context, or an app id that is empty or does not match, returns false and leaves
        // earlier positions untouched.
        if (context == null || TextUtils.isEmpty(appId) || !appId.equals(AdmAdConfig.getInstance().getAppId())) {
            return false;
        }
        // Positions are cleared before parsing, so invalid JSON returns false with an empty list.
        // Empty strings are skipped, so ["a","","b"] keeps a and b.
        positions.clear();
        try {
            JSONArray array = new JSONArray(apiList);
            for (int i = 0; i < array.length(); i++) {
                if (!TextUtils.isEmpty(array.optString(i))) {
                    positions.add(array.optString(i));
                }
            }
        } catch (Exception e) {
            return false;
        }
        return !positions.isEmpty();
    }

    public List<String> getPositions() {
        return positions;
    }
}
