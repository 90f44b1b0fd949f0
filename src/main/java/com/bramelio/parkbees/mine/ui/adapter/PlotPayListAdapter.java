/*
 * Renders each PayListInfo as a row with a logo and the payment name.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * <通道支持的缴费方式内部适配器>
 */
public class PlotPayListAdapter extends BaseRecyclerAdapter<SearchResultEntity.PayListInfo> {

	public PlotPayListAdapter(Activity context, List<SearchResultEntity.PayListInfo> data) {
		super(context, data);
	}

	@Override
	public void convert(ViewHolder holder, SearchResultEntity.PayListInfo data) {
		ImageView imageLogo = (ImageView) holder.getView(R.id.iv_logo);
		// The logo URL and the mine_coupon_logo drawable are both handed to
		// ImageLoaderHelper.displayImageOrLogo.
		ImageLoaderHelper.displayImageOrLogo(context, imageLogo, data.paymentimg, R.drawable.mine_coupon_logo);
		holder.setText(R.id.tv_pay_name, data.paymentname);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_plot_pay_list;
	}
}
