/*
 * Builds a styled native ad card around a content view supplied by the caller. initNativeView
 * stores the ad's texts, icon URL and logo key, then applyStyle discards any earlier children and
 * rebuilds the whole hierarchy for the chosen layout type. Each layout puts the content view
 * inside an AspectRatioLayout media box, with a platform logo at its bottom right and an optional
 * corner overlay. Description, title row, icon row or detail button are arranged around the box.
 * The helpers read dp sizes from InformationAdStyle, scale them by screen density, and fall back
 * to fixed colors when a color string fails to parse.
 */
package cn.ixdania.admobgensdk.biz.widget.information;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.ad.AdLogoUtil;
import cn.ixdania.admobgensdk.biz.util.AdPlatformImages;
import cn.ixdania.admobgensdk.biz.widget.AdImageView;
import cn.ixdania.admobgensdk.biz.widget.RoundCornerView;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.IImageLoader;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 描述：渲染资讯Native广告页面
 */
public class ADMobGenNativeInformationView extends LinearLayout {
    /**
     * Selects the arrangement in applyStyle: 1, 3, 4, 5, 6 and 12 have their own branches, and any
     * other value gets the media-first vertical layout.
     */
    private int layoutType;
    /**
     * The ad's rendered creative, moved into the media box on each build; when null, applyStyle
     * builds nothing at all.
     */
    private View contentView;
    private String iconUrl;
    private String logoKey;
    /**
     * Replaced on every build; addLogo and applyCorners add into it, so it must be assigned before
     * they run.
     */
    private AspectRatioLayout mediaContainer;
    /**
     * Created at most once and then reused across rebuilds.
     */
    private RoundCornerView roundCornerView;

    private ImageView ivLogo;
    /**
     * Set only when the layout-12 icon row is built.
     */
    private AdImageView iconView;

    private String title;
    private String description;

