/*
 * Binds the message centre list. A message of type 1 shows a plain title and body. Any other type
 * carries JSON in its content that is parsed into a template with a preface, key/value rows, an
 * optional ad image, a footer and an optional link. A long press switches the adapter into edit
 * mode and redraws every row with a checkbox. Checked messages collect in selectedMessages up to
 * maxSelectCount. Taps on a template with a link either jump to an in-app page or open the
 * built-in browser, depending on its action type.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.MessageEntity;
import com.bramelio.parkbees.mine.entity.MessageTemplateEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.ui.view.avi.AVLoadingIndicatorView;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.GsonUtils;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.ViewHolder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class MessageAdapter extends BaseRecyclerAdapter<MessageEntity> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The upper limit checked when a box is ticked. It stays 0 until setMaxSelectCount is called,
     * and while it is 0 every attempt to check a message is refused with a toast.
     */
    public int maxSelectCount;
    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    private MessageCheckListener checkListener;
    private MessageLongPressListener longPressListener;
    /**
     * Holds references to entries of the data list, and membership is tested with contains and
     * remove. The checkbox handlers, loadRecent and clearSelection all change this same list.
     */
    private List<MessageEntity> selectedMessages = new ArrayList<>();
    /**
     * Read by convert on every bind. onLongClick sets it and refreshes the list; setEditMode only
     * stores the value, so the caller has to refresh the list itself.
     */
    private boolean editMode;

    public MessageAdapter(Activity activity, List<MessageEntity> dataList) {
        super(activity, dataList);
    }

    /**
     * Returns the live selection list itself, so changes made by the caller also change what the
     * checkboxes show.
     */
    public List<MessageEntity> getSelectedMessages() {
        return selectedMessages;
    }

    /**
     * Replaces the selection with the last ten data items, or with all of them when there are ten
     * or fewer; with 15 items, indices 5 to 14 are selected. This path does not check
     * maxSelectCount.
     */
    public void loadRecent() {
        selectedMessages.clear();
        if (data != null && data.size() > 10) {
            selectedMessages.addAll(data.subList(data.size() - 10, data.size()));
        } else {
            selectedMessages.addAll(data);
        }
        // Redraws all rows so the checkboxes pick up the new selection.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedMessages.clear();
        notifyDataSetChanged();
    }

    public void setCheckListener(MessageCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setLongPressListener(MessageLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void convert(final ViewHolder holder, final MessageEntity message) {

        //消息时间
        holder.setText(R.id.tv_message_time, message.senddate);

        // Only msgtype 1 is treated as a plain message; every other value goes through the
        // template branch below.
        if (message.getMsgtype() == 1) //一般消息类型
        {
            holder.getView(R.id.ll_message_type_1).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_message_type_2).setVisibility(View.GONE);

            holder.setText(R.id.tv_message_content, message.content);
            holder.setText(R.id.tv_message_type_1_title, message.title);

            // Only the root view gets the long-click listener here, which lets a plain message
            // enter edit mode through onLongClick.
            holder.getView(R.id.rl_root).setOnLongClickListener(this);
        } else {

            holder.getView(R.id.ll_message_type_1).setVisibility(View.GONE);
            holder.getView(R.id.ll_message_type_2).setVisibility(View.VISIBLE);

           //富文本
            final MessageTemplateEntity entity = GsonUtils.fromJson2(message.content, MessageTemplateEntity.class);

            holder.setText(R.id.tv_title, entity.title);
            holder.setText(R.id.tv_date, entity.sendtime);

            //内容头部
            TextView tvPreface = (TextView) holder.getView( R.id.tv_preface);
            TextView tvTips = (TextView) holder.getView( R.id.tv_tips);
            if (!TextUtils.isEmpty(entity.tips)) {
                tvTips.setText(entity.tips);
                tvTips.setVisibility(View.VISIBLE);
            } else {
                tvTips.setVisibility(View.GONE);
            }

            // Each placeholder is replaced only when its value is non-empty, so a missing plate
            // number leaves the literal "@[plateNumber]" token in the text.
            String content = entity.fristcontent.content;
            if (!TextUtils.isEmpty(entity.fristcontent.nickName)) {
                content = content.replace("@[nickName]", entity.fristcontent.nickName);
            }
            if (!TextUtils.isEmpty(entity.fristcontent.plateNumber)) {
                content = content.replace("@[plateNumber]", entity.fristcontent.plateNumber);
            }
            if (!TextUtils.isEmpty(entity.fristcontent.ploName)) {
                content = content.replace("@[ploName]", entity.fristcontent.ploName);
            }

            // The plate number is highlighted first; the lot name is highlighted only when there
            // is no plate number.
            if (!TextUtils.isEmpty(entity.fristcontent.plateNumber)) {
                SpannableStringBuilder builder = TextSpanUtils.highlightText(context, content, entity.fristcontent.plateNumber, R.style.orange_light_text_style);
                tvPreface.setText(builder);

            } else if (!TextUtils.isEmpty(entity.fristcontent.ploName)) {
                SpannableStringBuilder builder = TextSpanUtils.highlightText(context, content, entity.fristcontent.ploName, R.style.orange_light_text_style);
                tvPreface.setText(builder);

            } else {
                tvPreface.setText(content);
            }

            //异形部分显示
            final RecyclerView lvMiddle = (RecyclerView) holder.getView(R.id.lv_middle_content);
            // A new layout manager and a new MiddleContentAdapter are built on every bind for the
            // nested list of key/value rows.
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
            lvMiddle.setLayoutManager(layoutManager);
            if (entity.middlecontent.size() > 0) {
                lvMiddle.setVisibility(View.VISIBLE);
                BaseRecyclerAdapter<MessageTemplateEntity.MiddleContentEntity> adapter = new MiddleContentAdapter((Activity) context, entity.middlecontent);
                lvMiddle.setAdapter(adapter);
                adapter.setData(entity.middlecontent);
            } else {
                lvMiddle.setVisibility(View.GONE);
            }

            //底部广告
            final LinearLayout llLoading = (LinearLayout) holder.getView( R.id.ll_loading);
            final ImageView ivImage = (ImageView) holder.getView( R.id.iv_adv);
            final AVLoadingIndicatorView indicatorView = (AVLoadingIndicatorView) holder.getView( R.id.indicator);

            // While the ad image loads, the loading overlay and spinner are shown. A successful
            // load hides the overlay, while a failed or cancelled load leaves the overlay in place
            // and sets a grey fill.
            if (!TextUtils.isEmpty(entity.adverturl)) {
                ivImage.setVisibility(View.VISIBLE);
                llLoading.setVisibility(View.VISIBLE);

                ImageLoaderHelper.displayDefaultImageWithListener(context, ivImage, entity.adverturl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        llLoading.setVisibility(View.VISIBLE);
                        indicatorView.show();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        ivImage.setImageResource(R.color.grey_light_2);
                        indicatorView.hide();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        llLoading.setVisibility(View.GONE);
                        indicatorView.hide();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        ivImage.setImageResource(R.color.grey_light_2);
                        indicatorView.hide();
                    }
                });
            } else {
                ivImage.setVisibility(View.GONE);
                llLoading.setVisibility(View.GONE);
            }

            TextView tvTX = (TextView) holder.getView( R.id.tv_tx);
            if (!TextUtils.isEmpty(entity.lastcontent)) {
                tvTX.setVisibility(View.VISIBLE);
                tvTX.setText(entity.lastcontent);
            } else {
                tvTX.setVisibility(View.GONE);
            }

            //查看详情
            View vLine =  holder.getView( R.id.v_line);
            RelativeLayout rlEnter = (RelativeLayout) holder.getView( R.id.rl_enter);
            LinearLayout llLayout = (LinearLayout) holder.getView( R.id.ll_message_type_2);
            // Without a link, the divider and the "view details" row are hidden and the body
            // cannot be clicked.
            if (TextUtils.isEmpty(entity.linkurl)) {
                vLine.setVisibility(View.GONE);
                rlEnter.setVisibility(View.GONE);
                llLayout.setBackgroundResource(R.drawable.bg_message_normal);
                llLayout.setClickable(false);
            } else {
                vLine.setVisibility(View.VISIBLE);
                rlEnter.setVisibility(View.VISIBLE);
                // The parsed entity is stored as the tag so onClick can read acttype and linkurl
                // without parsing the JSON again.
                llLayout.setTag(entity);

                // In edit mode the click listener is removed, so tapping a message to tick it does
                // not also navigate away.
                if (editMode) {
                    llLayout.setClickable(false);
                    llLayout.setBackgroundResource(R.drawable.bg_message_normal);
                    llLayout.setOnClickListener(null);
                } else {
                    llLayout.setBackgroundResource(R.drawable.bg_message);
                    llLayout.setClickable(true);
                    llLayout.setOnClickListener(this);
                }
            }

            // Every template message gets the long-click listener, whether or not it has a link.
            llLayout.setOnLongClickListener(this);

        }

        final CheckBox cb = (CheckBox) holder.getView( R.id.cb);

        if (editMode) {
            // The checked state is rebuilt from selectedMessages on every bind because rows are
            // recycled.
            if (selectedMessages.contains(message)) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

            cb.setVisibility(View.VISIBLE);
            cb.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when onClick runs, so isChecked gives the new
                    // state.
                    if (cb.isChecked()) {

                        // When the selection is already full, for example 5 selected with a limit
                        // of 5, the toast shows and the box is unchecked again; that uncheck fires
                        // the checked-change listener with false.
                        if (selectedMessages.size() >= maxSelectCount) {
                            ToastUtils.show(context, context.getString(R.string.common_del_tip, maxSelectCount));
                            cb.setChecked(false);
                        } else {
                            selectedMessages.add(message);
                        }
                    } else {
                        selectedMessages.remove(message);
                    }
                }
            });

            // checkListener receives every change to the checked state, including the reverts made
            // when the limit is reached.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (checkListener != null) {
                        checkListener.onItemChecked(buttonView, isChecked);
                    }
                }
            });

        } else {
            cb.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message;
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when NetworkUtils.isFastClick reports true.
        if (!NetworkUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.ll_message_type_2:              //跳转到Action界面
                    MessageTemplateEntity entity = (MessageTemplateEntity) v.getTag();
                    // For acttype 1, linkurl must be numeric and is parsed as the target page, and
                    // non-numeric values are ignored. For acttype 2 the link opens in WebActivity,
                    // with an empty title when none is given. Other action types do nothing.
                    if (entity.acttype == 1) { //跳转到用户的应用内的其他页面
                        if (GeoUtils.isNumeric(entity.linkurl)) {
                            PageJumpUtils.jumpToPage(context, Integer.parseInt(entity.linkurl), 25);
                        }
                    } else if (entity.acttype == 2) { //跳转到内置浏览器
                        WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                        webLinkUrlEntity.applinkurl = entity.linkurl;
                        webLinkUrlEntity.pagetitle = !TextUtils.isEmpty(entity.pagetitle) ? entity.pagetitle : "";
                        WebActivity.start((Activity) context, webLinkUrlEntity, 1);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {           //绑定长按事件

        // Only the first long press switches modes and redraws the list. The listener is notified
        // on every long press.
        if (!editMode) {
            editMode = true;
            notifyDataSetChanged();
        }

        if (longPressListener != null) {
            longPressListener.onItemLongPress();
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }

    public  interface MessageCheckListener {
        void onItemChecked(CompoundButton buttonView, boolean isChecked);
    }

    public  interface MessageLongPressListener {
        void onItemLongPress();
    }
}
