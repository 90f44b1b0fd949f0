/*
 * Lists payment channels for a car's non-inductive payment. Each row shows the channel name and a
 * lock icon that reflects its status. Taps on either the title view or the icon are routed through
 * this adapter's onClick to the listener given to setListener.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.entity.CarinfoPayListEntity;
import com.bramelio.parkbees.publics.ui.view.ImageTextItemView;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 车辆无感支付
 */

public class CarNonInductivePayAdapter extends BaseRecyclerAdapter<CarinfoPayListEntity.Channellist>  implements View.OnClickListener{

    private OnNonInductivePayListener listener;

    public void setListener(OnNonInductivePayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Picks the item by the base class's currentPosition as it stands when the tap arrives.
        // Both clickable views then report the same channel and position.
        final CarinfoPayListEntity.Channellist channellist =  data.get(currentPosition);
        switch (v.getId()) {
            case R.id.iv_check_box_non_inductive_pay:{
                if(listener != null)
                    listener.onNonInductivePaySelected(channellist,currentPosition);
            }
            break;
            case R.id.tv_car_non_inductive_pay: {
                if(listener != null)
                    listener.onNonInductivePaySelected(channellist,currentPosition);
            }
            break;
        }
    }


    public CarNonInductivePayAdapter(Activity activity, List<CarinfoPayListEntity.Channellist> mList) {
        super(activity, mList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_car_no_pay;
    }

    @Override
    public void convert(ViewHolder holder, final CarinfoPayListEntity.Channellist channellist){
        ImageTextItemView tvTitle = (ImageTextItemView) holder.getView(R.id.tv_car_non_inductive_pay);
        tvTitle.setLeftText(channellist.carpayname);
        tvTitle.setTag(channellist);
        tvTitle.setOnClickListener(this);
        //是否免密码支付
        ImageView imageView = (ImageView) holder.getView(R.id.iv_check_box_non_inductive_pay);
        imageView.setTag(channellist);
        imageView.setOnClickListener(this);
        // A status of 1 shows the unlocked icon; any other value shows the locked one.
        if(channellist.carpaystatus == 1){
            imageView.setImageResource(R.drawable.fee_unlocked_bak);
        }else {
            imageView.setImageResource(R.drawable.fee_locked_bak);
        }
    }

    public interface OnNonInductivePayListener{
        void onNonInductivePaySelected(CarinfoPayListEntity.Channellist channellist,int position);
    }
}
