/*
 * Binds each middle-section key/value pair of a template message as one line, built from the
 * message_middle_content_tx string; the value is highlighted when the entry is marked as stressed.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.MessageTemplateEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class MiddleContentAdapter extends BaseRecyclerAdapter<MessageTemplateEntity.MiddleContentEntity>{


    public MiddleContentAdapter(Activity activity, List<MessageTemplateEntity.MiddleContentEntity> dataList) {
        super(activity, dataList);
    }

    @Override
    public void convert(ViewHolder holder, MessageTemplateEntity.MiddleContentEntity entity) {
        TextView tv = (TextView) holder.getView( R.id.tv_middle_content);
        // sb stays null for entries that are not stressed, and TextUtils.isEmpty treats null as
        // empty, so those entries fall through to the plain text.
        SpannableStringBuilder sb = null;
        String content = context.getString(R.string.message_middle_content_tx, entity.paramname, entity.paramvalue);
        if (entity.isstress()) {
            sb = TextSpanUtils.highlightText(context, content, entity.paramvalue, R.style.orange_light_text_style);
        }
        if (!TextUtils.isEmpty(sb)) {
            tv.setText(sb);
        } else {
            tv.setText(content);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message_sub_layout;
    }
}
