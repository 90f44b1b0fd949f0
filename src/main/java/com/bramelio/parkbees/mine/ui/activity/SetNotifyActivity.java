/*
 * Settings screen with two notification toggles, wx and bee push, each encoded as 1 for on and 2
 * for off. The bee state starts from the stored preference. The wx state and its bind state are
 * handed in by the presenter through showOrderCount. A tap only flips the local int and passes it
 * to the presenter. The visible switch is redrawn in showOrderCount or setEmptyState, and
 * setEmptyState also starts or stops push and saves the choice.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineOrderListContract;
import com.bramelio.parkbees.mine.model.MineOfflineCityView;
import com.bramelio.parkbees.mine.presenter.WxNotifyPresenter;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.account.UserDao;
import com.synedex.pushlib.EcarPushInterface;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class SetNotifyActivity extends BaseActivity<WxNotifyPresenter> implements  View.OnClickListener, MineOrderListContract.MineOrderListView {

    private TextView tvTipWx;

    private TextView tvCheckBoxWx;

    private TextView tvCheckBoxBee;
    /**
     * wxBindState is 1 when bound; only then is the wx tip hidden while wx is on.
     */
    private int wxState,beeState,wxBindState;
    /**
     * Mirrors the stored bee-push preference and is rewritten by setEmptyState. The true default
     * applies only before loadBeePushState runs.
     */
    private boolean beePushOpen=true;


    @Override
    public void initViews() {
        presenter=new WxNotifyPresenter(mActivity,this,new MineOfflineCityView());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        loadBeePushState();
        setupViews();

    }

    /**
     * Converts the stored flag to the 1/2 encoding used by onClick, then asks the presenter to
     * refresh. This runs before setContentView.
     */
    private void loadBeePushState() {
        beePushOpen = DBPreferences.getDefault(mActivity).isOpenBeePush();
        if (beePushOpen){
            beeState = 1;
        }else{
            beeState = 2;
        }
        presenter.refresh();
    }

    private void setupViews() {
        setContentView(R.layout.activity_set_mes_notify);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.set_notify_wx_title),null ,0,0);
        statusView=(MultipleStatusView)findView(R.id.multiple_status_view);

        tvCheckBoxWx=(TextView)findView(R.id.tv_check_box_wx);
        tvCheckBoxBee=(TextView)findView(R.id.tv_check_box_bee);
        tvTipWx=(TextView)findView(R.id.tv_tip_wx);

        tvTipWx.setOnClickListener(this);
        tvCheckBoxWx.setOnClickListener(this);
        tvCheckBoxBee.setOnClickListener(this);

         presenter.loadOrders();
         // Applies the stored bee state. When it is on, push is started again each time this
         // screen opens.
         setEmptyState(beePushOpen);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.tv_check_box_wx:
                // Flips between 1 and 2; any value other than 1, including the initial 0, becomes
                // 1. The current bind state is sent with it, and the background here is not
                // changed.
                if(wxState==1){
                    wxState=2;
                }else {
                    wxState=1;
                }
                presenter.selectItem(wxState, wxBindState);
                break;
            case R.id.tv_check_box_bee:
                if(beeState==1){
                    beeState=2;
                }else {
                    beeState=1;
                }
                presenter.selectTab(beeState);

                break;
            case R.id.tv_tip_wx:
                // The attention link comes from the presenter. An empty link shows an
                // address-fetch failure toast instead of opening the web page.
                if(!TextUtils.isEmpty(presenter.getAttentionUrl().applinkurl)){
                    WebLinkUrlEntity urlEntity=new WebLinkUrlEntity();
                    urlEntity.applinkurl=presenter.getAttentionUrl().applinkurl;
                    urlEntity.pagetitle=presenter.getAttentionUrl().pagetitle;
                    WebActivity.start(mActivity,urlEntity,1);
                }else {
                    ToastUtils.show(mActivity,R.string.common_get_address_fail);
                }
                break;
        }

    }

    @Override
    public void showOrderCount(int state,int bindState) {
        wxState=state;
        wxBindState=bindState;
        // When on, the highlighted-link tip shows only if not bound (bindState != 1). When off,
        // the closed tip is always shown.
        if(wxState==1){
            tvCheckBoxWx.setBackgroundResource(R.drawable.fee_unlocked_bak);
            if(bindState!=1){
                tvTipWx.setText(TextSpanUtils.buildHighlightText(this,getString(R.string.set_notify_wx_tip_open),getString(R.string.set_notify_wx_tip_open_bt),R.style.yellow_text_style));
                tvTipWx.setVisibility(View.VISIBLE);
            }else {
                tvTipWx.setVisibility(View.GONE);
            }
        }else {
            tvCheckBoxWx.setBackgroundResource(R.drawable.fee_locked_bak);
            tvTipWx.setText(R.string.set_notify_wx_tip_close);
            tvTipWx.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEmptyState(boolean isOpen) {
        beePushOpen = isOpen;
        // Turning on starts push for the user found by the stored login id and saves true. Turning
        // off stops push on the application context and saves false.
        if (isOpen){
            tvCheckBoxBee.setBackgroundResource(R.drawable.fee_unlocked_bak);
            AccountSession.startPush(mActivity,UserDao.getInstance().findUser(DBPreferences.getDefault(mActivity).getLoginUserId()));
            DBPreferences.getDefault(mActivity).setIsOpenBeePush(true);
        }else {
            EcarPushInterface.stopPush(mActivity.getApplicationContext());
            tvCheckBoxBee.setBackgroundResource(R.drawable.fee_locked_bak);
            DBPreferences.getDefault(mActivity).setIsOpenBeePush(false);
        }
    }


}
