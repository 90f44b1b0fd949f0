/*
 * Lists the payment methods the user can link, in a refreshable list with no paging. A tap on a
 * method that is not yet bound opens the web screen at that method's bind address, and the
 * entity's request data is sent as the parameter; taps on bound methods do nothing.
 * Pull-to-refresh calls doRefresh, and initViews creates the presenter that supplies the list.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineAboutContract;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.model.MineAboutModelImpl;
import com.bramelio.parkbees.mine.presenter.CmbBindPresenter;
import com.bramelio.parkbees.mine.ui.adapter.PaymentAdapter;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import org.apache.http.util.EncodingUtils;

public class BindPaymentActivity extends BaseWithListViewActivity<CmbBindPresenter> implements MineAboutContract.MineAboutView{

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.add_payment_title), null, 0, 0);
        statusView = (MultipleStatusView) findView(R.id.multiple_status_view);
        listAdapter = new PaymentAdapter(this, null);
        listAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked row's entity is read from the adapter's current data, so it matches
                // the list as last loaded.
                PaymentEntity entity = (PaymentEntity) listAdapter.getData().get(position);
                if(!entity.isPaymentBind){//此支付方式未绑定，走绑定链接
                    // The request data is sent as one form field, jsonRequestData=<value>, turned
                    // into bytes with the "BASE64" charset name and placed in the parameter passed
                    // to WebActivity.
                    String params = "jsonRequestData="+entity.jsonRequestData;
                    WebLinkUrlEntity urlEntity = new WebLinkUrlEntity();
                    urlEntity.applinkurl = entity.bindUrl;
                    urlEntity.pagetitle  = getString(R.string.payment_method_cmb);//当前仅招行
                    //设置请求参数
                    urlEntity.parameter  = EncodingUtils.getBytes(params, "BASE64");
                    WebActivity.start(mActivity, urlEntity,1);
                }
            }
        });

        setupRecyclerView();
        setLoadMoreEnabled(false);
    }

    @Override
    protected void onRefresh() {
        // Refreshing runs the base class's reload directly.
        doRefresh();
    }

    @Override
    public void initViews() {
        presenter = new CmbBindPresenter(mActivity, this,new MineAboutModelImpl());
    }
}