    public ADMobGenNativeInformationView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setId(R.id.admobgensdk_native_id);
        // Fills the parent's width; the height follows whatever children the build adds.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Must run before the card shows anything; an exception thrown while building is printed and
     * swallowed, which can leave a partly built card.
     */
    public void initNativeView(int type, View contentView, String iconUrl, String logoKey, String title, String description, InformationAdStyle templateStyle) {
        this.layoutType = type;
        this.contentView = contentView;
        this.iconUrl = iconUrl;
        this.logoKey = logoKey;
        this.title = title;
        this.description = description;
        try {
            applyStyle(templateStyle);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void applyStyle(InformationAdStyle informationAdStyle) {
        if (contentView != null) {
            // A missing style falls back to InformationAdStyle defaults, so every getter below has
            // a value.
            InformationAdStyle infoStyle = informationAdStyle;
            if (null == infoStyle) {
                infoStyle = new InformationAdStyle();
            }
            // Style sizes are dp and are multiplied by density with the int cast truncating, e.g.
            // 10 dp at density 3 gives 30 px.
            float density = getResources().getDisplayMetrics().density;
            int paddingTop = (int) (infoStyle.getPaddingTop() * density);
            int paddingRight = (int) (infoStyle.getPaddingRight() * density);
            int paddingBottom = (int) (infoStyle.getPaddingBottom() * density);
            int paddingLeft = (int) (infoStyle.getPaddingLeft() * density);
            int bgCr = Color.WHITE;
            int bgColor = Color.LTGRAY;
            // If the background fails to parse, the replacement color is never tried and both keep
            // their defaults; if only the second fails, the parsed background stays.
            try {
                bgCr = Color.parseColor(infoStyle.getBackground());
                bgColor = Color.parseColor(infoStyle.getReplaceColor());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            setBackgroundColor(bgCr);
            // Clears the previous build so repeated calls do not stack children.
            removeAllViews();
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            int fixWidth = 0;
            float widthScale = 0;
            // Accepts a percentage such as "50%", giving widthScale 0.5 of the measured width, or
            // a number ending in "px", which is multiplied by density like the dp values; any
            // other suffix leaves both at zero, meaning full measured width.
            String imageWidth = infoStyle.getImageWidth();
            if (!TextUtils.isEmpty(imageWidth)) {
                try {
                    if (imageWidth.endsWith("%")) {
                        widthScale = Integer.parseInt(imageWidth.replace("%", "")) / 100.0f;
                    } else if (imageWidth.endsWith("px")) {
                        fixWidth = (int) (Integer.parseInt(imageWidth.replace("px", "")) * density);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    // A malformed number resets both, so the box falls back to the full measured
                    // width.
                    widthScale = 0;
                    fixWidth = 0;
                }
            }
            // Only layouts 5, 6 and 12 set this; it selects the vertical logo image and the 46 dp
            // logo width.
            boolean isVertical = false;
            // Type 1: description above a 16:9 media box, with the title row below.
            if (1 == layoutType) {
                setOrientation(LinearLayout.VERTICAL);
                TextView descView = createDescView(infoStyle);
                addDescView(this, descView, infoStyle, density, false);
                mediaContainer = new AspectRatioLayout(getContext(), 0.5625f, fixWidth, widthScale);
                addView(mediaContainer);
                View titleRow = createTitleRow(infoStyle, density, false);
                addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else if (3 == layoutType) {
                setOrientation(LinearLayout.HORIZONTAL);
                mediaContainer = new AspectRatioLayout(getContext(), 0.6667f, fixWidth, widthScale);
                addView(mediaContainer);
                addRowWithDesc(mediaContainer, infoStyle, density);
            } else if (4 == layoutType) {
                setOrientation(LinearLayout.HORIZONTAL);

                mediaContainer = new AspectRatioLayout(getContext(), 0.6667f, fixWidth, widthScale);
                addRowWithDesc(mediaContainer, infoStyle, density);
                addView(mediaContainer);
            } else if (5 == layoutType) {
                isVertical = true;
                setOrientation(LinearLayout.VERTICAL);
                mediaContainer = new AspectRatioLayout(getContext(), 1.5f, fixWidth, widthScale);
                addView(mediaContainer);
            } else if (6 == layoutType) {
                isVertical = true;
                setOrientation(LinearLayout.VERTICAL);
                mediaContainer = new AspectRatioLayout(getContext(), 0.5625f, fixWidth, widthScale);
                addView(mediaContainer);
            } else if (12 == layoutType) {
                isVertical = true;
                setOrientation(LinearLayout.VERTICAL);
                View iconRow = createIconLayout(infoStyle);
                addView(iconRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                TextView descView = createDescView(infoStyle);
                addDescView(this, descView, infoStyle, density, false);
                mediaContainer = new AspectRatioLayout(getContext(), 0.5625f, fixWidth, widthScale);
                addView(mediaContainer);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 8);
                addView(createDetailButton(infoStyle), layoutParams);
            } else {
                setOrientation(LinearLayout.VERTICAL);
                mediaContainer = new AspectRatioLayout(getContext(), 0.5625f, fixWidth, widthScale);
                addView(mediaContainer);
                TextView descView = createDescView(infoStyle);
                addDescView(this, descView, infoStyle, density, false);
                View titleRow = createTitleRow(infoStyle, density, false);
                addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            if (contentView != null) {
                // A view can have only one parent, so addView would throw IllegalStateException if
                // the content were still attached to an earlier box or container.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mediaContainer.addView(contentView, layoutParams);
            }
            // Uses the style's replaceColor, light gray by default.
            mediaContainer.setBackgroundColor(bgColor);


            // Logo before corners: RelativeLayout draws children in the order they are added, so
            // the logo sits over the content and the corner overlay over both.
            addLogo(isVertical, density);

            applyCorners(infoStyle, density, bgCr);
        }
    }

    /**
     * Builds a right-aligned row holding a text button; the button takes its font size, color and
     * padding from the style's ad-text settings, and an unparsable color silently keeps the blue
     * default.
     */
    private View createDetailButton(InformationAdStyle infoStyle) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout detailRow = new LinearLayout(getContext());
        detailRow.setGravity(Gravity.RIGHT);
        TextView btn = new TextView(getContext());
        btn.setBackgroundResource(R.drawable.admobgensdk_shape_ff3790ef_radius4);
        btn.setText("查看详情");
        btn.setTextSize(infoStyle.getAdTextFontSize());
        int textColor = 0xff3790ef;
        try {
            textColor = Color.parseColor(infoStyle.getAdTextColor());
        } catch (Exception e) {
        }
        btn.setTextColor(textColor);
        int paddingLeftRight = (int) (infoStyle.getAdTextPaddingLeftRight() * density);
        int paddingTopBottom = (int) (infoStyle.getAdTextPaddingTopBottom() * density);
        btn.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        detailRow.addView(btn);
        return detailRow;
    }

    /**
     * Builds a centered row with a 32 dp square icon and the title, 8 dp apart. The icon comes
     * from the SDK's image loader when both the URL and the loader exist; otherwise the bundled
     * icon is shown.
     */
    private View createIconLayout(InformationAdStyle infoStyle) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int iconSize = (int) (density * 32);
        iconView = new AdImageView(getContext().getApplicationContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        IImageLoader iImageLoader = ADMobGenSDK.instance().getImageLoader();
        if (iconUrl != null && iImageLoader != null) {
            iImageLoader.loadImage(iconView.getContext(), iconUrl, iconView);
        } else {
            iconView.setImageResource(R.drawable.admobgensdk_admobile_icon);
        }
        linearLayout.addView(iconView, new LayoutParams(iconSize, iconSize));

        View titleView = createTitleView(infoStyle, (int) (8 * density), (int) (density * infoStyle.getTitleMarginRight()));
        linearLayout.addView(titleView);
        return linearLayout;
    }

    /**
     * Overlays a full-size RoundCornerView on the media box when at least one scaled radius is 1
     * px or more; a radius of 0.2 dp at density 3 truncates to 0 and adds nothing.
     */
    private void applyCorners(InformationAdStyle infoStyle, float density, final int backgroundColor) {
        int leftTop = (int) (infoStyle.getLeftTopRadius() * density);
        int rightTop = (int) (infoStyle.getRightTopRadius() * density);
        int rightBottom = (int) (infoStyle.getRightBottomRadius() * density);
        int leftBottom = (int) (infoStyle.getLeftBottomRadius() * density);
        // Created only on the first call with a positive radius; later rebuilds reuse it with its
        // first radii and color, even if the style has changed.
        if (null == roundCornerView && (leftTop > 0 || rightTop > 0 || rightBottom > 0 || leftBottom > 0)) {
            roundCornerView = new RoundCornerView(getContext(), backgroundColor, leftTop, rightTop, rightBottom, leftBottom);
        }
        if (roundCornerView != null) {
            // It may still sit in the media box of an earlier build, which removeAllViews on this
            // card does not clear.
            if (roundCornerView.getParent() != null) {
                ((ViewGroup) roundCornerView.getParent()).removeView(roundCornerView);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(roundCornerView, lp);
        }
    }

    /**
     * Builds the text column beside the media box for types 3 and 4: description at the top, title
     * row pinned to the bottom, and weight 1 so the column takes the width the box leaves.
     */
    private void addRowWithDesc(final AspectRatioLayout mediaContainer, final InformationAdStyle infoStyle, float density) {
        final RelativeLayout layout = new RelativeLayout(getContext());
        TextView descView = createDescView(infoStyle);
        // Each measure of the box copies its height into the column's layout params, so the title
        // row ends level with the box's bottom edge; the check skips the update while the column
        // has no params.
        mediaContainer.setOnWHChangedListener(new AspectRatioLayout.OnWHChangedListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = h;
                }
            }
        });

        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descParams.leftMargin = (int) (infoStyle.getDesMarginLeft() * density);
        descParams.rightMargin = (int) (infoStyle.getDesMarginRight() * density);
        layout.addView(descView, descParams);
        // Passing true drops the title row's top and bottom padding so it sits flush with the
        // column's bottom.
        View titleRow = createTitleRow(infoStyle, density, true);
        RelativeLayout.LayoutParams titleRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(titleRow, titleRowParams);
        LayoutParams descRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descRowParams.weight = 1;
        addView(layout, descRowParams);
    }

    /**
     * Places the platform logo chosen by logoKey at the media box's bottom-right corner. It is 46
     * × 18 dp for vertical layouts and 25 × 18 dp otherwise, e.g. 138 × 54 px or 75 × 54 px at
     * density 3.
     */
    private void addLogo(boolean isVertical, float density) {
        ivLogo = new ImageView(getContext());
        ivLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int resId = AdPlatformImages.getPlatformImageResId(logoKey, isVertical);
        int width = (int) ((isVertical ? 46 : 25) * density);
        int height = (int) (18 * density);
        ivLogo.setImageResource(resId);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(width, height);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mediaContainer.addView(ivLogo, logoParams);
    }

    /**
     * Returns the logo from the latest build; it stays null until applyStyle has run with a
     * non-null content view.
     */
    public ImageView getIvLogo() {
        return ivLogo;
    }

    /**
     * Builds a row with AdLogoUtil's default text logo followed by the one-line title. Padding
     * comes from the title margins, and vertical set to true omits the top and bottom values.
     */
    private View createTitleRow(InformationAdStyle infoStyle, float density, boolean vertical) {
        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        int paddingLeft = (int) (infoStyle.getTitleMarginLeft() * density);
        int paddingTop = vertical ? 0 : (int) (infoStyle.getTitleMarginTop() * density);
        int paddingRight = (int) (infoStyle.getTitleMarginRight() * density);
        int paddingBottom = vertical ? 0 : (int) (infoStyle.getTitleMarginBottom() * density);
        titleRow.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);


        int textColor = Color.WHITE;
        int bgColor = Color.LTGRAY;
        // If either color fails, both reset to their defaults, unlike the background colors in
        // applyStyle.
        try {
            textColor = Color.parseColor(infoStyle.getAdTextColor());
            bgColor = Color.parseColor(infoStyle.getAdTextBackground());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            textColor = Color.WHITE;
            bgColor = Color.LTGRAY;
        }

        TextView textLogo = AdLogoUtil.getDefaultTextLogo(getContext());
        int adTextPaddingLeftRight = (int) (infoStyle.getAdTextPaddingLeftRight() * density);
        int adTextPaddingTopBottom = (int) (infoStyle.getAdTextPaddingTopBottom() * density);
        textLogo.setPadding(adTextPaddingLeftRight, adTextPaddingTopBottom, adTextPaddingLeftRight, adTextPaddingTopBottom);
        textLogo.setTextSize(infoStyle.getAdTextFontSize());
        textLogo.setTextColor(textColor);
        textLogo.setBackgroundColor(bgColor);
        textLogo.setGravity(Gravity.CENTER);
        // The height is the larger of the minimum height and the title font size plus the vertical
        // padding, in dp: min 14, font 12 and padding 4 give max(14, 16) = 16 dp, or 48 px at
        // density 3.
        LinearLayout.LayoutParams textLogoLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (Math.max(infoStyle.getAdTextMinHeight(), infoStyle.getTitleFontSize() + infoStyle.getAdTextPaddingTopBottom()) * density));

        titleRow.addView(textLogo, textLogoLp);
        TextView titleView = createTitleView(infoStyle, (int) (5 * density), 0);
        titleRow.addView(titleView);
        return titleRow;
    }

    /**
     * Builds a one-line title that ends in an ellipsis when cut. The margins are passed in so the
     * icon row (8 dp) and the title row (5 dp) can space it differently; a bad color keeps the
     * gray default.
     */
    private TextView createTitleView(InformationAdStyle infoStyle, int leftMargin, int rightMargin) {
        int textColor = 0xFF666666;
        try {
            textColor = Color.parseColor(infoStyle.getTitleColor());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(infoStyle.getTitleFontSize());
        titleView.setTextColor(textColor);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        titleView.setLayoutParams(layoutParams);
        return titleView;
    }

    /**
     * The description is limited to the style's maximum line count and ellipsized at the end; a
     * bad color keeps the dark-gray default.
     */
    private TextView createDescView(InformationAdStyle infoStyle) {
        TextView view = new TextView(getContext());
        view.setText(description);
        view.setMaxLines(infoStyle.getDesMaxLine());
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(infoStyle.getDesFontSize());
        int desColor = 0xff333333;
        try {
            desColor = Color.parseColor(infoStyle.getDesColor());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        view.setTextColor(desColor);
        return view;
    }

    /**
     * Adds the description with the style's side margins; inOverLay set to true drops its top and
     * bottom margins.
     */
    private void addDescView(LinearLayout layout, TextView descView, InformationAdStyle infoStyle, float density, boolean inOverLay) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (infoStyle.getDesMarginLeft() * density);
        lp.topMargin = inOverLay ? 0 : (int) (infoStyle.getDesMarginTop() * density);
        lp.rightMargin = (int) (infoStyle.getDesMarginRight() * density);
        lp.bottomMargin = inOverLay ? 0 : (int) (infoStyle.getDesMarginBottom() * density);
        layout.addView(descView, lp);
    }

    /**
     * Detaches every child, including the content view, from this card; the fields still keep
     * their references.
     */
    public void release() {
        removeAllViews();
    }
}
