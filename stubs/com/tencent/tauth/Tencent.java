// Stand-in for Tencent tauth (QQ Connect): no QQ app here, so a returned result is reported to the listener as cancelled.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) return false;
        listener.onCancel();
        return true;
    }
}
