/*
 * Shows a sectioned, selectable list of cards and coupons. create flattens the two input lists
 * into one and puts a header entry before each non-empty group. Layout resource ids serve directly
 * as view types: getItemViewType picks one from the entry's type code and createItemViewHolder
 * inflates it unchanged. Binding fills the chosen layout, tags the row with its entity and
 * registers the adapter as the row's click listener, so onClick hands the tagged entity to
 * OnCardClickListener. The selection mark compares each entry with selectedCard by type and
 * number, and setSelectedCard rebinds every row.
 */
package com.bramelio.parkbees.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.entity.CouponCardEntity;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CouponCardAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public interface OnCardClickListener {

        /**
         * Receives the entity stored as the clicked row's tag.
         */
        void onCardClick(CouponCardEntity card);

    }

    private Context context;
    /**
     * Flattened list of headers and entries; getItemViewType and bindItem index into it directly.
     */
    private List<CouponCardEntity> cards;
    /**
     * Null means nothing is selected, so every selection mark is off.
     */
    private CouponCardEntity selectedCard;
    private OnCardClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder always returns the project ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Private so that lists pass through create, which adds the section headers.
     */
    private CouponCardAdapter(Context context, List<CouponCardEntity> cards, CouponCardEntity selectedCard, final OnCardClickListener listener) {
        this.context = context;
        this.cards = cards;
        this.selectedCard = selectedCard;
        this.listener = listener;
    }

    /**
     * Example: two cards and no coupons give ["卡" header, card1, card2]; both lists null or empty
     * give an empty list and zero items. selectedCard comes before the lists here, unlike in the
     * constructor.
     */
    public static CouponCardAdapter create(Context context, CouponCardEntity selectedCard, List<CouponCardEntity> cards, List<CouponCardEntity> coupons, final OnCardClickListener listener) {
        List<CouponCardEntity> cardItems = new ArrayList<>();
        if (cards != null && !cards.isEmpty()) {
            // A header carries only an expandable name, which is what getItemViewType checks to
            // give it the title layout.
            cardItems.add(new CouponCardEntity().setExpandableName("卡"));
            cardItems.addAll(cards);
        }
        if (coupons != null && !coupons.isEmpty()) {
            cardItems.add(new CouponCardEntity().setExpandableName("优惠券"));
            cardItems.addAll(coupons);
        }
        return new CouponCardAdapter(context, cardItems, selectedCard, listener);
    }

    @Override
    public int getItemCount() {
        return cards != null && !cards.isEmpty() ? cards.size() : 0;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is already a layout id, so it is inflated as is.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        // Recomputes the view type for the position so the binder knows which layout's views to
        // expect.
        bindCardItem(holder.itemView.getContext(), holder, getItemViewType(position), cards.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: an entry with an expandable name, a null type or an unknown type gets the title
        // layout; "5" and "6" get the card layout; "2" and "7" get the coupon layout. A typed
        // entry that reaches the title layout shows an empty title.
        CouponCardEntity card = cards.get(position);
        if (card.getExpandableName() == null) {
            String cardType = card.getType();
            if (cardType == null)
                return R.layout.item_coupon_card_title;
            switch (cardType) {
                case "5":
                case "6":
                    return R.layout.item_coupon_card_card;
                case "2":
                case "7":
                    return R.layout.item_coupon_card_coupon;
                default:
                    return R.layout.item_coupon_card_title;
            }
        }
        return R.layout.item_coupon_card_title;
    }

    public int getLayoutRes(int viewType) {
        // Identity mapping, kept separate so inflation and view types read as distinct steps.
        return viewType;
    }

    public void bindCardItem(Context context, ViewHolder holder, int viewType, CouponCardEntity card, int position) {
        // Cleared first so a recycled row that was clickable does not stay clickable when reused
        // as a header.
        holder.getItemView().setOnClickListener(null);
        switch (viewType) {
            // Placed first but still only taken for layouts other than the two below, which in
            // practice means the title layout.
            default:
                String title = card.getExpandableName();
                holder.setText(R.id.tv_coupon_card_title, title == null ? "" : title);
                break;
            case R.layout.item_coupon_card_card:
            case R.layout.item_coupon_card_coupon:
                boolean isSelectedCard = isSelected(card);
                holder.getView(R.id.iv_selected).setSelected(isSelectedCard);
                // Restores visibility, because a recycled row may have been hidden by the inner
                // default branch.
                holder.getItemView().setVisibility(View.VISIBLE);
                // onClick reads this tag back to know which entity was tapped.
                holder.getItemView().setTag(card);
                String cardType = card.getType();
                if (cardType == null)
                    break;
                int bindType;
                // A second mapping from type code to binder that must stay in step with
                // getItemViewType; for example, "6" selects the card layout there and bindCCard
                // here, so both read the same view ids.
                switch (cardType) {
                    case "5":
                        bindType = 0;
                        break;
                    case "6":
                        bindType = 1;
                        break;
                    case "2":
                        bindType = 2;
                        break;
                    case "7":
                        bindType = 3;
                        break;
                    default:
                        bindType = -1;
                        break;
                }
                switch (bindType) {
                    case 0: // card of bee
                        bindTCard(holder, card, position);
                        holder.getItemView().setOnClickListener(this);
                        break;
                    case 1:
                        bindCCard(holder, card, position);
                        holder.getItemView().setOnClickListener(this);
                        break;
                    case 2: // coupon
                        bindCoupon(holder, card, position);
                        holder.getItemView().setOnClickListener(this);
                        break;
                    case 3: // coupon card
                        bindCouponCard(holder, card, position);
                        holder.getItemView().setOnClickListener(this);
                        break;
                    default:
                        holder.getItemView().setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    /**
     * Fills a card from its t-prefixed fields. The background falls back to card_mifeng_bg, the
     * logo is hidden when its URL is empty, and missing texts become empty strings.
     */
    private void bindTCard(ViewHolder holder, CouponCardEntity card, int position) {
        // Load image
        ImageLoaderHelper.displayImageOrLogo(context,
                (ImageView) holder.getView(R.id.iv_bg), card.tBackground, R.drawable.card_mifeng_bg);
        if (!TextUtils.isEmpty(card.tLogo)) {
            ImageLoaderHelper.displayLogoImage(context, (ImageView) holder.getView(R.id.iv_logo), card.tLogo);
            holder.getView(R.id.iv_logo).setVisibility(View.VISIBLE);
        } else
            holder.getView(R.id.iv_logo).setVisibility(View.GONE);
        // Set info
        holder.setText(R.id.tv_name, !TextUtils.isEmpty(card.tName) ? card.tName : "");
        holder.setText(R.id.tv_rest_value, context.getString(R.string.bee_card_reset_value_frequency, !TextUtils.isEmpty(card.tRestValue) ? card.tRestValue : ""));
        holder.setText(R.id.tv_total_value, "/" + context.getString(R.string.coupon_card_total_value_count, !TextUtils.isEmpty(card.tTotalValue) ? card.tTotalValue : "", "3"));
        holder.setText(R.id.tv_end_time, context.getString(R.string.coupon_card_valid_time, !TextUtils.isEmpty(card.expirydate) ? card.expirydate : ""));
        holder.setText(R.id.tv_memo, !TextUtils.isEmpty(card.tMemo) ? card.tMemo : "");
    }

    /**
     * Fills a card from its c-prefixed fields. cUseType picks the value strings: "1" uses amount
     * strings, "2" time strings and "3" count strings that also take cUseLimit. Missing values
     * show "-". Any other use type replaces the name as well as both values with "-".
     */
    private void bindCCard(ViewHolder holder, CouponCardEntity card, int position) {
        // Load image
        ImageLoaderHelper.displayImageOrLogo(context,
                (ImageView) holder.getView(R.id.iv_bg), card.cBackground, R.drawable.card_mifeng_bg);
        if (!TextUtils.isEmpty(card.cLogo)) {
            ImageLoaderHelper.displayLogoImage(context, (ImageView) holder.getView(R.id.iv_logo), card.cLogo);
            holder.getView(R.id.iv_logo).setVisibility(View.VISIBLE);
        } else
            holder.getView(R.id.iv_logo).setVisibility(View.GONE);
        // Set info
        holder.setText(R.id.tv_name, card.name);
        if ("1".equals(card.cUseType)) {
            holder.setText(R.id.tv_rest_value, context.getString(R.string.bee_card_reset_value, !TextUtils.isEmpty(card.cRestAmount) ? card.cRestAmount : "-"));
            holder.setText(R.id.tv_total_value, "/" + context.getString(R.string.coupon_card_total_value_rmb, !TextUtils.isEmpty(card.cAmount) ? card.cAmount : "-"));
        } else if ("2".equals(card.cUseType)) {
            holder.setText(R.id.tv_rest_value, context.getString(R.string.coupon_card_reset_value_time, !TextUtils.isEmpty(card.cRestAmount) ? card.cRestAmount : "-"));
            holder.setText(R.id.tv_total_value, "/" + context.getString(R.string.coupon_card_total_value_time, !TextUtils.isEmpty(card.cAmount) ? card.cAmount : "-"));
        } else if ("3".equals(card.cUseType)) {
            holder.setText(R.id.tv_rest_value, context.getString(R.string.bee_card_reset_value_frequency, !TextUtils.isEmpty(card.cRestAmount) ? card.cRestAmount : "-"));
            holder.setText(R.id.tv_total_value, "/" + context.getString(R.string.coupon_card_total_value_count, !TextUtils.isEmpty(card.cAmount) ? card.cAmount : "-", !TextUtils.isEmpty(card.cUseLimit) ? card.cUseLimit : "-"));
        } else {
            holder.setText(R.id.tv_name, "-");
            holder.setText(R.id.tv_rest_value, "-");
            holder.setText(R.id.tv_total_value, "/" + "-");
        }
        holder.setText(R.id.tv_end_time, context.getString(R.string.coupon_card_valid_time, !TextUtils.isEmpty(card.expirydate) ? card.expirydate : ""));
        holder.setText(R.id.tv_memo, !TextUtils.isEmpty(card.cMemo) ? card.cMemo : "");
    }

    /**
     * Coupons always use the fixed coupon logo. The amount prefers the preformatted string and
     * otherwise uses couponsAmount through String.valueOf. An empty memo falls back to the
     * coupon_tip text.
     */
    private void bindCoupon(ViewHolder holder, CouponCardEntity card, int position) {
        holder.setImageResource(R.id.iv_logo, R.drawable.card_coupon_logo);
        holder.setText(R.id.tv_coupon_amount, context.getString(R.string.company_element_symbol, card.formatamount != null ? card.formatamount : String.valueOf(card.couponsAmount)));
        holder.setText(R.id.tv_coupon_date, !TextUtils.isEmpty(card.expirydate) ? card.expirydate : "");
        holder.setText(R.id.tv_coupon_memo, !TextUtils.isEmpty(card.couponMemo) ? card.couponMemo : context.getString(R.string.coupon_tip));
    }

    /**
     * Like bindCoupon, but the logo comes from cLogo with the coupon logo as fallback, the amount
     * from cAmount, and an empty memo stays empty.
     */
    private void bindCouponCard(ViewHolder holder, CouponCardEntity card, int position) {
        ImageLoaderHelper.displayImageOrLogo(context,
                (ImageView) holder.getView(R.id.iv_logo), card.cLogo, R.drawable.card_coupon_logo);
        holder.setText(R.id.tv_coupon_amount, context.getString(R.string.company_element_symbol, card.formatamount != null ? card.formatamount : String.valueOf(card.cAmount)));
        holder.setText(R.id.tv_coupon_date, !TextUtils.isEmpty(card.expirydate) ? card.expirydate : "");
        holder.setText(R.id.tv_coupon_memo, !TextUtils.isEmpty(card.cMemo) ? card.cMemo : "");
    }

    public boolean isSelected(CouponCardEntity card) {
        // If no select card , return false
        if (this.selectedCard == null)
            return false;
        // If compare unsuccessful , return false
        String selectType = this.selectedCard.getType();
        String selectNo = this.selectedCard.getNo();
        // A match needs a non-null type and number on the selection, equal to the card's. Example:
        // a selection with type "2" and number "A1" marks only the row whose type is "2" and whose
        // number is "A1".
        if (selectType == null || selectNo == null
                || !selectType.equals(card.getType()) || !selectNo.equals(card.getNo()))
            return false;
        return true;
    }

    public void setSelectedCard(CouponCardEntity selectedCard) {
        this.selectedCard = selectedCard;
        // Rebinds all rows so the previous mark clears and the new one appears.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored without a listener, and views whose tag is not an entity are skipped.
        if (listener != null) {
            Object object = v.getTag();
            if (object instanceof CouponCardEntity) {
                listener.onCardClick((CouponCardEntity) object);
            }
        }
    }
}
