/*
 * Bottom sheet dialog for picking male or female. Tapping either option passes the matching User
 * constant to the presenter's updateSex, and any tap, cancel included, then closes the dialog.
 */
package com.bramelio.parkbees.mine.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.presenter.UserInfoPresenter;

/**
 * 性别选择对话框
 */
public class SexDialog extends Dialog implements View.OnClickListener {

    private UserInfoPresenter presenter;

    public SexDialog(Activity activity, UserInfoPresenter presenter) {
        super(activity);
        // The presenter must be non-null, since option taps call it directly.
        this.presenter = presenter;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sex);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width, with height fitted to the layout, anchored to the bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_sex_male).setOnClickListener(this);
        findViewById(R.id.tv_sex_female).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex_male:
                presenter.updateSex(User.USER_SEX_MALE);
                break;
            case R.id.tv_sex_female:
                presenter.updateSex(User.USER_SEX_FEMALE);
                break;
        }
        dismiss();
    }
}
