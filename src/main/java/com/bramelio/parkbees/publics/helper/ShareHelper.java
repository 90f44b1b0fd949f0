/*
 * Enum singleton that shares a web link through the system share sheet and posts work to the main
 * thread.
 */
package com.bramelio.parkbees.publics.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public enum ShareHelper {
    INSTANCE;

    public static IUiListener tencentListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    /**
     * Each call overwrites the one shared context, so shareWeb uses whichever caller's context
     * came last.
     */
    public static ShareHelper getInstance(Context context) {
        INSTANCE.context = context;
        return INSTANCE;
    }

    public boolean shareWeb(String title, String content, String imgUrl, String url) {
        if (context == null || TextUtils.isEmpty(url)) return false;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // With content "Park here" and url "u" the text is "Park here\nu"; with null content it is
        // just the url.
        send.putExtra(Intent.EXTRA_TEXT, (content == null ? "" : content + "\n") + url);
        Intent chooser = Intent.createChooser(send, title);
        // Needed because the stored context may be something other than an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        return true;
    }

    /**
     * The runnable runs on the main looper, whatever thread calls this.
     */
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
