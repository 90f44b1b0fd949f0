/*
 * A title bar inflated from a layout. setActionbar shows or hides the back icon, center text,
 * right text and icon, search field, clear icon, city text and map icon according to an
 * ActionBarType. The type is matched both by enum constant and by substrings of its name, so
 * constants whose names contain SEARCH, BACK or PIC turn on those features. Callers then reach the
 * child views through getters to attach listeners and set text; several getters return the same
 * view under different names.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

public class CustomActionbar extends RelativeLayout {
    private ImageView ivBackLeft;
    private TextView tvCenter;
    private TextView tvRight;
    private ImageView ivRight;
    private LinearLayout llayCenterLayout;
    private ProgressBar pbSearchLoading;
    /**
     * This field is public and is also returned by three getters; all of them refer to the one
     * search field.
     */
    public EditText searchEdit;
    private ImageView ivClear;
    private TextView tvCity;
    private ImageView ivMap;

    public CustomActionbar(Context context) {
        this(context, null);
    }

    public CustomActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout is attached to this view, so the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_custom_actionbar, this, true);
        ivBackLeft = (ImageView) findViewById(R.id.iv_actionbar_back_left);
        tvCenter = (TextView) findViewById(R.id.tv_actionbar_center);
        tvRight = (TextView) findViewById(R.id.tv_actionbar_right);
        ivRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        llayCenterLayout = (LinearLayout) findViewById(R.id.llay_center_layout);
        pbSearchLoading = (ProgressBar) findViewById(R.id.pb_search_loadding);
        searchEdit = (EditText) findViewById(R.id.et_actionbar_search);
        ivClear = (ImageView) findViewById(R.id.iv_actionbar_clear);
        tvCity = (TextView) findViewById(R.id.tv_actionbar_city);
        ivMap = (ImageView) findViewById(R.id.iv_actionbar_map);
    }

    public void setActionbar(ActionBarType type, String centerText, String rightText, int centerDrawable, int rightDrawable) {
        // A null type becomes an empty name, so no substring matches; only the right-side views,
        // which follow their own arguments, can show.
        String name = type == null ? "" : type.name();
        // Search mode hides the center text even when centerText is given.
        boolean search = name.contains("SEARCH") || type == ActionBarType.ACTIONBAR_TYPE_OF_MAIN || type == ActionBarType.ACTIONBAR_TYPE_OF_MAP;
        ivBackLeft.setVisibility(name.contains("BACK") || type == ActionBarType.ACTIONBAR_TYPE_OF_MAP ? VISIBLE : GONE);
        tvCenter.setVisibility(!search && centerText != null ? VISIBLE : GONE);
        tvCenter.setText(centerText);
        // When the name contains PIC but not RIGHTPIC and centerDrawable is non-zero, the center
        // text gets that drawable as its background and is made visible, even in search mode or
        // when centerText is null.
        if (centerDrawable != 0 && name.contains("PIC") && !name.contains("RIGHTPIC")) {
            tvCenter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvCenter.setBackgroundResource(centerDrawable);
            tvCenter.setVisibility(VISIBLE);
        }
        // The right text and right icon depend only on their arguments, not on the type.
        tvRight.setVisibility(rightText != null ? VISIBLE : GONE);
        tvRight.setText(rightText);
        ivRight.setVisibility(rightDrawable != 0 ? VISIBLE : GONE);
        if (rightDrawable != 0) ivRight.setImageResource(rightDrawable);
        searchEdit.setVisibility(search ? VISIBLE : GONE);
        // The clear icon always starts hidden; callers show it through its getters.
        ivClear.setVisibility(GONE);
        // The city text and map icon appear only for the MAIN type.
        tvCity.setVisibility(type == ActionBarType.ACTIONBAR_TYPE_OF_MAIN ? VISIBLE : GONE);
        ivMap.setVisibility(type == ActionBarType.ACTIONBAR_TYPE_OF_MAIN ? VISIBLE : GONE);
    }

    public ImageView getIv_actionbar_back_left() {
        return ivBackLeft;
    }

    public ImageView getIv_actionbar_right() {
        return ivRight;
    }

    public TextView getTv_actionbar_right() {
        return tvRight;
    }

    public LinearLayout getLlay_center_layout() {
        return llayCenterLayout;
    }

    public ProgressBar getPb_search_loadding() {
        return pbSearchLoading;
    }

    /**
     * getmEtSearch, getMainSearchEdit and getMapEdit all return the same field, so a change made
     * through one is seen through the others.
     */
    public EditText getmEtSearch() {
        return searchEdit;
    }

    public EditText getMainSearchEdit() {
        return searchEdit;
    }

    public EditText getMapEdit() {
        return searchEdit;
    }

    /**
     * getmBtnClearSearchText, getmClearImg and getMainClearImg all return the same clear icon.
     */
    public ImageView getmBtnClearSearchText() {
        return ivClear;
    }

    public ImageView getmClearImg() {
        return ivClear;
    }

    public ImageView getMainClearImg() {
        return ivClear;
    }

    public TextView getCityText() {
        return tvCity;
    }

    public ImageView getMainMapImg() {
        return ivMap;
    }

    /**
     * Returns the same view as getIv_actionbar_back_left.
     */
    public ImageView getMapBackIcon() {
        return ivBackLeft;
    }
}
