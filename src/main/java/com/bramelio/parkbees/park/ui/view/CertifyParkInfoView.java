/*
 * Builds a vertical, horizontally centered stack of an icon over two text lines, all created in
 * code and filled from XML attributes. initViews must run before the attributes are read, because
 * the attribute code writes into the views it creates. Each child gets a 5dp bottom margin from
 * one LayoutParams object passed to all three addView calls.
 */
package com.bramelio.parkbees.park.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.DensityUtils;

/**
 * 图标和两行文字的说明布局
 */
public class CertifyParkInfoView extends LinearLayout {

  private ImageView iconView;

  private TextView primaryText;

  private TextView secondaryText;


  public CertifyParkInfoView(Context context) {
    this(context, null);
  }

  public CertifyParkInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
    // Attributes are read by styleable index. A missing drawable leaves the icon empty, while
    // missing text sets null, which shows an empty line.
    TypedArray ta = null;
    try {
      ta = context.obtainStyledAttributes(attrs, R.styleable.CertifyParkInfoView);
      Drawable src = ta.getDrawable(1);
      if (src != null) {
        iconView.setImageDrawable(src);
      }
      CharSequence primaryText = ta.getText(2);
      this.primaryText.setText(primaryText);
      CharSequence secondaryText = ta.getText(0);
      this.secondaryText.setText(secondaryText);
    } finally {
      // The finally block recycles the TypedArray even if a lookup throws.
      if (ta != null) {
        ta.recycle();
      }

    }
  }

  private void initViews(Context context) {
    iconView = new ImageView(context);
    primaryText = new TextView(context);
    secondaryText = new TextView(context);
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // The 5dp gap is converted to pixels for the screen density.
    params.bottomMargin = DensityUtils.dp2px(context, 5.0F);
    addView(iconView, params);
    addView(primaryText, params);
    addView(secondaryText, params);
  }
}
