package cn.ixdania.admobgensdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.ixdania.admobgensdk.R;

/**
 * Builds one AlertDialog lazily and reuses it across show calls until reset drops it.
 */
public class DownloadTipDialog {
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private DownloadTipListener listener;
    private Dialog dialog;


    /**
     * The default can be dismissed both by the back key and by a touch outside.
     */
    public DownloadTipDialog (){
        this(true, true);
    }

    public void setListener(DownloadTipListener listener) {
        this.listener = listener;
    }

    /**
     * Create a new {@link android.app.Dialog}.
     * @param cancelable whether the dialog can be cancelled.
     * @param canceledOnTouchOutside whether dismiss on touch outside.
     */
    public DownloadTipDialog (boolean cancelable, boolean canceledOnTouchOutside) {
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Show the dialog.
     */
    public void show(Activity activity) {
        // The dialog is bound to the activity of the first show. Later shows reuse it even when
        // given another activity, so call reset when the activity changes.
        if(dialog == null) {
            createDialog(activity);
        }
        dialog.show();
    }

    /**
     * Dismiss the dialog.
     */
    public void dismiss () {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismiss the dialog and drop it, so the next show creates a new one.
     */
    public void reset() {
        dismiss();
        dialog = null;
    }

    private void createDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Dialog_TTDownload);
        builder.setTitle("下载安装提示");
        builder.setMessage("是否开始下载安装这个APP？");
        // Only the two buttons notify the listener. A cancel by back key or outside touch sets no
        // listener, so it reports nothing.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null) {
                    listener.onDownloadTipResult(false);
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null) {
                    listener.onDownloadTipResult(true);
                }
            }
        });
        dialog = builder.create();
        // Both flags are fixed at construction and apply for the dialog's whole life.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public interface DownloadTipListener {
        /**
         *
         * @param result - true if the user confirmed, false if cancelled
         */
        void onDownloadTipResult(boolean result);
    }
}
