/*
 * Feeds a ViewPager with one page per CarEntity. Each page is built from the item_car_pop layout
 * and shows the plate, model, logo, bind status and payment state. destroyItem parks removed pages
 * in recycledViews and instantiateItem takes them again, so every bind must reset each sub-view it
 * touches. A tap on a page's controls comes back to onClick, which reads the car from the view's
 * tag and forwards it to the CarActionListener. A tap elsewhere on the page reports its position
 * to the OnItemClickListener. setCars replaces the list and forces a full rebuild, because
 * getItemPosition answers POSITION_NONE.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.ui.view.ImageTextItemView;
import com.bramelio.parkbees.publics.ui.view.RoundImageView;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CarPagerAdapter extends android.support.v4.view.PagerAdapter implements View.OnClickListener {

    private Context context;

    /**
     * Returns null when there are no cars. The list itself is never null: it is created with the
     * adapter and is only cleared and refilled.
     */
    public CarEntity getFirstCar() {
        if (cars != null && cars.size() > 0) {
            return cars.get(0);
        }
        return null;
    }

    /**
     * bindCarView gives every control the CarEntity of its page as tag, so the tag here is the car
     * of the page that was tapped. Nothing is sent when no action listener is set.
     */
    @Override
    public void onClick(View v) {
        CarEntity item = (CarEntity) v.getTag();

        switch (v.getId()) {
            case R.id.bt_unbind://解绑车辆
                if (item != null && actionListener != null) {
                    actionListener.onUnbind(item);
                }
                break;

            // The status icon and the authenticate label share one action. The icon only reaches
            // here while it is clickable, which bindCarView allows only for bind status "1".
            case R.id.iv_car_status:
            case R.id.tv_car_authentication://车辆-点击去认证
                if (item != null && actionListener != null) {
                    actionListener.onAuthenticate(item);
                }
                break;

            // The check-box image and the auto-pay label both toggle payment for the same car,
            // through the same callback.
            case R.id.iv_check_box:
                if (item != null && actionListener != null) {
                    actionListener.onPaymentToggle(item);
                }
                break;
            case R.id.tv_car_auto_pay:
                if (item != null && actionListener != null) {
                    actionListener.onPaymentToggle(item);
                }
                break;

            case R.id.tv_car_edit_brand:
                if (item != null && actionListener != null) {
                    actionListener.onEditBrand(item);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Receives the car behind each page control. The adapter only chooses which of these four to
     * call and does no other work for them.
     */
    public interface CarActionListener {
        void onUnbind(CarEntity car);

        void onEditBrand(CarEntity car);

        void onAuthenticate(CarEntity car);

        void onPaymentToggle(CarEntity car);

    }

    private CarActionListener actionListener;
    private CarEntity selectedCar;

    public void setActionListener(CarActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Pool of pages taken off the pager by destroyItem. instantiateItem reuses them first-in
     * first-out, so it only inflates a layout when the pool is empty.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    private int lastCount = 0;

    /**
     * 记录lastCount
     */
    @Override
    public void notifyDataSetChanged() {
        lastCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * The adapter's own copy of the cars. setCars replaces its contents rather than keeping the
     * caller's list.
     */
    private List<CarEntity> cars = new ArrayList<>();

    public CarPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears before adding, so the pager shows exactly the given cars. A null argument makes
     * addAll throw NullPointerException after the old cars are already gone.
     */
    public void setCars(List<CarEntity> cars) {
        this.cars.clear();
        this.cars.addAll(cars);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    /**
     * Pages are the inflated views themselves, because instantiateItem returns contentView as the
     * page key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 返回POSITION_NONE，刷新时重建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        // With this answer, notifyDataSetChanged makes the pager call destroyItem on every current
        // page, which fills recycledViews. It then calls instantiateItem for the new positions.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View contentView = null;

        // 如果有可用的view，直接复用
        if (recycledViews != null && recycledViews.size() > 0) {
            contentView = recycledViews.getFirst();
            recycledViews.removeFirst();
        } else {
            contentView = View.inflate(context, R.layout.item_car_pop, null);
        }

        // A recycled view gets a new listener here, replacing the one that held its old position.
        // The reported index therefore matches the car now bound.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        // Binding runs before the view is added to the container. It must cover every sub-view,
        // because a reused page still shows the previous car's data.
        bindCarView(contentView, cars.get(position));
        container.addView(contentView);
        return contentView;
    }

    private void bindCarView(View contentView, CarEntity car) {
        TextView tvPlate = (TextView) contentView.findViewById(R.id.tv_car_plate);
        tvPlate.setText(car.showCarNumber);
        //状态标识
        ImageView statusImage = (ImageView) contentView.findViewById(R.id.iv_car_status);
        TextView carTypeTextView = (TextView) contentView.findViewById(R.id.tv_car_brand);
        //品牌名称
        if (!TextUtils.isEmpty(car.modelName)) {
            carTypeTextView.setText(car.modelName);
        } else {
            // An empty or null model name falls back to the not_set_tip text, so a reused page
            // never keeps another car's model.
            carTypeTextView.setText(context.getString(R.string.not_set_tip));
        }

        //编辑车辆
        ImageTextItemView editCarTextView = (ImageTextItemView) contentView.findViewById(R.id.tv_car_edit_brand);
        editCarTextView.setTag(car);
        editCarTextView.setOnClickListener(this);
        ImageTextItemView tvAuthentication = (ImageTextItemView) contentView.findViewById(R.id.tv_car_authentication);
        tvAuthentication.setTag(car);

        statusImage.setTag(car);
        //认证
        tvAuthentication.setOnClickListener(this);
        statusImage.setOnClickListener(this);
        //自动支付
        ImageTextItemView paymeny = (ImageTextItemView) contentView.findViewById(R.id.tv_car_auto_pay);
        paymeny.setTag(car);
        paymeny.setOnClickListener(this);
        ImageView fee = (ImageView) contentView.findViewById(R.id.iv_check_box);
        // A payment value of 1 shows the unlocked fee icon; any other value, including 0, shows
        // the locked one.
        if (car.payment == 1) {
            fee.setImageResource(R.drawable.fee_unlocked_bak);
        } else {
            fee.setImageResource(R.drawable.fee_locked_bak);
        }
        fee.setTag(car);
        fee.setOnClickListener(this);


        //解绑车辆
        TextView delCarTextView = (TextView) contentView.findViewById(R.id.bt_unbind);
        delCarTextView.setTag(car);
        delCarTextView.setOnClickListener(this);

        RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.rl_top);
        RoundImageView imformationIcon = (RoundImageView) contentView.findViewById(R.id.iv_icon_target);
        //车型标识
        ImageLoaderHelper.displayImageOrDefault(context, imformationIcon, car.modelLogo, R.drawable.car_models_default);
        //车辆状态信息
        if (car.bindStatus.equals("1")) {//绑定未认证
            // bindStatus must be non-null, since equals is called on it. "1" (bound, not
            // authenticated) is the only status that shows the authenticate label and keeps the
            // status icon clickable. setClickable runs after setOnClickListener, which itself
            // turns clickable on, so this order is what disables the icon for "2" and "3".
            ImageLoaderHelper.displayResImage(context, statusImage, R.drawable.mine_bind_unauthorized);
            rl.setBackgroundResource(R.drawable.bg_car_detail_top);
            tvAuthentication.setVisibility(View.VISIBLE);
            statusImage.setClickable(true);
        } else if (car.bindStatus.equals("2")) {//绑定已认证
            ImageLoaderHelper.displayResImage(context, statusImage, R.drawable.mine_bind_authentication);
            rl.setBackgroundResource(R.drawable.bg_car_detail_top);
            tvAuthentication.setVisibility(View.GONE);
            statusImage.setClickable(false);
        } else if (car.bindStatus.equals("3")) {//绑定认证失败
            ImageLoaderHelper.displayResImage(context, statusImage, R.drawable.mine_bind_invalid);
            // A failed authentication also switches the header to the invalid background. A
            // bindStatus other than these three values leaves the icon, background, label and
            // clickability as the reused view last had them.
            rl.setBackgroundResource(R.drawable.bg_car_detail_top_invalid);
            tvAuthentication.setVisibility(View.GONE);
            statusImage.setClickable(false);
        }

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the pager first, then queued so a later instantiateItem can
        // reuse it.
        container.removeView((View) object);
        if (object != null) {
            recycledViews.addLast((View) object);
        }
    }


    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Reports the pager position of a page tapped outside its controls.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
