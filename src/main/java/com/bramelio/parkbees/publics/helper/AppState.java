/*
 * Lazily created singleton that builds the app-update dialog for a given activity and shows it.
 */
package com.bramelio.parkbees.publics.helper;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.ui.view.dialog.UpdateDialog;

public class AppState {
    public static boolean updateShowing = false;
    private static AppState instance;

    public static synchronized AppState getInstance() {
        if (instance == null) instance = new AppState();
        return instance;
    }

    public UpdateDialog checkUpdate(String url, Activity activity, String info, boolean hideSaveCheck, int appcode, boolean force) {
        UpdateDialog dialog = new UpdateDialog(activity, info, url, hideSaveCheck, appcode, force, R.style.CustomDialog);
        // A finishing activity can no longer host a window, so the dialog is then created but not
        // shown; callers get it back either way.
        if (!activity.isFinishing()) dialog.show();
        return dialog;
    }
}
