/*
 * Lazily created singleton that applies the stored push preference to the push SDK agent.
 */
package com.bramelio.parkbees.publics.helper;

import android.content.Context;

import com.bramelio.parkbees.publics.db.DBPreferences;
import com.umeng.message.PushAgent;

public class SdkHelper {
    private static SdkHelper instance;

    public static synchronized SdkHelper getInstance() {
        if (instance == null) instance = new SdkHelper();
        return instance;
    }

    public void init(Context context) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        // The preference is read again on each init call, so calling init after the setting
        // changes switches push on or off to match.
        if (DBPreferences.getDefault(context).getPush()) pushAgent.enable();
        else pushAgent.disable();
    }
}
