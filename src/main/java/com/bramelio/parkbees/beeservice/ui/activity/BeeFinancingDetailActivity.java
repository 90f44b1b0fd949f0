/*
 * Shows the detail page of one financing product and runs its purchase flow: amount entry, login,
 * an authorization check, payment method choice and password entry. The entity arrives in the
 * intent and is later replaced by the presenter's detail result. Every amount change goes through
 * validatePurchaseAmount, which clamps and rounds the input and asks FinancingPresenter for a new
 * income quote. The Go button leads to loadRiskInfo, then onAuthorized, showPaymentSelect and
 * showPasswordKeyboard, and ends in payFinancing. Both popups share one PopupHelper and a dimmed
 * background view.
 */
package com.bramelio.parkbees.beeservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.contract.AuthorizedSinkContract;
import com.bramelio.parkbees.beeservice.contract.BeeFinancingContract;
import com.bramelio.parkbees.beeservice.entity.AuthorizedSinkTooEntity;
import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.entity.PayBeeFinanceEntity;
import com.bramelio.parkbees.beeservice.entity.PropertyEntity;
import com.bramelio.parkbees.beeservice.finance.AuthorizedSinkPresenterImpl;
import com.bramelio.parkbees.beeservice.finance.FinancingPresenter;
import com.bramelio.parkbees.beeservice.model.AuthorizedSinkModelImpl;
import com.bramelio.parkbees.beeservice.model.BeeFinancingModelImpl;
import com.bramelio.parkbees.beeservice.ui.view.InvestmentSelectPaymentView;
import com.bramelio.parkbees.beeservice.ui.view.ParkGiftDetailDialog;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.ImageTextItemView;
import com.bramelio.parkbees.publics.ui.view.PasswordKeyboardView;
import com.bramelio.parkbees.publics.ui.view.VerticalTextView;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.PopupHelper;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.account.AccountSession;

import java.util.ArrayList;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * Purpose:bee金融
 */
