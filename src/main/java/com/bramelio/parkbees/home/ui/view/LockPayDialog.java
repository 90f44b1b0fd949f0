/*
 * Shows a full-width dialog anchored to the bottom of the screen, with three buttons that all
 * report to one click listener from the caller; tapping outside or pressing back dismisses it.
 */
package com.bramelio.parkbees.home.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;

public class LockPayDialog extends Dialog {
    private Context context;

    /**
     * The context must be an Activity, because onCreate casts it to one.
     */
    public LockPayDialog(Context con) {
        super(con);
        context = con;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lock_pay);
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setBackgroundResource(R.color.transparent);
        dialogWindow.setGravity(Gravity.BOTTOM);

        ((Activity) context).getWindowManager();

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        // Setting the width to the screen width makes the bottom sheet span edge to edge; the
        // change applies only when written back with setAttributes.
        p.width = KeyboardUtils.getScreenWidth(context);
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * 设置监听
     *
     * @param l
     */
    public void setButtonListener(View.OnClickListener l) {
        // Call this only after the dialog has been shown, since these buttons come from the layout
        // set in onCreate; the listener tells them apart by view id.
        findViewById(R.id.btn_lock_pay).setOnClickListener(l);//已锁加钱
        findViewById(R.id.btn_pay).setOnClickListener(l);//离场支付
        findViewById(R.id.btn_cancel).setOnClickListener(l);//取消
    }
}
