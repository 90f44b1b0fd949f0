/*
 * Builds the service home screen: a banner area, a four-column service grid, a recommended
 * financing list and a bee financing list, all fed by an AdvCarouselPresenter. initParams must run
 * before the views are set up, because initRollPager and the banner click handler read the
 * InterstitialAdPresenter from presenters.get(0). loadData starts the service, banner and
 * recommendation requests, and the show methods each show or hide their own section. The
 * empty-finance notice depends on both finance lists, and beeFinanceRecycler also serves as the
 * loading view that both finance callbacks dismiss.
 */
package com.bramelio.parkbees.beeservice.ui.finance;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.contract.ServiceHomeContract;
import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.entity.BeeServiceWebParameter;
import com.bramelio.parkbees.beeservice.entity.RecommendFinancingInfoEntity;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.beeservice.finance.AdvCarouselPresenter;
import com.bramelio.parkbees.beeservice.model.ServiceHomeModelImpl;
import com.bramelio.parkbees.beeservice.ui.activity.FinancingBeeListActivity;
import com.bramelio.parkbees.beeservice.ui.activity.FinancingListActivity;
import com.bramelio.parkbees.beeservice.ui.adapter.BeeFinancingAdapter;
import com.bramelio.parkbees.beeservice.ui.adapter.RecommendFinancingAdapter;
import com.bramelio.parkbees.beeservice.ui.adapter.ServiceAdapter;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.applet.AppletLauncher;
import com.bramelio.parkbees.publics.base.BaseFragment;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.contract.AdvertContract;
import com.bramelio.parkbees.publics.presenter.InterstitialAdPresenter;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.model.PaymentListPresenterStub;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.ui.view.avi.AVLoadingIndicatorView;
import com.bramelio.parkbees.publics.ui.view.viewpage.RollPagerView;
import com.bramelio.parkbees.publics.ui.view.viewpage.adapter.AdvPagerAdapter;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 服务主页：广告、服务入口和理财推荐
 */
