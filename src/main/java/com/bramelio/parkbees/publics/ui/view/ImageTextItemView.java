/*
 * A reusable row widget that inflates a fixed layout into itself and holds references to an icon,
 * left and right texts, a tag image, a red dot, top and bottom divider lines and a
 * CircleDoubleImageView. When built from XML, the constructor reads styled attributes and applies
 * each one only when it differs from a sentinel default, so unset attributes keep whatever the
 * inflated layout declares. Callers can then change the children through the setters or reach them
 * through the getters. initViews must run before any setter, because every setter uses the child
 * fields it assigns.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;

public class ImageTextItemView extends FrameLayout {
    private ImageView ivIcon;
    private TextView tvLeftText;
    private TextView tvRightText;
    private View lineTop, lineBottom;
    private ImageView ivTag, ivRedPoint;
    private CircleDoubleImageView ivReplace;

    public ImageTextItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Scales by the system display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel; for example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so it returns 28.
     */
    public int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public ImageTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Attributes are read by raw index into the ImageTextItemView styleable array, so each
        // index must match the position of its attribute in the declared styleable order.
        TypedArray ta = getResources().obtainAttributes(attrs,
                R.styleable.ImageTextItemView);
        Drawable d = ta
                .getDrawable(12);
        Integer imgSize = ta.getDimensionPixelSize(
                14, 0);
        Boolean icon_visible = ta.getBoolean(
                13, true);
        String leftText = ta
                .getString(0);
        String leftTextHint = ta
                .getString(2);
        // The size is read as a plain integer and applied later as sp, with 0 meaning unset; a
        // value of 16 becomes setTextSize(COMPLEX_UNIT_SP, 16).
        float leftSize = ta.getInteger(
                4, 0);
        int leftColor = ta.getColor(
                1, -1);
        Integer leftMax = ta.getInteger(
                3, 0);
        String rightText = ta
                .getString(5);
        String rightTextHint = ta
                .getString(7);
        float rightSize = ta.getInteger(
                10, 0);
        int rightColor = ta.getColor(
                6, -1);
        Integer rightMax = ta.getInteger(
                8, 0);
        Integer rightRightMargin = ta.getDimensionPixelSize(
                9,
                0);
        Boolean rightVisible = ta.getBoolean(
                18, false);
        Boolean bottomLineVisibile = ta
                .getBoolean(
                        15,
                        true);
        Boolean topLineVisibile = ta.getBoolean(
                16, false);
        Boolean replaceViewVisibile = ta
                .getBoolean(
                        17,
                        false);
        Boolean tagVisibile = ta.getBoolean(
                20, true);
        Boolean tagHidden = ta.getBoolean(
                19,
                false);
        Boolean lineBottomAlignStart = ta.getBoolean(
                11,
                false);
        Boolean leftTextLeftOfTag = ta
                .getBoolean(
                        21,
                        false);
        // Each value is applied only when it differs from its default: null, empty text or 0. A
        // missing attribute therefore leaves the layout's own setting in place.
        if (d != null)
            setIcon(d);
        if (imgSize != 0)
            setImgSize(imgSize);
        setIconVisibility(icon_visible);
        if (!TextUtils.isEmpty(leftText))
            setLeftText(leftText);
        if (!TextUtils.isEmpty(leftTextHint))
            setLeftTextHint(leftTextHint);
        if (leftSize != 0)
            setLeftTextSize(leftSize);
        if (leftColor != -1)
            setLeftTextColor(leftColor);
        if (leftMax != 0)
            setLeftTextMaxLines(leftMax);
        if (!TextUtils.isEmpty(rightText))
            setRightText(rightText);
        if (!TextUtils.isEmpty(rightTextHint))
            setRightTextHint(rightTextHint);
        if (rightSize != 0)
            setRightTextSize(rightSize);
        if (rightColor != -1)
            setRightTextColor(rightColor);
        if (rightMax != 0)
            setRightTextMaxLines(rightMax);
        // Unlike the other numeric values, the margin is gated on presence rather than on 0. An
        // explicit margin of 0 therefore still overrides the layout.
        if (ta.hasValue(
                9)) {
            setRightTextRightMargin(rightRightMargin);
        }
        // Visibility flags are always applied, since their defaults are meaningful. The tag
        // visibility is set before the hidden flag, so tagHidden=true ends in GONE whatever
        // tagVisibile says.
        setRightTextVisibility(rightVisible);
        setLineBottomVisibility(bottomLineVisibile);
        setLineTopVisibility(topLineVisibile);
        setTagVisibility(tagVisibile);
        setReplaceImageViewVisibility(replaceViewVisibile);
        setTagHidden(tagHidden);
        setLineBottomAlignStart(lineBottomAlignStart);
        setLeftTextLeftOfTag(leftTextLeftOfTag);
    }

    /**
     * Inflating with this as the root attaches the layout's views as children of this FrameLayout,
     * so the lookups below find them under root.
     */
    private void initViews() {
        View root = View.inflate(getContext(),
                R.layout.layout_post_item, this);

        ivIcon = root.findViewById(R.id.iv_icon_iv_tx);
        tvLeftText = root.findViewById(R.id.tv_text_iv_tx);
        tvRightText = root.findViewById(R.id.tv_right_text_iv_tx);
        ivTag = root.findViewById(R.id.iv_tag_iv_tx);
        ivReplace = root.findViewById(R.id.iv_replace_iv_tx);
        lineBottom = root.findViewById(R.id.line_bottom_iv_tx);
        lineTop = root.findViewById(R.id.line_top_iv_tx);
        ivRedPoint = root.findViewById(R.id.iv_red_point_iv_tx);
        // Gives the replace image a white border of width 0 and a transparent liner color.
        ivReplace.setBorderColor(Color.WHITE);
        ivReplace.setLinerColor(getResources().getColor(R.color.transparent));
        ivReplace.setBorderWidth(0);
    }

    public void setIcon(Drawable drawable) {
        ivIcon.setImageDrawable(drawable);
    }

    /**
     * Edits the margin in place without calling setLayoutParams. It is only called from the
     * constructor, so the new value is read at the first layout pass. Params that are not
     * MarginLayoutParams are left untouched.
     */
    private void setRightTextRightMargin(Integer margin) {
        ViewGroup.LayoutParams lp = tvRightText.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = margin;
        }
    }

    /**
     * Sets width and height to the same pixel size and reassigns the params so the icon is
     * measured again; the icon must already have layout params from the inflated layout.
     */
    public void setImgSize(Integer size) {
        ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
        lp.width = size;
        lp.height = size;
        ivIcon.setLayoutParams(lp);
    }

    private void setIconVisibility(boolean bool) {
        if (bool) {
            ivIcon.setVisibility(View.VISIBLE);
        } else
            ivIcon.setVisibility(View.GONE);
    }

    public void setLeftText(String text) {
        tvLeftText.setText(text);
    }

    public void setLeftTextHint(String textHint) {
        tvLeftText.setHint(textHint);
    }

    /**
     * The size is taken as sp, so it follows the user's font scale.
     */
    public void setLeftTextSize(float size) {
        tvLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLeftTextColor(int color) {
        tvLeftText.setTextColor(color);
    }

    public void setLeftTextMaxLines(Integer maxLines) {
        tvLeftText.setMaxLines(maxLines);
    }

    public void setRightText(String rightText) {
        tvRightText.setText(rightText);
    }

    public void setRightText(SpannableStringBuilder rightText) {
        tvRightText.setText(rightText);
    }

    public void setRightTextHint(String textHint) {
        tvRightText.setHint(textHint);
    }

    public void setRightTextSize(float size) {
        tvRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightTextColor(int color) {
        tvRightText.setTextColor(color);
    }

    public void setRightTextMaxLines(Integer maxLines) {
        tvRightText.setMaxLines(maxLines);
    }

    private void setRightTextVisibility(boolean bool) {
        if (bool) {
            tvRightText.setVisibility(View.VISIBLE);
        } else
            tvRightText.setVisibility(View.GONE);
    }

    public void setLineBottomVisibility(boolean bool) {
        if (bool) {
            lineBottom.setVisibility(View.VISIBLE);
        } else
            lineBottom.setVisibility(View.GONE);
    }

    /**
     * Alias for setLineBottomVisibility.
     */
    public void setLineVisible(boolean bool) {
        setLineBottomVisibility(bool);
    }

    public void setLineTopVisibility(boolean bool) {
        if (bool) {
            lineTop.setVisibility(View.VISIBLE);
        } else
            lineTop.setVisibility(View.GONE);
    }

    /**
     * false uses INVISIBLE rather than GONE, so the tag keeps its space and views positioned
     * relative to it do not shift.
     */
    public void setTagVisibility(boolean bool) {
        if (bool) {
            ivTag.setVisibility(View.VISIBLE);
        } else
            ivTag.setVisibility(View.INVISIBLE);
    }

    /**
     * Can only hide the tag: false does nothing, so a hidden tag stays GONE until setTagVisibility
     * is called again.
     */
    public void setTagHidden(boolean bool) {
        if (bool) {
            ivTag.setVisibility(View.GONE);
        }

    }

    /**
     * Only false changes anything, adding ALIGN_PARENT_LEFT. true keeps the rules from the layout.
     * The cast requires the line's parent in the layout to be a RelativeLayout.
     */
    public void setLineBottomAlignStart(boolean bool) {
        if (!bool) {
            ((RelativeLayout.LayoutParams) lineBottom.getLayoutParams())
                    .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    /**
     * When true, places the left text to the left of the tag by its id. The rule is added but
     * never removed, so passing false later does not undo it.
     */
    public void setLeftTextLeftOfTag(boolean bool) {
        if (bool) {
            ((RelativeLayout.LayoutParams) tvLeftText.getLayoutParams())
                    .addRule(RelativeLayout.LEFT_OF, R.id.iv_tag_iv_tx);
        }
    }

    public void setReplaceImageViewVisibility(boolean bool) {
        if (bool) {
            ivReplace.setVisibility(View.VISIBLE);
        } else
            ivReplace.setVisibility(View.GONE);
    }

    /**
     * The red dot is controlled only through these two methods; the constructor reads no attribute
     * for it.
     */
    public void showRedPoint() {
        ivRedPoint.setVisibility(View.VISIBLE);
    }

    public void hideRedPoint() {
        ivRedPoint.setVisibility(View.GONE);
    }

    public CircleDoubleImageView getReplaceImageView() {
        return ivReplace;
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public TextView getTvLeftText() {
        return tvLeftText;
    }

    public TextView getTvRightText() {
        return tvRightText;
    }

    public View getLineTop() {
        return lineTop;
    }

    public View getLineBottom() {
        return lineBottom;
    }

    public ImageView getIvTag() {
        return ivTag;
    }

    /**
     * Returns the same view as getReplaceImageView.
     */
    public CircleDoubleImageView getIvReplace() {
        return ivReplace;
    }


}
