/*
 * Draws each service cell in one of two states chosen by the service name. A service with a name
 * shows that name, its loaded logo and an optional badge. A service without a name shows a greyed
 * placeholder with the default name and logo, and no badge. Both branches set text, colour, logo
 * and badge visibility, so a reused cell switches state fully.
 */
package com.bramelio.parkbees.beeservice.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * Describe: 服务列表
 */
public class ServiceAdapter extends BaseRecyclerAdapter<ServiceInfoEntity> {

    public ServiceAdapter(Context context, List<ServiceInfoEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bee_service;
    }

    @Override
    public void convert(ViewHolder holder, ServiceInfoEntity entity) {

        TextView ServiceName = (TextView) holder.getView(R.id.tv_name);
        ImageView serviceLogo = (ImageView) holder.getView(R.id.iv_logo);
        ImageView badgeImage = (ImageView) holder.getView(R.id.iv_badge);

        if (!TextUtils.isEmpty(entity.servicename)) {
            ServiceName.setText(entity.servicename);
            ServiceName.setTextColor(context.getResources().getColor(R.color.text_black_90));
            // The default drawable is the fallback passed in case the logo cannot be shown.
            ImageLoaderHelper.displayImageOrDefault(context, serviceLogo, entity.serviceimg, R.drawable.bee_service_default_logo);

            // The badge is shown only when a badge image URL exists, and it uses the same default
            // drawable as its fallback.
            if (!TextUtils.isEmpty(entity.badgeimg)) {
                badgeImage.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImageOrDefault(context, badgeImage, entity.badgeimg, R.drawable.bee_service_default_logo);
            } else {
                badgeImage.setVisibility(View.GONE);
            }
        } else {
            // The placeholder branch sets the image directly instead of loading one, because a
            // nameless service is treated as an empty slot.
            ServiceName.setTextColor(context.getResources().getColor(R.color.text_grey_none_32));
            ServiceName.setText(context.getString(R.string.service_default_name));
            serviceLogo.setImageResource(R.drawable.bee_service_default_logo);
            badgeImage.setVisibility(View.GONE);
        }

    }
}
