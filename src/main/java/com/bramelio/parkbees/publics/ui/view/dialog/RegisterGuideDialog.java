/*
 * Bottom sheet that prompts the user to register, showing a money amount and offering close,
 * already-registered and register-now buttons. onCreate inflates the layout and finds the views,
 * then pins the window to the bottom at full screen width and 70% of the screen height. The
 * constructor's context must be an Activity, because its window manager is read through a cast.
 * Cancel and outside touch are disabled, and back dismisses through onKeyDown instead.
 */
package com.bramelio.parkbees.publics.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.user.ui.activity.CheckPhoneActivity;

/**
 * 注册提示dialog
 */

public class RegisterGuideDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView closeButton;
    private TextView registeredButton,moneyView,registerButton;

    public RegisterGuideDialog(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * moneyView is found in onCreate, so calling this before the dialog is created does nothing.
     * The amount is formatted into the company_element string.
     */
    public void setMoneyText(String moneyText){
        if(null != moneyView){
            moneyView.setText(context.getString(R.string.company_element,moneyText));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_first_into);

        initViews();
        Window w = getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        w.getDecorView().setBackgroundResource(R.color.transparent);
        w.setGravity(Gravity.BOTTOM);

        // The default display gives pixel sizes, so a 1920 px tall screen gives a 1344 px dialog.
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = w.getAttributes(); // 获取对话框当前的参数值

        p.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        w.setAttributes(p);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews() {
        closeButton= (ImageView) findViewById(R.id.bt_close);
        registeredButton= (TextView) findViewById(R.id.bt_registered);
        moneyView= (TextView) findViewById(R.id.tv_money);
        registerButton=(TextView)findViewById(R.id.bt_immediately_register);
        closeButton.setOnClickListener(this);
        registeredButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_close:
                dismiss();
                break;
            case R.id.bt_registered:
                dismiss();
                break;
            case R.id.bt_immediately_register:
                // Starts the register screen from the app's current activity, not from this
                // dialog's context, passing 1 and -1, and then dismisses.
                CheckPhoneActivity.start(App.getInstance().getCurrentActivity(),1,-1);
                dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses here even though the dialog is not cancelable, and the event still goes
        // on to the parent handler.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            this.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
