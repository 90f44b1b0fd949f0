/*
 * Lists the user's monthly cards on the shared list-activity base, with pull-to-refresh reloading
 * through doRefresh. When the presenter calls notifyLogout, the loading view is hidden and a
 * custom empty page is shown; its button opens car binding unless the bind limit is reached.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.LogoutContract;
import com.bramelio.parkbees.mine.model.LogoutModelImpl;
import com.bramelio.parkbees.mine.presenter.MonCardListPresenter;
import com.bramelio.parkbees.mine.ui.adapter.MonCardListAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class MonCardActivity extends BaseWithListViewActivity<MonCardListPresenter> implements LogoutContract.LogoutView {

    @Override
    public void initViews() {
        presenter = new MonCardListPresenter(mActivity, this, new LogoutModelImpl());
    }

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, this.getString(R.string.mon_card_title), null, 0, 0);
        // The adapter starts with null data; setupRecyclerView attaches it, and refreshes fill it.
        listAdapter = new MonCardListAdapter(this, null,this);
        setupRecyclerView();
    }


    @Override
    protected void onRefresh() {
        doRefresh();
    }

    @Override
    public void notifyLogout() {
        hideLoadingView();
        View view = LayoutInflater.from(this).inflate(R.layout.page_no_mon_card, null);
        view.findViewById(com.bramelio.parkbees.R.id.bt_bind_car_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding is blocked once the stored bind count reaches 5; below that,
                // BindingCarNumActivity opens with argument 2.
                if (DBPreferences.getDefault(mActivity).getCurrentUserBindCarCount() >= 5) {
                    ToastUtils.showToast(mActivity, com.bramelio.parkbees.R.string.bind_car_number_limit_tip);
                    return;
                } else {
                    BindingCarNumActivity.start(mActivity,2);
                }
            }
        });
        showCustomView(view);
    }
}
