/*
 * Feeds a ViewPager with one inflated page per advertisement, showing a loading indicator while
 * each page's image loads and routing a tap on the page to a native screen or a web page. setAdvs
 * replaces the adapter's list, and getCount, instantiateItem and destroyItem all read that list by
 * position. Each page view is added to the container and returned as its own key, so
 * isViewFromObject compares by identity and destroyItem casts the key back to View. On a tap,
 * AppletLauncher gets the first chance to handle the entry; only if it declines does actiontype
 * choose the route.
 */
package com.bramelio.parkbees.beeservice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.PageRuleEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.applet.AppletLauncher;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.RoundImageView;
import com.bramelio.parkbees.publics.ui.view.avi.AVLoadingIndicatorView;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AdvPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The adapter's own list, which setAdvs fills by copying. Later changes to the caller's list
     * reach the pager only through another setAdvs call.
     */
    List<AdvEntity> advs = new ArrayList<>();

    /**
     * Passed unchanged to PageJumpUtils.jumpToPage when a numeric link is opened.
     */
    private int source;

    public AdvPagerAdapter(Context context,List<PageRuleEntity> data, int source) {
        this.context = context;
        this.source = source;
    }

    /**
     * Clearing before addAll makes this a full replacement rather than an append.
     * notifyDataSetChanged must follow so the pager reads the new getCount and rebuilds its pages.
     */
    public void setAdvs(List<AdvEntity> advs) {
        this.advs.clear();
        this.advs.addAll(advs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return advs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is correct here because instantiateItem returns the page view itself
        // as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = View.inflate(context, R.layout.item_loop_adv, null);
        final AdvEntity entity = advs.get(position);

        final RoundImageView advImage = (RoundImageView) view.findViewById(R.id.iv_adv);
        advImage.setBorderRadius(4);

        final LinearLayout loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        final AVLoadingIndicatorView indicator = (AVLoadingIndicatorView) view.findViewById(R.id.indicator);

        // The listener shows the loading layout and indicator when loading starts and hides the
        // layout on completion. On failure or cancel it puts a grey colour in the image and hides
        // only the indicator, leaving the loading layout as it was.
        ImageLoaderHelper.displayImageWithListener(context,advImage, entity.imagename, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                loadingLayout.setVisibility(View.VISIBLE);
                indicator.show();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

                advImage.setImageResource(R.color.grey_light_2);
                indicator.hide();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                advImage.setImageBitmap(bitmap);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                advImage.setImageResource(R.color.grey_light_2);
                indicator.hide();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A true result means the entry was handled, so the actiontype routing and the
                // event report below are both skipped.
                if (AppletLauncher.tryLaunch(context, entity)) {
                    return;
                }

                // For actiontype 2, tiplink must be a numeric page id. For example, "12" jumps to
                // page 12 with this adapter's source; a non-numeric link does nothing and reports
                // no event.
                if (entity.actiontype == 2) {

                    if (GeoUtils.isNumeric(entity.tiplink)) {
                        PageJumpUtils.jumpToPage(context, Integer.parseInt(entity.tiplink),source);
                        //事件统计，首页轮播广告的链接.
                        EventTracker.reportEvent(context, "HomeClickCyclicImage");
                    }

                } else if (entity.actiontype == 1) {
                    // For actiontype 1, tiplink opens as a shareable web page, and a missing title
                    // becomes "". The cast to Activity requires an Activity context. Any other
                    // actiontype ignores the tap.
                    WebLinkUrlEntity link = new WebLinkUrlEntity();
                    link.applinkurl = entity.tiplink;
                    link.pagetitle = !TextUtils.isEmpty(entity.pagetitle) ? entity.pagetitle : "";
                    link.content = entity.tipcontent;
                    link.imgurl = entity.shareimagename;
                    link.isShare = true;
                    WebActivity.start((Activity) context, link, 1);
                    //事件统计，首页轮播广告的链接.
                    EventTracker.reportEvent(context, "HomeClickCyclicImage");
                }
            }
        });

        // The pager expects instantiateItem to attach the page itself; the same view is removed in
        // destroyItem.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }
}
