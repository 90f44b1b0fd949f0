package com.bramelio.parkbees.publics.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bramelio.parkbees.beebox.ui.activity.FTBindBankCardActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTIdentityAuthActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTRiskEvaluationActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTSetPayPasswordActivity;

public class PageJumpUtils {
    public static final String EXTRA_FROM_PAGE = "extra_from_page";

    public static void jumpToPage(Context context, int pageId, int fromPage) {
        Class<?> target;
        switch (pageId) {
            case 42:
                target = FTIdentityAuthActivity.class;
                break;
            case 43:
                target = FTSetPayPasswordActivity.class;
                break;
            case 44:
                target = FTBindBankCardActivity.class;
                break;
            case 45:
                target = FTRiskEvaluationActivity.class;
                break;
            default:
                return;
        }
        Intent intent = new Intent(context, target);
        intent.putExtra(EXTRA_FROM_PAGE, fromPage);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpTo(Context context, int pageId, int fromPage) {
        jumpToPage(context, pageId, fromPage);
    }

    public static void jump(Context context, int pageId, int fromPage) {
        jumpToPage(context, pageId, fromPage);
    }
}
