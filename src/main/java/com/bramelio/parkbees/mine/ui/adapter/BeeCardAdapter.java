/*
 * Binds bee card entities into rows of the item_bee_card layout, as either usable or expired cards
 * depending on the card type fixed at construction. convert first picks out a row whose cardName
 * equals the invalid_bee_card_bt string, which shows only a button. Every other row goes to
 * bindPlatformCard when isOpenPlatform() is true and to bindCommonCard otherwise. The two binders
 * read different entity fields but write the same views, so each sets text and visibility on each
 * bind to undo what a recycled row showed before. Activate and donate taps are forwarded to the
 * listener given to setListener.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 蜜蜂卡适配器
 */

public class BeeCardAdapter extends BaseRecyclerAdapter<BeeCardEntity> {

    /**
     * Values compared with cardType; any value other than TYPE_OVERDUE, null included, is bound as
     * a usable card.
     */
    public final static String TYPE_NORMAL = "1";//可以用
    public final static String TYPE_OVERDUE = "2";//过期

    /**
     * One adapter shows one kind of list; the constructor always overwrites this default with the
     * caller's value.
     */
    private String cardType = TYPE_NORMAL;
    private Context context;
    /**
     * May stay null; every click handler checks it at tap time, so setListener can be called
     * before or after rows are bound.
     */
    private BeeCardActionListener listener;

    public BeeCardAdapter(Activity activity, List<BeeCardEntity> beeCardList, String cardType) {
        super(activity, beeCardList);
        this.context = activity;
        this.cardType = cardType;
    }

