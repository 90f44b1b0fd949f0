/*
 * Maps a server result code string to a string resource and shows that message as a toast. Codes
 * not listed get a default message.
 */
package com.bramelio.parkbees.publics.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bramelio.parkbees.R;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class ErrorCodeHandler {

    public static void showError(String code, Context context) {
        // An empty code or a null context shows nothing.
        if (TextUtils.isEmpty(code) || context == null) return;
        int res;
        switch (code) {
            case "200":
                res = R.string.error_code_success;
                break;
            // These three codes share one no-network message.
            case "1001":
            case "1002":
            case "10021":
                res = R.string.common_no_network_operation_fail;
                break;
            case "1012":
                res = R.string.error_code_expired;
                break;
            default:
                res = R.string.error_code_default;
                break;
        }
        ToastUtils.showToast(context, context.getString(res));
    }

    /**
     * handleError and handleErrorCode only forward to showError.
     */
    public static void handleError(String code, Context context) {
        showError(code, context);
    }

    public static void handleErrorCode(String code, Context context) {
        showError(code, context);
    }
}
