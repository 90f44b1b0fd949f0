/*
 * A one-switch settings screen that turns push delivery on or off, keeping the push agent and the
 * stored push preference in step.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.umeng.message.PushAgent;

/**
 * 类描述：消息设置
 */

public class MessageSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private PushAgent pushAgent;

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        pushAgent = PushAgent.getInstance(this);
        setupSettingsView();
    }



    /**
     * 设置消息控件
     */
    private void setupSettingsView() {
        setContentView(R.layout.activity_message_set);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, mActivity.getString(R.string.message_set_title), null, 0, 0);

        CheckBox pushBox = (CheckBox) findView(R.id.chkSwitchAll);
        // The box is inverted: it shows checked when the stored push flag is false.
        pushBox.setChecked(!DBPreferences.getDefault(mActivity).getPush());
        pushBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.chkSwitchAll://开关

                // Unchecked means push on: the agent is enabled and true is stored. Checked
                // disables the agent and stores false.
                if (!isChecked) {
                    pushAgent.enable();
                    DBPreferences.getDefault(mActivity).setPush(true);
                } else {
                    pushAgent.disable();
                    DBPreferences.getDefault(mActivity).setPush(false);
                }
                break;
            default:
                break;
        }
    }
}
