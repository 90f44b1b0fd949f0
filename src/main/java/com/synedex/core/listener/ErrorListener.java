/*
 * Callback contract that receives a context and a message on logout.
 */
package com.synedex.core.listener;

import android.content.Context;

public interface ErrorListener {
    void onLogout(Context context, String message);
}
