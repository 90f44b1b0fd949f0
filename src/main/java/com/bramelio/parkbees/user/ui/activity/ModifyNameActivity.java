/*
 * Screen for editing the logged-in user's nickname. initData inflates the layout, sets a
 * back-style action bar with a centred title, looks up the current user by the stored login id and
 * prefills the field when a nickname exists. Tapping the save button sends the trimmed text to the
 * presenter, which initViews creates with this activity as its view.
 */
package com.bramelio.parkbees.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.account.UserDao;
import com.bramelio.parkbees.user.contract.ModifyNameContract;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.presenter.ModifyNamePresenterImpl;

/**
 * 修改昵称
 */
public class ModifyNameActivity extends BaseActivity<ModifyNamePresenterImpl> implements View.OnClickListener, ModifyNameContract.ModifyNameView {

    private EditText nameEdit;

    @Override
    public void initViews() {
        presenter = new ModifyNamePresenterImpl(mActivity, this, new com.bramelio.parkbees.user.ui.ModifyNameActivity());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_name);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.modify_name_title), null, 0, 0);
        nameEdit = findView(R.id.et_name);
        // No user may exist for this id, and a found user may have no nickname; in either case the
        // field stays blank.
        User user = UserDao.getInstance().findUser(DBPreferences.getDefault(mActivity).getLoginUserId());
        if (user != null && user.nickname != null) {
            nameEdit.setText(user.nickname);
        }
        actionButton = (TextView) findView(R.id.btn_save);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming sends "  Bee " as "Bee"; an all-blank entry arrives as "", and this method does
        // not reject it.
        presenter.modifyName(nameEdit.getText().toString().trim());
    }
}