    public void setListener(BeeCardActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void convert(final ViewHolder holder, final BeeCardEntity beeCardEntity) {
        // A row named with the invalid_bee_card_bt string is a link row rather than a card: it
        // hides the background and card body, shows only the go-to-invalid button, and reads no
        // other field.
        if (context.getString(R.string.invalid_bee_card_bt).equals(beeCardEntity.cardName)) {
            holder.getView(R.id.iv_bg).setVisibility(View.GONE);  /* 背景图片*/
            holder.getView(R.id.rl_bg).setVisibility(View.GONE);
            holder.getView(R.id.bt_go_invalid_coupon).setVisibility(View.VISIBLE);
        } else {
            // Restores the views the link-row branch hides, since a recycled row may last have
            // been bound as that link row.
            holder.getView(R.id.iv_bg).setVisibility(View.VISIBLE);  /* 背景图片*/
            holder.getView(R.id.rl_bg).setVisibility(View.VISIBLE);
            holder.getView(R.id.bt_go_invalid_coupon).setVisibility(View.GONE);

            // Open-platform cards carry their data in the c-prefixed fields, so they need their
            // own binder.
            if(beeCardEntity.isOpenPlatform()){
                bindPlatformCard(holder,beeCardEntity);
            }else {
                bindCommonCard(holder,beeCardEntity);
            }
        }
    }

    private void bindCommonCard(final ViewHolder holder,final BeeCardEntity beeCardEntity){
        /* 标题*/
        if (!TextUtils.isEmpty(beeCardEntity.cardName)) {
            holder.setText(R.id.tv_name, beeCardEntity.cardName);
        } else {
            holder.setText(R.id.tv_name, "");
        }
        /* 卡号*/
        if (!TextUtils.isEmpty(beeCardEntity.cardNo)) {
            String value = "NO." + beeCardEntity.cardNo;
            // Splits the number after its fifth character, e.g. "1234567890" becomes "NO.12345
            // 67890"; a number of five characters or fewer, such as "123", stays as "NO.123".
            if (beeCardEntity.cardNo.length() > 5) {
                value = "NO." + beeCardEntity.cardNo.substring(0, 5) + " " + beeCardEntity.cardNo.substring(5, beeCardEntity.cardNo.length());
            }
            holder.setText(R.id.tv_no, value);
        } else {
            holder.setText(R.id.tv_no, "");
        }
        // Storage type 1 shows remaining and total as counts; any other value uses the plain bee
        // card value formats.
        if (beeCardEntity.storageType == 1) {
            holder.setText(R.id.tv_rest_value, context.getString(R.string.bee_card_reset_value_frequency, beeCardEntity.restValue));
            String totalValue = "";
            if (!TextUtils.isEmpty(beeCardEntity.totalValue)) {
                totalValue = beeCardEntity.totalValue;
            }
            // An empty or null totalValue is shown as an empty string, and "3" is passed literally
            // as the format's second argument.
            holder.setText(R.id.tv_total_value, "/" + context.getString(R.string.coupon_card_total_value_count, totalValue, "3"));
        } else {

            holder.setText(R.id.tv_total_value, "/" + context.getString(R.string.bee_card_total_value, beeCardEntity.totalValue));

            holder.setText(R.id.tv_rest_value, context.getString(R.string.bee_card_reset_value, beeCardEntity.restValue));
        }

        if (!TextUtils.isEmpty(beeCardEntity.cardMemo)) {
            holder.setText(R.id.tv_memo, beeCardEntity.cardMemo);
        } else {
            holder.setText(R.id.tv_memo, "");
        }
                /*设置卡LOGO*/
        if (!TextUtils.isEmpty(beeCardEntity.brandLogo)) {
            // The logo view is hidden when there is no URL, so a recycled row does not keep the
            // previous card's logo.
            holder.getView(R.id.iv_logo).setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayLogoImage(context, (ImageView) holder.getView(R.id.iv_logo), beeCardEntity.brandLogo);
        } else {
            holder.getView(R.id.iv_logo).setVisibility(View.GONE);
        }
                /*有效时限或过期*/

        //转赠
        View tvdonate = holder.getView(R.id.tv_donate);
        //激活
        View tvActive = holder.getView(R.id.tv_active);

        //有效时间
        TextView tvEndTime = (TextView) holder.getView(R.id.tv_end_time);
        // Expired cards never offer activation or donation and always show their end date over the
        // overdue background fallback.
        if (TYPE_OVERDUE.equals(cardType)) {
            // INVISIBLE keeps the activate button's space in the layout, while GONE removes the
            // donate button entirely.
            tvActive.setVisibility(View.INVISIBLE);
            tvdonate.setVisibility(View.GONE);
            tvEndTime.setText(context.getString(R.string.b_m_box_financial_voucher_item_expire, DateUtils2.formatDate(beeCardEntity.endTime)));
            tvEndTime.setVisibility(View.VISIBLE);
            /*背景*/
            ImageLoaderHelper.displayImageOrLogo(context, (ImageView) holder.getView(R.id.iv_bg), beeCardEntity.backgroundLogo, R.drawable.card_mifeng_overdue_bg);  /* 背景图片*/
        } else {
                /*背景*/
            ImageLoaderHelper.displayImageOrLogo(context, (ImageView) holder.getView(R.id.iv_bg), beeCardEntity.backgroundLogo, R.drawable.card_mifeng_bg); /* 背景图片*/

            // Usable cards take one of three states: activated shows only the activate view; not
            // activated but donatable shows the end date and donate button; otherwise only the end
            // date shows.
            if (beeCardEntity.isActive) {//是否激活   false ：未激活 true ： 已经激活
                tvActive.setVisibility(View.VISIBLE);
                tvdonate.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
            } else {
                if (beeCardEntity.isDonate) {//是否支持转赠
                    tvEndTime.setText(context.getString(R.string.b_m_box_financial_voucher_item_expire, DateUtils2.formatDate(beeCardEntity.endTime)));
                    tvEndTime.setVisibility(View.VISIBLE);
                    tvActive.setVisibility(View.INVISIBLE);
                    tvdonate.setVisibility(View.VISIBLE);
                } else {
                    tvActive.setVisibility(View.INVISIBLE);
                    tvdonate.setVisibility(View.GONE);
                    tvEndTime.setText(context.getString(R.string.b_m_box_financial_voucher_item_expire, DateUtils2.formatDate(beeCardEntity.endTime)));
                    tvEndTime.setVisibility(View.VISIBLE);
                }
            }
        }
        /*激活*/
        tvActive.setOnClickListener(new View.OnClickListener() {
            // Both listeners are set again on every bind, so a recycled view reports the entity it
            // currently shows rather than an earlier one.
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onActivate(beeCardEntity);
                }
            }
        });
        /* 转赠*/
        tvdonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDonate(beeCardEntity);
                }
            }
        });
    }

    /**
     * Binds open-platform cards, replacing missing counts, amounts and numbers with "-", and
     * offers only the donate action.
     */
    private void bindPlatformCard(final ViewHolder holder,final BeeCardEntity beeCardEntity) {
        //转増
        View bt_donate = holder.getView(R.id.tv_donate);
        // Donate shows only for a usable, not yet activated card whose isDonate is true; every
        // other case hides it.
        if(TYPE_OVERDUE.equals(cardType)){
            bt_donate.setVisibility(View.GONE);
        }else {
            if (beeCardEntity.isActive) {//是否激活   false ：未激活 true ： 已经激活
                bt_donate.setVisibility(View.GONE);
            } else {
                if (beeCardEntity.isDonate) {//是否支持转赠
                    bt_donate.setVisibility(View.VISIBLE);
                } else {
                    bt_donate.setVisibility(View.GONE);
                }
            }
        }

        bt_donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDonate(beeCardEntity);
                }
            }
        });

        // The fallback drawable follows the list type, so an expired card without its own
        // background gets the overdue image.
        ImageLoaderHelper.displayImageOrLogo(context, (ImageView) holder.getView(R.id.iv_bg), beeCardEntity.cBackground, TYPE_OVERDUE.equals(cardType) ? R.drawable.card_mifeng_overdue_bg : R.drawable.card_mifeng_bg);
        /* 卡LOGO*/
        if (!TextUtils.isEmpty(beeCardEntity.cLogo)) {
            ImageLoaderHelper.displayLogoImage(context, (ImageView) holder.getView(R.id.iv_logo), beeCardEntity.cLogo);
            holder.getView(R.id.iv_logo).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_logo).setVisibility(View.GONE);
        }
        // Always hidden here, because a recycled row last bound by bindCommonCard may have left
        // the activate view visible.
        holder.getView(R.id.tv_active).setVisibility(View.GONE);
        holder.setText(R.id.tv_no,!TextUtils.isEmpty(beeCardEntity.cNo) ? beeCardEntity.cNo:"-");

        // This name may be overwritten with "-" below when cUseType is not recognized.
        holder.setText(R.id.tv_name, beeCardEntity.name);

        //余额

        if ("1".equals(beeCardEntity.cUseType)) {
            // cUseType "1" formats remaining and total as money amounts, "2" as time, and "3" as
            // counts with cUseLimit added; each missing value shows as "-".
            holder.setText(R.id.tv_rest_value, context.getString(R.string.bee_card_reset_value,
                    !TextUtils.isEmpty(beeCardEntity.cRestAmount) ? beeCardEntity.cRestAmount:"-"));
            holder.setText(R.id.tv_total_value, "/" + context.getString(R.string.coupon_card_total_value_rmb,!TextUtils.isEmpty(beeCardEntity.cAmount) ? beeCardEntity.cAmount:"-"));
        } else if ("2".equals(beeCardEntity.cUseType)) {
            /* 时间*/
            holder.setText(R.id.tv_rest_value, context.getString(R.string.coupon_card_reset_value_time, !TextUtils.isEmpty(beeCardEntity.cRestAmount) ? beeCardEntity.cRestAmount:"-"));
            holder.setText(R.id.tv_total_value, "/" + context.getString(R.string.coupon_card_total_value_time, !TextUtils.isEmpty(beeCardEntity.cAmount) ? beeCardEntity.cAmount:"-"));
        } else if ("3".equals(beeCardEntity.cUseType)) {
            /* 次数*/
            holder.setText(R.id.tv_rest_value, context.getString(R.string.bee_card_reset_value_frequency,
                    !TextUtils.isEmpty(beeCardEntity.cRestAmount) ? beeCardEntity.cRestAmount:"-"));
            holder.setText(R.id.tv_total_value, "/" +
                    context.getString(R.string.coupon_card_total_value_count,
                    !TextUtils.isEmpty(beeCardEntity.cAmount) ?beeCardEntity.cAmount:"-",
                    !TextUtils.isEmpty(beeCardEntity.cUseLimit) ? beeCardEntity.cUseLimit:"-"));
        } else {
            // An unrecognized or null cUseType blanks the name and both values to dashes, so the
            // row shows no misleading figures.
            holder.setText(R.id.tv_name, "-");
            holder.setText(R.id.tv_rest_value,"-");
            holder.setText(R.id.tv_total_value,"/-");
        }
        //有效期
        holder.setText(R.id.tv_end_time, context.getString(R.string.b_m_box_financial_voucher_item_expire,
                !TextUtils.isEmpty(beeCardEntity.expirydate) ? beeCardEntity.expirydate:""));
        /*描述*/
        holder.setText(R.id.tv_memo, !TextUtils.isEmpty(beeCardEntity.cMemo) ?beeCardEntity.cMemo:"");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bee_card;
    }

    /**
     * Callbacks receive the bound entity itself; activation is only ever raised for common cards.
     */
    public interface BeeCardActionListener {
        void onActivate(BeeCardEntity beeCardEntity);

        void onDonate(BeeCardEntity beeCardEntity);
    }
}
