/*
 * A pager adapter that shows one rounded, image-loaded advert per page and handles taps on it.
 * setData replaces the list, and because getItemPosition returns POSITION_NONE, the ViewPager
 * rebuilds every page. On a tap, the click is reported to the presenter first; then the applet
 * launcher gets the first chance to handle the advert, and otherwise the action type decides
 * between an in-app page jump and a web page.
 */
package com.bramelio.parkbees.publics.ui.view.viewpage.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.applet.AppletLauncher;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.presenter.InterstitialAdPresenter;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.RoundImageView;
import com.bramelio.parkbees.publics.ui.view.viewpage.RollPagerView;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvPagerAdapter extends PagerAdapter {
    private final Context context;
    private final InterstitialAdPresenter presenter;
    /**
     * Passed on to PageJumpUtils.jumpToPage when an advert opens an in-app page.
     */
    private final int source;
    private final List<AdvEntity> advs = new ArrayList<>();

    public AdvPagerAdapter(Context context, RollPagerView pagerView, InterstitialAdPresenter presenter, int source) {
        this.context = context;
        this.presenter = presenter;
        this.source = source;
    }

    public void setData(List<AdvEntity> data) {
        advs.clear();
        if (data != null) advs.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return advs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so pages already shown pick up the new data.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdvEntity entity = advs.get(position);
        RoundImageView image = new RoundImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // A 4 dp corner radius, which RoundImageView converts to pixels.
        image.setBorderRadius(4);
        ImageLoaderHelper.displayImageOrLogo(context, image, entity.imagename, 0);
        image.setOnClickListener(v -> onAdvClick(entity));
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    private void onAdvClick(AdvEntity entity) {
        // The click is reported to the presenter even when a later step ends up doing nothing.
        if (presenter != null) presenter.loadAdvertWithParams(entity.id, AdvEntity.ADD_UP_ADV_TYPE_CAROUSEL_FIGURE);
        // When the applet launcher handles the advert, no page jump or web page is opened and no
        // event is reported.
        if (AppletLauncher.tryLaunch(context, entity)) return;
        if (entity.actiontype == AdvEntity.ACT_TYPE_INSIDE_PAGE) {
            // An in-app page opens only when tiplink is numeric, because it is parsed as the page
            // id.
            if (GeoUtils.isNumeric(entity.tiplink)) {
                PageJumpUtils.jumpToPage(context, Integer.parseInt(entity.tiplink), source);
                EventTracker.reportEvent(context, "HomeClickCyclicImage");
            }
        } else if (entity.actiontype == AdvEntity.ACT_TYPE_WEB && context instanceof Activity) {
            WebLinkUrlEntity link = new WebLinkUrlEntity();
            link.applinkurl = entity.tiplink;
            // A missing page title becomes an empty string.
            link.pagetitle = !TextUtils.isEmpty(entity.pagetitle) ? entity.pagetitle : "";
            link.content = entity.tipcontent;
            link.imgurl = entity.shareimagename;
            link.isShare = true;
            WebActivity.start((Activity) context, link, 1);
            EventTracker.reportEvent(context, "HomeClickCyclicImage");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added, since instantiateItem returns that
        // same view as the page key.
        container.removeView((View) object);
    }
}