public class BeeFinancingDetailActivity extends BaseActivity<FinancingPresenter> implements View.OnClickListener
        ,AuthorizedSinkContract.AuthorizedSinkView,BeeFinancingContract.BeeFinancingView{

    /**
     * Intent key under which start() stores the serializable BeeFinancingEntity and
     * readIntentExtras reads it back.
     */
    public static final String EXTRA_FINANCING = "extra_data_bee_financing";
    private TextView stepAmountText;
    private TextView balanceAmountText;
    private TextView reBackMethodText;
    private TextView opiRiskRankText;
    private TextView fundUsageText;
    private ScrollView scrollView;
    private TextView yieldText;
    private TextView durationText;
    private TextView riskRankText;
    private TextView saleCountText;
    private TextView label1Text;
    private TextView label2Text;
    private TextView expectIncomeText;
    private TextView extraGiftText;
    private TextView balanceText;
    private TextView openTimeText;
    private TextView valueDateText;
    private TextView dueDateText;
    private TextView totalAmountText;
    private TextView minAmountText;
    private ImageTextItemView lightSpotItem;
    private TextView lightSpotText;
    private ImageTextItemView investmentRecordItem;
    private ImageTextItemView riskControlItem;
    private TextView riskControlText;
    private ImageTextItemView commonQuestionItem;
    private TextView commonQuestionText;
    private VerticalTextView verticalText;
    private EditText purchaseAmountEdit;
    private ImageView extraGiftButton;
    private TextView paymentText;
    private ProgressBar balanceProgress;
    private InvestmentSelectPaymentView paymentSelectView;
    private PasswordKeyboardView passwordKeyboard;
    /**
     * Scale of balanceProgress; the balance-to-total ratio is multiplied by this value before it
     * is cast to int.
     */
    private int progressMax=100;

    /**
     * Product shown on screen. It is first read from the intent, then replaced by
     * showFinancingDetail. showPurchaseResult writes quote fields into it, so it must be non-null
     * before any presenter callback arrives.
     */
    private BeeFinancingEntity financingEntity;

    private View backgroundView;
    private ParkGiftDetailDialog infoDialog;
    private PopupHelper popupHelper;
    /**
     * Set only when the Go button starts login. onResume uses it to resume the purchase after a
     * successful login, then clears it.
     */
    protected Class pendingTargetClass;

    /**
     * Entry point that puts the product into the intent so that the detail page can render from it
     * before the server detail arrives.
     */
    public static void start(Activity activity, BeeFinancingEntity entity){
        Intent intent=new Intent(activity,BeeFinancingDetailActivity.class);
        intent.putExtra(EXTRA_FINANCING, entity);
        activity.startActivity(intent);
    }
    @Override
    protected void onResume() {
        // Login runs in another activity, so the purchase resumes here when this screen comes back
        // to the front.
        super.onResume();
        //如果已经登录则
        if(pendingTargetClass!=null&& AccountSession.isLoggedIn(mActivity)){
            loadRiskInfo();
        }
        // Cleared on every resume, whether or not the user logged in, so a cancelled login does
        // not start the authorization check on a later resume.
        pendingTargetClass = null;
    }

    @Override
    public void initViews() {
        // FinancingPresenter handles detail, quote, property and payment calls. The authorization
        // presenter is added as a second presenter, and loadRiskInfo looks it up by index.
        presenter=new FinancingPresenter(mActivity,this,new BeeFinancingModelImpl());
        addPresenter(new AuthorizedSinkPresenterImpl(mActivity,this,new AuthorizedSinkModelImpl()));
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // The extras must be read before setupViews, because setupViews uses financingEntity to
        // set the title and the starting amount.
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        financingEntity= (BeeFinancingEntity) getIntent().getSerializableExtra(EXTRA_FINANCING);
    }

    private void setupViews() {
        setContentView(R.layout.activity_bee_financing_detail);
        scrollView= (ScrollView) findView(R.id.sv_root);
        yieldText= (TextView) findView(R.id.tv_finance_yield);
        durationText= (TextView) findView(R.id.tv_term_of_investment);
        riskRankText= (TextView) findView(R.id.tv_risk_rank);
        saleCountText= (TextView) findView(R.id.tv_bid_number);
        label1Text= (TextView) findView(R.id.tv_label_1);
        label2Text= (TextView) findView(R.id.tv_label_2);
        expectIncomeText= (TextView) findView(R.id.tv_expect_income);
        extraGiftText= (TextView) findView(R.id.tv_extra_gift);
        balanceText= (TextView) findView(R.id.tv_balance);
        openTimeText= (TextView) findView(R.id.tv_open_time);
        valueDateText= (TextView) findView(R.id.tv_value_date);
        dueDateText= (TextView) findView(R.id.tv_due_date);
        totalAmountText= (TextView) findView(R.id.tv_opi_total_amount);
        minAmountText= (TextView) findView(R.id.tv_opi_min_amount);
        stepAmountText= (TextView) findView(R.id.tv_opi_step_amount);
        balanceAmountText= (TextView) findView(R.id.tv_opi_balance_amount);
        reBackMethodText= (TextView) findView(R.id.tv_opi_re_back_method);
        opiRiskRankText= (TextView) findView(R.id.tv_opi_risk_rank);
        fundUsageText= (TextView) findView(R.id.tv_opi_fund_usage);
        paymentText= (TextView) findView(R.id.tv_money_payment);
        lightSpotItem= (ImageTextItemView) findView(R.id.it_iv_product_light_spot);
        riskControlItem= (ImageTextItemView) findView(R.id.it_iv_risk_control_method);
        commonQuestionItem= (ImageTextItemView) findView(R.id.it_iv_common_question);
        investmentRecordItem= (ImageTextItemView) findView(R.id.it_iv_investment_record);
        purchaseAmountEdit= (EditText) findView(R.id.et_purchase_amount);
        lightSpotText=(TextView) findView(R.id.tv_product_light_spot);
        riskControlText=(TextView) findView(R.id.tv_risk_control_method);
        commonQuestionText=(TextView) findView(R.id.tv_common_question);
        backgroundView= findView(R.id.v_bg);
        extraGiftButton= (ImageView) findView(R.id.bt_extra_gift);
        verticalText = (VerticalTextView) findView(R.id.tv_vertical);
        balanceProgress= (ProgressBar) findView(R.id.pb_balance);
        // Set before any progress value so that showFinancingDetail's 0..progressMax value maps to
        // the whole bar.
        balanceProgress.setMax(progressMax);
        // Before the server detail loads, the purchase field starts at the product's minimum
        // amount.
        if(financingEntity!=null){
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, financingEntity.name, null, 0, 0);
            setAmount(financingEntity.getMinAmount());
        }
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //软键盘弹出时滚动到输入框，收起时校验购买金额
                Rect r = new Rect();
                scrollView.getWindowVisibleDisplayFrame(r);
                int screenHeight = scrollView.getRootView().getHeight();
                // This is the height of the window hidden below the visible frame. A value above
                // 200 px is taken as an open soft keyboard.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 200) {
                    // Scrolls past the top block (rl_top) so that the amount field stays visible
                    // above the keyboard.
                    scrollView.scrollTo(0, findView(R.id.rl_top).getHeight());
                } else {
                    // Runs on every layout pass while the keyboard is closed. lastAmount stops the
                    // same amount from being sent to the presenter again.
                    validatePurchaseAmount();
                }
            }
        });
        findView(R.id.bt_go).setOnClickListener(this);
        extraGiftButton.setOnClickListener(this);
        lightSpotItem.setOnClickListener(this);
        riskControlItem.setOnClickListener(this);
        commonQuestionItem.setOnClickListener(this);
        investmentRecordItem.setOnClickListener(this);
        findView(R.id.ll_bottom).setOnClickListener(this);
        findView(R.id.tv_capital_guarantee).setOnClickListener(this);
        verticalText.setOnItemClickListener(new VerticalTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int location) {
                // Tapping an item of the scrolling ticker hides it for the rest of the screen's
                // life; nothing here shows it again.
                verticalText.setVisibility(View.INVISIBLE);
            }
        });
        backgroundView.setOnClickListener(this);
        setupVerticalText();
    }

    /**
     * 滚动文字样式设置
     */
    public void setupVerticalText() {
        // Sets the ticker's look and timing: each text stays 1500 ms and the change animation
        // takes 400 ms. Sizes in dp are turned into pixels for the padding.
        verticalText.setTextColor(mActivity.getResources().getColor(R.color.text_black_90));
        verticalText.setTextSize(11.0F);
        verticalText.setPaddingRight(DensityUtils.dp2px(mActivity, 16.0F));
        verticalText.setPaddingBottom(DensityUtils.dp2px(mActivity, 10.0F));
        verticalText.setTextStillTime(1500L);
        verticalText.setAnimTime(400L);
    }

    @Override
    public void showImages(ArrayList<String> list){
        // Skips the list if the ticker view has not been inflated yet. Otherwise it replaces the
        // texts and starts cycling.
        if(verticalText!=null){
            verticalText.setTextList(list);
            verticalText.startAutoScroll();
        }

    }


    /**
     * Last amount that validatePurchaseAmount accepted. It starts empty, so the first valid amount
     * always asks for a quote.
     */
    private String lastAmount="";
    private static boolean isNumber(String s){
        // Accepts any string Double.parseDouble accepts, including forms such as "1e3". Callers
        // use it so that later parses of the field do not throw.
        try{
            Double.parseDouble(s);
            return true;
        }catch(NumberFormatException e){
            return false;
        }
    }
    /**
     * Turns the typed amount into an allowed one, writes it back, updates the payment label and
     * asks for a new quote when it changed.
     */
    private void validatePurchaseAmount() {
        String amount=purchaseAmountEdit.getText().toString();
        String amountMax=financingEntity.getMaxAmount();
        String amountTip=getString(R.string.b_f_limit_tip_2);
        // The upper limit is the smaller of the max amount and the remaining balance. Example: max
        // 50000 and balance 20000 give a limit of 20000 and the tip_3 message instead of tip_2.
        if(Double.parseDouble(financingEntity.getMaxAmount())>Double.parseDouble(financingEntity.getBalance())){
            amountMax=financingEntity.getBalance();
            amountTip=getString(R.string.b_f_limit_tip_3);
        }
        // Empty or non-numeric input falls back to the minimum amount and warns the user.
        if(TextUtils.isEmpty(amount)||!isNumber(amount)){
            amount=financingEntity.getMinAmount();
            ToastUtils.show(mActivity, getString(R.string.b_f_limit_tip_1));
        }else if(Double.parseDouble(amountMax)>0&&Double.parseDouble(amount)>Double.parseDouble(amountMax)){
            amount=amountMax;
            ToastUtils.show(mActivity, amountTip);
        }else if(Double.parseDouble(amount)<=Double.parseDouble(financingEntity.getMinAmount())){
            amount=financingEntity.getMinAmount();
            if(Double.parseDouble(purchaseAmountEdit.getText().toString())<Double.parseDouble(financingEntity.getMinAmount())) ToastUtils.show(mActivity, getString(R.string.b_f_limit_tip_1));
        }else if(Double.parseDouble(financingEntity.getStepAmount())>0&&Double.parseDouble(amount)%Double.parseDouble(financingEntity.getStepAmount())>0){
            amount= String.valueOf(Double.parseDouble(amount)-Double.parseDouble(amount)%Double.parseDouble(financingEntity.getStepAmount())+
                    Double.parseDouble(financingEntity.getStepAmount()));
        }
        // The field is rewritten only when the value changed, which avoids resetting the cursor on
        // every layout pass.
        if (!amount.equals(purchaseAmountEdit.getText().toString())&&Double.parseDouble(amount)>0){
            setAmount(amount);
        }
        if(Double.parseDouble(amount)>0) paymentText.setText(getString(R.string.company_element,amount));
        // A quote needs totalDays and a positive amount that differs from the last one, so
        // repeated layout passes cause no duplicate requests.
        if (financingEntity!=null&&!TextUtils.isEmpty(financingEntity.totalDays)&&!lastAmount.equals(amount)&&Double.parseDouble(amount)>0){
            presenter.purchaseFinancing(financingEntity.financeId,financingEntity.yield,amount,financingEntity.totalDays);
        }
        lastAmount=amount;
    }

    /**
     * 展示详情
     * @param entity
     */
    @Override
    public void showFinancingDetail(BeeFinancingEntity entity) {
        // The server result replaces the intent entity. Later purchase and payment steps use these
        // fields.
        financingEntity= entity;
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, financingEntity.name, null, 0, 0);
        yieldText.setText(entity.getYield());
        durationText.setText(entity.productDuration);
        riskRankText.setText(entity.riskRank);
        saleCountText.setText(entity.getSaleCount());
        // One label shows only the first view. Two or more labels show both views. With no labels
        // both are hidden; with exactly one, label2's visibility is left as it was.
        if(entity.getLabelList().length>=1) {
            label1Text.setText(entity.getLabelList()[0]);
            label1Text.setVisibility(View.VISIBLE);
            if(entity.getLabelList().length>=2) {
                label2Text.setText(entity.getLabelList()[1]);
                label2Text.setVisibility(View.VISIBLE);
            }
        }else{
            label1Text.setVisibility(View.INVISIBLE);
            label2Text.setVisibility(View.INVISIBLE);
        }
        // Fills expected income and gift from the detail itself. Because entity is now
        // financingEntity, its accumulated price and gift list are copied onto themselves.
        showPurchaseResult(entity);
        balanceText.setText(getString(R.string.b_f_detail_balance, DensityUtils.formatAmount(Double.parseDouble(entity.getBalance()))));
        openTimeText.setText(entity.getOpenTime());
        valueDateText.setText(entity.getValueDate());
        dueDateText.setText(entity.getDueDate());
        Double totalValue=Double.parseDouble(entity.getTotalAmount());
        // Totals of 100000 or more are divided by 10000 and shown with the _million resource.
        // Example: 250000 is shown as 25. Smaller totals show the plain amount.
        if(totalValue/100000>=1){
            totalAmountText.setText(getString(R.string.company_element_million, DensityUtils.formatAmount(totalValue/10000)));
        }else{
            totalAmountText.setText(getString(R.string.company_element, DensityUtils.formatAmount(totalValue)));

        }
        minAmountText.setText(getString(R.string.company_element, DensityUtils.formatAmount(Double.parseDouble(entity.getMinAmount()))));
        // The field and the payment label are reset to the minimum whenever a fresh detail
        // arrives.
        setAmount(entity.getMinAmount());
        paymentText.setText(getString(R.string.company_element,entity.getMinAmount()));
        stepAmountText.setText(getString(R.string.company_element, DensityUtils.formatAmount(Double.parseDouble(entity.getStepAmount()))));
        Double balanceTotalValue=Double.parseDouble(entity.getBalance());
        // The coupon flag picks the support or nonsupport resource, and each uses the same 100000
        // threshold and the same /10000 scaling as the total.
        if(entity.useCoupon){
            if(balanceTotalValue/100000>=1){
                balanceAmountText.setText(getString(R.string.b_f_opi_balance_amount_support_million,
                        DensityUtils.formatAmount(balanceTotalValue/10000)));
            }else{
                balanceAmountText.setText(getString(R.string.b_f_opi_balance_amount_support,
                        DensityUtils.formatAmount(balanceTotalValue)));
            }

        }else{
            if(balanceTotalValue/100000>=1){
                balanceAmountText.setText(getString(R.string.b_f_opi_balance_amount_nonsupport_million,
                        DensityUtils.formatAmount(balanceTotalValue/10000)));
            }else{
                balanceAmountText.setText(getString(R.string.b_f_opi_balance_amount_nonsupport,
                        DensityUtils.formatAmount(balanceTotalValue)));
            }
        }
        reBackMethodText.setText(entity.reBackMethod);
        opiRiskRankText.setText(entity.riskRank);
        // Fund usage and the three collapsible sections come as HTML and are rendered as Spanned
        // text.
        Spanned fundUsage=Html.fromHtml(entity.fundUsage,null,null);
        fundUsageText.setText(fundUsage);
        // A section whose content is empty is hidden with GONE, so it takes up no layout space.
        if(!TextUtils.isEmpty(entity.productLightSpot)){
            Spanned productLightSpot=Html.fromHtml(entity.productLightSpot,null,null);
            lightSpotText.setText(productLightSpot);
            lightSpotItem.setVisibility(View.VISIBLE);
        }
        else lightSpotItem.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(entity.riskControlMethod)){
            Spanned riskControlMethod=Html.fromHtml(entity.riskControlMethod,null,null);
            riskControlText.setText(riskControlMethod);
            riskControlItem.setVisibility(View.VISIBLE);
        }
        else riskControlItem.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(entity.commonQuestion)){
            Spanned commonQuestion=Html.fromHtml(entity.commonQuestion,null,null);
            commonQuestionText.setText(commonQuestion);
            commonQuestionItem.setVisibility(View.VISIBLE);
        }
        else commonQuestionItem.setVisibility(View.GONE);
        // The bar shows remaining balance as a share of the total. Example: balance 30000 of
        // 120000 gives (int)(100*0.25) = 25.
        balanceProgress.setProgress((int) (progressMax*(Double.parseDouble(entity.getBalance())/Double.parseDouble(entity.getTotalAmount()))));
    }
    private void setAmount(String amount){
        // Puts the cursor at the end and focuses the field so that typing continues after the set
        // value.
        purchaseAmountEdit.setText(amount);
        purchaseAmountEdit.setSelection(purchaseAmountEdit.getText().length());
        purchaseAmountEdit.requestFocus();
    }
    /**
     * 展示投资金额和额外惊喜
     */

    @Override
    public void showPurchaseResult(BeeFinancingEntity entity) {
        // Keeps accumulated price and gift list on financingEntity so that showInfoDialog shows
        // the data of the latest quote.
        financingEntity.setAccumulatedPrice(entity.getAccumulatedPrice());
        financingEntity.giftList=entity.giftList;
        expectIncomeText.setText(getString(R.string.b_f_detail_expect_income, entity.getExpectIncome()));

        // A gift value of zero or less hides the gift button and shows the no-gift text.
        if(Double.parseDouble(entity.getAccumulatedPrice())<=0){
            extraGiftButton.setVisibility(View.GONE);
            extraGiftText.setText(getString(R.string.b_f_detail_extra_gift_none));
        }else{
            extraGiftButton.setVisibility(View.VISIBLE);
            extraGiftText.setText(getString(R.string.b_f_detail_extra_gift, entity.getAccumulatedPrice()));
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when NetworkUtils.isFastClick reports a repeated click, so taps in quick
        // succession do not start the flow twice.
        if(NetworkUtils.isFastClick())
            return;
        switch (v.getId()){
            // Tapping the dim background closes whichever popup is open.
            case R.id.v_bg:
                hidePaymentPanel();
                break;
            case R.id.bt_go:
                // The keyboard is hidden and the amount validated before the purchase continues,
                // so that the payment step uses the corrected amount.
                KeyboardUtils.hideSoftInput(mActivity, purchaseAmountEdit);
                validatePurchaseAmount();
                // A logged-in user goes straight to authorization. Otherwise the login is started
                // and its return value is kept so that onResume can continue afterwards.
                if(AccountSession.isLoggedIn(mActivity))
                    loadRiskInfo();
                else
                    pendingTargetClass= NetworkUtils.startLogin(BeeFinancingDetailActivity.class, mActivity,41);
                break;
            case R.id.bt_extra_gift:
                showInfoDialog();
                break;
            case R.id.it_iv_product_light_spot:
                // Each section header toggles its body with a fade and swaps the arrow icon.
                // Expanding shows the divider line of the item below, and collapsing hides it.
                if(lightSpotText.getVisibility()==View.GONE){
                    lightSpotText.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
                    lightSpotText.setVisibility(View.VISIBLE);
                    lightSpotItem.getIvTag().setImageResource(R.drawable.public_up_icon);
                    riskControlItem.setLineVisible(true);
                }
                else{
                    lightSpotText.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
                    lightSpotText.setVisibility(View.GONE);
                    lightSpotItem.getIvTag().setImageResource(R.drawable.icon_arrow_right);
                    riskControlItem.setLineVisible(false);
                }
                break;
            case R.id.it_iv_risk_control_method:
                if(riskControlText.getVisibility()==View.GONE){
                    riskControlText.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
                    riskControlText.setVisibility(View.VISIBLE);
                    riskControlItem.getIvTag().setImageResource(R.drawable.public_up_icon);
                    commonQuestionItem.setLineVisible(true);
                }
                else{
                    riskControlText.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
                    riskControlText.setVisibility(View.GONE);
                    riskControlItem.getIvTag().setImageResource(R.drawable.icon_arrow_right);
                    commonQuestionItem.setLineVisible(false);
                }
                break;
            case R.id.it_iv_common_question:
                if(commonQuestionText.getVisibility()==View.GONE){
                    commonQuestionText.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
                    commonQuestionText.setVisibility(View.VISIBLE);
                    commonQuestionItem.getIvTag().setImageResource(R.drawable.public_up_icon);
                    investmentRecordItem.setLineVisible(true);
                }
                else{
                    commonQuestionText.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
                    commonQuestionText.setVisibility(View.GONE);
                    commonQuestionItem.getIvTag().setImageResource(R.drawable.icon_arrow_right);
                    investmentRecordItem.setLineVisible(false);
                }
                break;
            case R.id.it_iv_investment_record:
                // Opens the record list for this product id; it needs financingEntity to be set.
                InvestmentRecordListActivity.start(mActivity, financingEntity.financeId);
                break;
            case R.id.ll_bottom:
                KeyboardUtils.hideSoftInput(mActivity, purchaseAmountEdit);
                break;
            case R.id.tv_capital_guarantee:
                WebLinkUrlEntity urlEntity=new WebLinkUrlEntity();
                // The guide page address comes from a JVM system property, and a built-in default
                // is used when the property is unset.
                urlEntity.applinkurl=System.getProperty("parkbees.financeGuideUrl", "http://fs.smartpark.example/system/image?module=sys&service=File&method=viewhtml&type=financeguide&fileName=index.html");
                urlEntity.pagetitle=getString(R.string.b_f_detail_capital_guarantee);
                WebActivity.start(mActivity, urlEntity,1);

                break;
        }
    }

    /**
     * The cast requires entry 0 of presenters to be the AuthorizedSinkPresenterImpl registered in
     * initViews. The product's risk rank and type go with the request, and the answer arrives in
     * onAuthorized.
     */
    private void loadRiskInfo() {
        ((AuthorizedSinkPresenterImpl)presenters.get(0)).authorizeWithCredentials(2,financingEntity.riskRank,financingEntity.productType);
    }

    private void showInfoDialog() {
        // The dialog is created once and reused. It is shown only if it is hidden, and its data is
        // refreshed on each tap.
        if(infoDialog==null) infoDialog=new ParkGiftDetailDialog(mActivity);
        if(!infoDialog.isShowing())infoDialog.show();
        infoDialog.setData(financingEntity);
    }

    @Override
    protected void loadData() {
        // Asks for the full detail by product id, and showFinancingDetail renders it.
        // financingEntity must already hold the intent entity here.
        presenter.loadFinancingDetail(financingEntity.financeId);
    }

    private void showPaymentSelect() {
        // Creates the popup helper lazily. showPasswordKeyboard shares it, so either method may
        // create it first.
        if(popupHelper == null) {
            popupHelper = new PopupHelper(this);
            popupHelper.setup(false, false);
        }
        if(paymentSelectView == null) paymentSelectView = new InvestmentSelectPaymentView(mActivity);
        // Sends the current field amount to the presenter. The property data returns through
        // showProperty and fills paymentSelectView, which must exist before this call.
        presenter.bindFinancingProperty(purchaseAmountEdit.getText().toString(), financingEntity);
        // The listener is set again on every call. Next requires the balance or a bank card to be
        // selected before the password step.
        paymentSelectView.setOnNextClickListener(new InvestmentSelectPaymentView.OnNextClickListener() {
            @Override
            public void onNext() {
                if (!paymentSelectView.isBeeBoxBalanceSelected() && !paymentSelectView.isBankCardSelected()) {
                    ToastUtils.show(mActivity, R.string.mon_card_recharge_tip_select_one);
                }
                else {
                    // The selection popup is dismissed first so that the shared popupHelper can
                    // show the keyboard; the keyboard is shown only when the helper is not
                    // showing.
                    hidePaymentPanel();
                    showPasswordKeyboard();
                }
            }

            @Override
            public void onCancel() {
                hidePaymentPanel();
            }
        });
        // If the popup is already open, the view keeps its current state. Otherwise it is reset
        // and shown over a 500 ms fade-in of the dim background.
        if(!popupHelper.isShowing()) {
            paymentSelectView.resetView();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(500L);
            backgroundView.startAnimation(alphaAnimation);
            backgroundView.setVisibility(View.VISIBLE);
            popupHelper.show(paymentSelectView, scrollView, 1.0F);
        }
    }

    @Override
    public void showProperty(String amount,PropertyEntity entity) {
        // Presenter callback for bindFinancingProperty. It needs showPaymentSelect to have created
        // paymentSelectView first.
        paymentSelectView.setView(amount,entity);
    }

    private void showPasswordKeyboard() {
        if(popupHelper == null) {
            popupHelper = new PopupHelper(this);
            popupHelper.setup(false, false);
        }
        // The keyboard and its listener are created once. Title, password and close button are
        // reset on every show.
        if(passwordKeyboard == null) {
            passwordKeyboard = new PasswordKeyboardView(mActivity);
            passwordKeyboard.setOnPasswordClickListener(new PasswordKeyboardView.OnPasswordClickListener() {
                @Override
                public void onInputComplete() {
                    // Builds the payment request from the current product, the field amount and
                    // the user id stored in preferences.
                    PayBeeFinanceEntity entity=new PayBeeFinanceEntity();
                    entity.userId=DBPreferences.getDefault(mActivity).getSinkTooUserId();
                    entity.financeId=financingEntity.financeId;
                    entity.totalDays=financingEntity.totalDays;
                    entity.rate=financingEntity.yield;
                    entity.payAmount=purchaseAmountEdit.getText().toString();
                    // "1" marks payment from the balance and "2" any other choice. placementId is
                    // set only when the selection view provides a non-empty one.
                    if(paymentSelectView.isBeeBoxBalanceSelected()){
                        entity.isUseBalance="1";
                    }else{
                        entity.isUseBalance="2";
                    }
                    if(!TextUtils.isEmpty(paymentSelectView.getPlacementId())){
                        entity.placementId=paymentSelectView.getPlacementId();
                    }
                    entity.payPassword=passwordKeyboard.getStrPassword();
                    // The request is sent before the panel is hidden, and the typed password is
                    // read into it first.
                    presenter.payFinancing(entity);
                    hidePaymentPanel();
                }

                @Override
                public void onClose() {
                    hidePaymentPanel();
                }
            });
        }
        passwordKeyboard.setTvTitle(getString(R.string.p_keyboard_input));
        passwordKeyboard.clearPassword();
        passwordKeyboard.setCloseVisible(true);
        if(!popupHelper.isShowing()) {
            passwordKeyboard.showKeyboard();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(500L);
            backgroundView.startAnimation(alphaAnimation);
            backgroundView.setVisibility(View.VISIBLE);
            popupHelper.show(passwordKeyboard, scrollView, 1.0F);
        }
    }

    private void hidePaymentPanel() {
        // Does nothing until a popup has been created. Otherwise it dismisses the shared popup and
        // fades the background out over 500 ms.
        if(popupHelper != null) {
            popupHelper.dismiss();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(500L);
            backgroundView.startAnimation(alphaAnimation);
            backgroundView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAuthorized(AuthorizedSinkTooEntity authorized) {
        // Payment selection opens only when all three flags are true. Any other answer stops the
        // flow here with no message from this class.
        if (authorized.isAuthorize && authorized.isComplete && authorized.isStandard) {
            showPaymentSelect();
        }
    }
}
