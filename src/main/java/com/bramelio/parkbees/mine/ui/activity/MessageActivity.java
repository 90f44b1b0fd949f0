/*
 * Shows the message list through the shared list-activity base, with the presenter holding the
 * data and MessageAdapter adding an edit mode for deleting several messages. A long press shows
 * the bottom delete bar and turns off load-more; back or clearMessages leaves edit mode and turns
 * load-more back on. Deleting joins the selected ids with "@" and passes them to the presenter.
 * When the stored tip flag is false, a tip image is shown instead of the action bar, and the flag
 * is set.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MessageListContract;
import com.bramelio.parkbees.mine.entity.MessageEntity;
import com.bramelio.parkbees.mine.model.MessageListModelImpl;
import com.bramelio.parkbees.mine.presenter.MessagePresenter;
import com.bramelio.parkbees.mine.ui.adapter.MessageAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class MessageActivity extends BaseWithListViewActivity<MessagePresenter> implements View.OnClickListener, MessageListContract.MessageListView {

    /**
     * 请求code
     */
    public static int requestCode = 103;
    /**
     * 底部布局
     */
    private RelativeLayout bottomLayout;
    /**
     * 全选
     */
    private CheckBox selectAllBox;

    /**
     * 提醒view
     */
    private ImageView msgTipView;

    /**
     * The initial load is just a refresh.
     */
    @Override
    protected void loadData() {
        doRefresh();
    }

    @Override
    public void initViews() {
        // initViews2 reads the presenter's message list and unread count, so the presenter has to
        // exist before that runs.
        presenter = new MessagePresenter(mActivity, this, new MessageListModelImpl());
    }


    @Override
    public void initViews2() {
        // When the flag is false the tip is shown and the flag is stored as true, so later visits
        // build the action bar at once. Here the action bar is only built when the tip is tapped.
        if (DBPreferences.getDefault(mActivity).isShowMsgTip()) {
            initActionBar();
        } else {
            //显示提醒
            msgTipView = (ImageView) findView(R.id.iv_msg_tip);
            msgTipView.setVisibility(View.VISIBLE);
            msgTipView.setOnClickListener(this);
            DBPreferences.getDefault(mActivity).setIsShowMsgTip(true);
        }

        refreshSwapped = true;
        bottomLayout = (RelativeLayout) findView(R.id.rl_select_bottom);
        selectAllBox = (CheckBox) findView(R.id.cb_all);
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // The unread count also serves as the adapter's selection cap (see onDataLoaded).
                // Checking select-all is refused, and the box unchecked again, when something is
                // already selected and the list is longer than that cap. Otherwise loadRecent
                // runs, with a toast naming the cap when the list is longer. Unchecking clears the
                // selection.
                if (isChecked) {
                    if (listAdapter().getSelectedMessages().size() > 0 && listAdapter().getData().size() > presenter.getUnreadCount()) {
                        ToastUtils.showToast(mActivity, mActivity.getString(R.string.common_del_tip, presenter.getUnreadCount()));
                        selectAllBox.setChecked(false);
                    } else {
                        if (listAdapter().getData().size() > presenter.getUnreadCount()) {
                            ToastUtils.showToast(mActivity, mActivity.getString(R.string.common_del_tip, presenter.getUnreadCount()));
                        }

                        listAdapter().loadRecent();
                    }
                } else {
                    listAdapter().clearSelection();
                }
            }
        });

        // 初始化数据源容器
        listAdapter = new MessageAdapter(this, presenter.getMessages());
        listAdapter().setCheckListener(new MessageAdapter.MessageCheckListener() {

            @Override
            public void onItemChecked(CompoundButton compoundButton, boolean isChecked) {
                // When an item is unchecked while the selection size reads 1, select-all is
                // unchecked too.
                if (!isChecked && listAdapter().getSelectedMessages().size() == 1) {
                    selectAllBox.setChecked(false);
                }
            }
        });
        listAdapter().setLongPressListener(new MessageAdapter.MessageLongPressListener() {

            @Override
            public void onItemLongPress() {
                bottomLayout.setVisibility(View.VISIBLE);
                setLoadMoreEnabled(false);
            }
        });
        setupRecyclerView();
        findView(R.id.bt_del).setOnClickListener(this);
    }

    /**
     * Posted so the scroll runs after pending layout. It scrolls to the item at totalSize - 1, and
     * when isLast is false it scrolls back up by 40 dp, converted to pixels.
     */
    @Override
    public void showUnread(final int totalSize, final boolean isLast) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(totalSize - 1);
                if (!isLast) {
                    recyclerView.scrollBy(0, -DensityUtils.dip2px(mActivity, 40.0F));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored for every button on this screen.
        if (!NetworkUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_actionbar_back_left://回退
                    handleBack();
                    break;
                case R.id.iv_actionbar_right://右上角设置
                    NetworkUtils.startActivity(this, MessageSetActivity.class);
                    break;
                case R.id.bt_del://删除

                    if (listAdapter().getSelectedMessages().size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        // Ids are joined with "@", e.g. selected ids 7, 9 and 12 give "7@9@12";
                        // that string goes to presenter.loadMessages.
                        builder.setItems(new String[]{mActivity.getString(R.string.is_del)}, (dialog, which) -> {
                            String clearIds = "";
                            List<MessageEntity> clears = listAdapter().getSelectedMessages();
                            if (clears != null && clears.size() > 0) {
                                for (MessageEntity sel : clears) {
                                    clearIds = TextUtils.isEmpty(clearIds) ? sel.id : clearIds + "@" + sel.id;
                                }
                            }
                            presenter.loadMessages(clearIds);
                        });
                        builder.create().show();
                    } else {
                        ToastUtils.showToast(mActivity, R.string.message_select_empty_tip);
                    }
                    break;
                case R.id.iv_msg_tip:
                    initActionBar();
                    msgTipView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Back is always consumed here, so handleBack can leave edit mode first instead of closing the
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回处理
     */
    private void handleBack() {
        // Both exit paths post 2 with tag "setTabSelection" on the bus before finishing; only edit
        // mode keeps the screen open.
        if (listAdapter() != null) {
            if (listAdapter().isEditMode()) {
                clearMessages();
            } else {
                RxBus.getDefault().post(2, "setTabSelection");
                finish();
            }
        } else {
            RxBus.getDefault().post(2, "setTabSelection");
            finish();
        }
    }


    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT_RIGHTPIC, mActivity.getString(R.string.message_title), null, 0, R.drawable.mine_message_setting_more_menu);
        actionbar.getIv_actionbar_right().setOnClickListener(this);
        actionbar.getIv_actionbar_back_left().setOnClickListener(this);
    }

    /**
     * Does nothing outside edit mode. Inside it, it hides the delete bar, clears the selection and
     * select-all, and re-enables the load-more that the long press turned off.
     */
    @Override
    public void clearMessages() {
        if (listAdapter().isEditMode()) {
            listAdapter().setEditMode(false);
            listAdapter().notifyDataSetChanged();
            bottomLayout.setVisibility(View.GONE);
            listAdapter().clearSelection();
            selectAllBox.setChecked(false);
            setLoadMoreEnabled(true);
        }
    }

    /**
     * After each load the adapter's selection cap is reset to the presenter's current unread
     * count.
     */
    @Override
    public void onDataLoaded(List datas) {
        super.onDataLoaded(datas);
        listAdapter().setMaxSelectCount(presenter.getUnreadCount());
    }

    /**
     * Casts the base's listAdapter, which initViews2 sets to a MessageAdapter.
     */
    private MessageAdapter listAdapter() {
        return (MessageAdapter) listAdapter;
    }
}
