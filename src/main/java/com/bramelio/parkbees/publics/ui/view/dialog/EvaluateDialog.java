/*
 * Three-button rating prompt: rate the app, skip for now, or open the feedback screen, with every
 * choice dismissing the dialog. onCreate inflates the layout, wires the buttons, sets the width to
 * 80% of the screen with a transparent background, and blocks cancel by back or outside touch.
 */
package com.bramelio.parkbees.publics.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.activity.MyAdviceActivity;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

public class EvaluateDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for opening the rating page and starting the feedback activity from onClick.
     */
    private Context context;

    public EvaluateDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate);

        findViewById(R.id.btn_1).setOnClickListener(this);
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.btn_3).setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is set, so a 1080 px wide screen gives 864 px and the height keeps its
        // current value.
        lp.width = (int) (KeyboardUtils.getScreenWidth(context) * 0.8);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparent);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_1:
                //评价
                NetworkUtils.openRating(context);
                dismiss();
                break;
            case R.id.btn_2:
                //暂不评价
                dismiss();
                break;
            case R.id.btn_3:
                //意见反馈
                context.startActivity(new Intent(context, MyAdviceActivity.class));
                dismiss();
                break;

        }
    }
}
