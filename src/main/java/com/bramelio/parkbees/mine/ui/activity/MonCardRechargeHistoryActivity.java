/*
 * Shows a monthly card's recharge history. The card passed in the intent fills a header with park
 * name, price, unit and validity, and the rows below come from the presenter's history collection.
 * initContent must run before initViews2, which reads cardEntity, and getMonthCardNo exposes the
 * card id through the view contract.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MonthCardSaveHistoryContract;
import com.bramelio.parkbees.mine.entity.MonCardEntity;
import com.bramelio.parkbees.mine.model.MonthCardSaveHistoryModelImpl;
import com.bramelio.parkbees.mine.presenter.MonCardHistoryPresenter;
import com.bramelio.parkbees.mine.ui.adapter.MonCardSaveHistoryAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

public class MonCardRechargeHistoryActivity extends BaseWithListViewActivity<MonCardHistoryPresenter> implements MonthCardSaveHistoryContract.MonthCardSaveHistoryView {
    public static final String EXTRA_MON_CARD_INFO = "extra_mon_card_info";
    private MonCardEntity cardEntity;
    @Override
    public void initViews() {
        presenter = new MonCardHistoryPresenter(mActivity, this, new MonthCardSaveHistoryModelImpl());
    }

    @Override
    public void initContent() {
        // Read with the same extra key the recharge page uses; initViews2 reads several fields
        // from it, so it has to be set first.
        cardEntity = (MonCardEntity) getIntent().getSerializableExtra(EXTRA_MON_CARD_INFO);
    }

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.mon_card_recharge_history_title), null, 0, 0);
        View topView = View.inflate(mActivity, R.layout.include_moncard_save_history_top, null);
        TextView parkName = (TextView) topView.findViewById(R.id.tv_park_name);
        TextView price = (TextView) topView.findViewById(R.id.tv_money);
        TextView date = (TextView) topView.findViewById(R.id.tv_moncard_date);
        date.setText(getString(R.string.mon_card_has_term_of_validity,cardEntity.maxenddate_str));
        parkName.setText(cardEntity.ploname);
        price.setText(cardEntity.unitprice_str);
        TextView unit = (TextView) topView.findViewById(R.id.tv_unit);
        // Units other than one month use the min-month string with the unit count; exactly one
        // month gets its own wording.
        if (cardEntity.getUnitnumber() != 1) {
            unit.setText(getString(R.string.mon_card_recharge_history_min_month, cardEntity.unitnumber));
        } else {
            unit.setText(getString(R.string.mon_card_recharge_history_one_month));
        }

        // The adapter is given the presenter's history collection, and the header becomes its
        // first row before the recycler view is set up.
        listAdapter = new MonCardSaveHistoryAdapter(this, ((MonCardHistoryPresenter)presenter).getSaveHistory());
        listAdapter.addHeaderView(topView);
        setupRecyclerView();
    }
    @Override
    protected void loadData() {
        // The first load is a plain refresh.
        doRefresh();
    }

    @Override
    public String getMonthCardNo() {
        return cardEntity.id;
    }
}