public class BeeServiceFragment
        extends BaseFragment<AdvCarouselPresenter>
        implements View.OnClickListener,
        ServiceHomeContract.ServiceHomeView,
        AdvertContract.AdvertView {
    private ScrollView rootScrollView;
    private RollPagerView rollPager;
    private ImageView defaultAdvImage;
    private RecyclerView serviceRecycler;
    private RecyclerView financeRecycler;
    private RecyclerView beeFinanceRecycler;
    /**
     * Receives the banners when there are two or more, capped at five by showBanners.
     */
    private AdvPagerAdapter rollPagerAdapter;

    private RecommendFinancingAdapter financeAdapter;
    private ServiceAdapter serviceAdapter;
    private BeeFinancingAdapter beeFinanceAdapter;

    private TextView seeAllButton;
    private TextView seeAllBeeButton;
    private TextView financeTitle;
    private TextView beeFinanceTitle;
    private View financeLine;
    private View beeFinanceLine;

    /**
     * Each list gets a FullyLinearLayoutManager with scrolling turned off; the service one is
     * later replaced by a grid.
     */
    private FullyLinearLayoutManager financeLayoutManager;
    private FullyLinearLayoutManager serviceLayoutManager;
    private FullyLinearLayoutManager beeFinanceLayoutManager;
    private LinearLayout loadingLayout;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Made visible by showRecommendations only when both finance recyclers are GONE.
     */
    private TextView financeNoData;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bee_service, null);
    }

    @Override
    public void initParams() {
            presenter = new AdvCarouselPresenter(activity, this, new ServiceHomeModelImpl());
            // initRollPager and the single-banner click handler read this as presenters.get(0) and
            // cast it to InterstitialAdPresenter, so a different presenter at that index would
            // fail the cast.
            addPresenter(new InterstitialAdPresenter(activity, this, new PaymentListPresenterStub()));
    }

    @Override
    protected void onViewCreated(View rootView) {
        setupViews(rootView);
    }

    private void setupViews(View rootView) {
        financeLayoutManager = new FullyLinearLayoutManager(activity);
        financeLayoutManager.setScrollEnabled(false);

        serviceLayoutManager = new FullyLinearLayoutManager(activity);
        serviceLayoutManager.setScrollEnabled(false);

        beeFinanceLayoutManager = new FullyLinearLayoutManager(activity);
        beeFinanceLayoutManager.setScrollEnabled(false);

        rootScrollView = (ScrollView) rootView.findViewById(R.id.sv_root);
        rollPager = (RollPagerView) rootView.findViewById(R.id.vp_adv_loop);
        defaultAdvImage = (ImageView) rootView.findViewById(R.id.iv_default_adv);
        serviceRecycler = (RecyclerView) rootView.findViewById(R.id.gv_service);
        financeRecycler = (RecyclerView) rootView.findViewById(R.id.lv_finance);
        beeFinanceRecycler = (RecyclerView) rootView.findViewById(R.id.lv_bee_finance);
        seeAllButton = (TextView) rootView.findViewById(R.id.bt_see_all);
        seeAllBeeButton = (TextView) rootView.findViewById(R.id.bt_see_all_bee);
        financeTitle = (TextView) rootView.findViewById(R.id.tv_finance_title);
        beeFinanceTitle = (TextView) rootView.findViewById(R.id.tv_bee_finance_title);
        financeLine = rootView.findViewById(R.id.v_line);
        beeFinanceLine = rootView.findViewById(R.id.v_line_bee);
        financeNoData = (TextView) rootView.findViewById(R.id.tv_finance_no_data);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.indicator);



        financeRecycler.setLayoutManager(financeLayoutManager);
        // This linear manager is replaced by a four-column GridLayoutManager in
        // initServiceAdapter.
        serviceRecycler.setLayoutManager(serviceLayoutManager);
        beeFinanceRecycler.setLayoutManager(beeFinanceLayoutManager);

        seeAllButton.setOnClickListener(this);
        seeAllBeeButton.setOnClickListener(this);

        // Runs after initParams, so presenters.get(0) is already filled when the pager adapter is
        // built.
        initRollPager();
        initServiceAdapter();
        // Attaches an empty RecommendFinancingAdapter to financeRecycler so showRecommendations
        // can later call setData on it.
        clearInput();
        // Attaches an empty BeeFinancingAdapter to beeFinanceRecycler for showFinancings to fill.
        showLoginDialog();
        bindServiceClicks(rootView);
    }

    /**
     * Wires seven fixed shop tiles to onClick, where each id maps to its own URL string resource.
     */
    private void bindServiceClicks(View rootView) {
        rootView.findViewById(R.id.service_xiufubu).setOnClickListener(this);
        rootView.findViewById(R.id.service_chunlu).setOnClickListener(this);
        rootView.findViewById(R.id.service_fanxinji).setOnClickListener(this);
        rootView.findViewById(R.id.service_qingchuji).setOnClickListener(this);
        rootView.findViewById(R.id.service_ranyoubao).setOnClickListener(this);
        rootView.findViewById(R.id.service_dala).setOnClickListener(this);
        rootView.findViewById(R.id.service_fangyuji).setOnClickListener(this);
    }

    private void clearInput() {
        financeAdapter = new RecommendFinancingAdapter(activity, null);
        financeRecycler.setAdapter(financeAdapter);
    }



    private void showLoginDialog() {
        beeFinanceAdapter = new BeeFinancingAdapter(activity, null);
        beeFinanceRecycler.setAdapter(beeFinanceAdapter);
    }

    private void initServiceAdapter() {
        serviceAdapter = new ServiceAdapter(activity, null);
        // Four columns match showServices, which pads the list to 4 or 8 entries so each row is
        // full.
        serviceRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        serviceRecycler.setAdapter(serviceAdapter);

        serviceAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes the adapter's current data, which can include empty padding
                // entries added by showServices.
                ServiceInfoEntity calculateEntity = serviceAdapter.getData().get(position);
                // AppletLauncher gets the first chance; when it returns true the entry is handled
                // and the rest is skipped.
                if(AppletLauncher.tryLaunch(getActivity(), calculateEntity)){
                    return;
                }

                // Action type 2 treats serviceurl as a numeric page code: "12" jumps to page 12
                // with 36 as the extra argument, while a non-numeric value or 55 does nothing.
                if (calculateEntity.actiontype == 2) {
                    if (GeoUtils.isNumeric(calculateEntity.serviceurl)
                            && Integer.parseInt(calculateEntity.serviceurl) != 55) {
                        PageJumpUtils.jump(activity, Integer.parseInt(calculateEntity.serviceurl), 36);
                    }
                } else if (calculateEntity.actiontype == 1) {
                    if (calculateEntity != null
                            && !TextUtils.isEmpty(calculateEntity.serviceurl)) {

                        // A login-only entry for a logged-out user opens LoginActivity and stores
                        // the built page URL in preferences as the page to open after login;
                        // otherwise the web page opens at once with the service name as its title.
                        if (calculateEntity.isNeedLogin() && !AccountSession.isLoggedIn(activity)) {
                            LoginActivity.start(activity, 36);
                            DBPreferences.getDefault(activity).setAfterLoginOpenWeb(
                                    BeeServiceWebParameter.getOpenWebPageUrl(calculateEntity.id, calculateEntity.serviceurl, calculateEntity.servicename));
                        } else {
                            WebLinkUrlEntity link = new WebLinkUrlEntity();
                            link.applinkurl = calculateEntity.serviceurl;
                            link.pagetitle = calculateEntity.servicename;
                            WebActivity.start(activity, link, 1);
                        }
                    }
                }
            }
        });
    }

    private void initRollPager() {
        rollPager.setAnimationDurtion(1000);
        // The cast relies on InterstitialAdPresenter being the first presenter added, which
        // initParams arranges.
        rollPagerAdapter = new AdvPagerAdapter(activity, rollPager, (InterstitialAdPresenter) presenters.get(0),
                36);
        rollPager.setAdapter(rollPagerAdapter);
        // The pager's direct parent is passed to it as its nesting parent.
        rollPager.setNestParent((ViewGroup) rollPager.getParent());
    }

    @Override
    protected void loadData() {
        // showRecommendations reads the bee list's visibility, so the empty-finance notice
        // reflects whatever showFinancings has set by the time it runs.
        presenter.loadServices();
        presenter.loadBanners();
        presenter.loadRecommendations();
    }

    @Override
    public void onClick(View v) {

        // bt_see_all and bt_see_all_bee open the two full list activities through NetworkUtils;
        // each shop tile opens its URL string resource in WebActivity without a title.
        switch (v.getId()) {

            case R.id.bt_see_all:
                NetworkUtils.startActivity(activity, FinancingListActivity.class);
                break;
            case R.id.bt_see_all_bee:
                NetworkUtils.startActivity(activity, FinancingBeeListActivity.class);
                break;


            case R.id.service_xiufubu:
                openWebPage(getString(R.string.service_mall_xiufubu_url));
                break;
            case R.id.service_chunlu:
                openWebPage(getString(R.string.service_mall_chulu_url));
                break;
            case R.id.service_fanxinji:
                openWebPage(getString(R.string.service_mall_fanxinji_url));
                break;
            case R.id.service_qingchuji:
                openWebPage(getString(R.string.service_mall_qingchuji_url));
                break;
            case R.id.service_ranyoubao:
                openWebPage(getString(R.string.service_mall_ranyoubao_url));
                break;
            case R.id.service_dala:
                openWebPage(getString(R.string.service_mall_dala_url));
                break;
            case R.id.service_fangyuji:
                openWebPage(getString(R.string.service_mall_fangyumo_url));
                break;
            default:
                break;
        }
    }

    /**
     * Only the URL is set on the link, so the page gets no title or share data, unlike banner and
     * service links.
     */
    private void openWebPage(String url) {
        WebLinkUrlEntity link = new WebLinkUrlEntity();
        link.applinkurl = url;
        WebActivity.start(activity, link, 1);
    }

    /**
     * Picks the banner display by count: null or 0 shows the default drawable, 1 loads that banner
     * into the static image with its own click handling, 2 to 5 go to the pager as given, and more
     * than 5 are cut to the first five.
     */
    @Override
    public void showBanners(List<AdvEntity> advEntities) {
        if (advEntities == null) {
            defaultAdvImage.setVisibility(View.VISIBLE);
            defaultAdvImage.setImageResource(R.drawable.default_home_adv_img);
        } else if (advEntities != null && advEntities.size() == 0) {
            defaultAdvImage.setVisibility(View.VISIBLE);
            defaultAdvImage.setImageResource(R.drawable.default_home_adv_img);
        } else if (advEntities.size() == 1) {
            final AdvEntity advEntity = advEntities.get(0);

            // While the image loads, the loading layout shows and the image is INVISIBLE;
            // completion swaps them back, while failure or cancel stops the indicator and sets the
            // image to a light grey color.
            ImageLoaderHelper.displayDefaultImageWithListener(activity, defaultAdvImage, advEntity.imagename, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingIndicator.show();
                    defaultAdvImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    loadingIndicator.hide();
                    defaultAdvImage.setImageResource(R.color.grey_light_2);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    loadingLayout.setVisibility(View.GONE);
                    loadingIndicator.hide();
                    defaultAdvImage.setImageBitmap(bitmap);
                    defaultAdvImage.setVisibility(View.VISIBLE);

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    loadingIndicator.hide();
                    defaultAdvImage.setImageResource(R.color.grey_light_2);
                }
            });

            // The handler captures this one banner: the applet launcher goes first, then type 2
            // jumps to a numeric tiplink page and type 1 opens tiplink as a shareable web page,
            // and only these two paths report the click with "1".
            defaultAdvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppletLauncher.tryLaunch(getActivity(), advEntity)){
                        return;
                    }

                    if (advEntity.actiontype == 2) {
                        if (GeoUtils.isNumeric(advEntity.tiplink)) {
                            PageJumpUtils.jump(activity, Integer.parseInt(advEntity.tiplink), 36);
                            ((InterstitialAdPresenter) presenters.get(0)).reportAdClick(advEntity.id, "1");
                        }
                    } else if (advEntity.actiontype == 1) {
                        WebLinkUrlEntity link = new WebLinkUrlEntity();
                        link.applinkurl = advEntity.tiplink;
                        link.pagetitle = !TextUtils.isEmpty(advEntity.pagetitle) ? advEntity.pagetitle : "";
                        link.content = advEntity.tipcontent;
                        link.imgurl = advEntity.shareimagename;
                        link.isShare = true;
                        WebActivity.start(activity, link, 1);
                        ((InterstitialAdPresenter) presenters.get(0)).reportAdClick(advEntity.id, "1");
                    }
                }
            });

        } else if (advEntities.size() > 5) {
            defaultAdvImage.setVisibility(View.INVISIBLE);
            // subList is a view of the first five items of the given list; for example, 8 banners
            // keep indices 0 to 4.
            List<AdvEntity> temp5 = advEntities.subList(0, 5);
            rollPagerAdapter.setData(temp5);
        } else {
            defaultAdvImage.setVisibility(View.INVISIBLE);
            rollPagerAdapter.setData(advEntities);
        }
    }

    @Override
    public void showServices(List<ServiceInfoEntity> serviceInfoEntityList) {
        // Padding examples: 3 services get 1 empty entry to make 4, 6 get 2 to make 8, 10 are cut
        // to the first 8, and exactly 4 reach the final branch unchanged; null or empty hides the
        // grid.
        if (serviceInfoEntityList != null && serviceInfoEntityList.size() > 0) {
            int size = serviceInfoEntityList.size();
            if (size < 4) {
                // 如果少于4个，则后边补齐4个
                for (int i = 0; i < 4 - size; i++) {
                    // Padding entries are appended to the caller's own list.
                    serviceInfoEntityList.add(new ServiceInfoEntity());
                }
                serviceAdapter.setData(serviceInfoEntityList);

            } else if (4 < size && size < 8) {
                // 如果是5-7个，则后边补齐8个
                for (int i = 0; i < 8 - size; i++) {
                    serviceInfoEntityList.add(new ServiceInfoEntity());
                }
                serviceAdapter.setData(serviceInfoEntityList);
            } else if (size >= 8) {
                // 最多显示8个
                List<ServiceInfoEntity> temp8 = serviceInfoEntityList.subList(0, 8);
                serviceAdapter.setData(temp8);
            } else {
                serviceAdapter.setData(serviceInfoEntityList);
            }

            serviceRecycler.setVisibility(View.VISIBLE);

        } else {
            serviceRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFinancings(List<BeeFinancingEntity> beeFinancingEntityList) {
        // A non-empty list shows the bee financing section; null or empty hides its recycler,
        // title, line and see-all button.
        if (beeFinancingEntityList != null && beeFinancingEntityList.size() > 0) {
            beeFinanceAdapter.setData(beeFinancingEntityList);
            beeFinanceRecycler.setVisibility(View.VISIBLE);
            seeAllBeeButton.setVisibility(View.VISIBLE);
            beeFinanceTitle.setVisibility(View.VISIBLE);
            beeFinanceLine.setVisibility(View.VISIBLE);
        } else {
            beeFinanceRecycler.setVisibility(View.GONE);
            seeAllBeeButton.setVisibility(View.GONE);
            beeFinanceTitle.setVisibility(View.GONE);
            beeFinanceLine.setVisibility(View.GONE);
        }

        // Dismisses the loading view, which createLoadingView set to beeFinanceRecycler.
        hideLoadingView();
    }

    @Override
    public void showRecommendations(List<RecommendFinancingInfoEntity> recommendFinancingInfoEntityList) {
        if (recommendFinancingInfoEntityList != null && recommendFinancingInfoEntityList.size() > 0) {
            financeAdapter.setData(recommendFinancingInfoEntityList);
            financeRecycler.setVisibility(View.VISIBLE);
            seeAllButton.setVisibility(View.VISIBLE);
            financeTitle.setVisibility(View.VISIBLE);
            financeLine.setVisibility(View.VISIBLE);
        } else {
            financeRecycler.setVisibility(View.GONE);
            seeAllButton.setVisibility(View.GONE);
            financeTitle.setVisibility(View.GONE);
            financeLine.setVisibility(View.GONE);
        }

        // Decided from current visibilities, so the notice appears only if the bee section is
        // already GONE, for example after an earlier showFinancings with no rows.
        if (beeFinanceRecycler.getVisibility() == View.GONE &&
                financeRecycler.getVisibility() == View.GONE) {
            financeNoData.setVisibility(View.VISIBLE);
        } else {
            financeNoData.setVisibility(View.GONE);
        }

        hideLoadingView();
    }

    /**
     * The interstitial advert callback does nothing on this screen.
     */
    @Override
    public void showAdvert(AdvEntity advEntity) {

    }

    @Override
    public void hideContent() {
        // After the base class hides its content, the finance titles, both see-all buttons, the
        // notice and the recommended list are hidden; beeFinanceRecycler and both divider lines
        // keep their visibility.
        super.hideContent();

        seeAllButton.setVisibility(View.GONE);
        seeAllBeeButton.setVisibility(View.GONE);
        financeNoData.setVisibility(View.GONE);
        financeRecycler.setVisibility(View.GONE);
        financeTitle.setVisibility(View.GONE);
        beeFinanceTitle.setVisibility(View.GONE);
    }

    @Override
    protected View createLoadingView() {
        // beeFinanceRecycler is given to the base class as the loading view, and both finance
        // callbacks call hideLoadingView.
        return beeFinanceRecycler;
    }

}
