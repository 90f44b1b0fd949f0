/*
 * Shows each investment record as a row with a masked mobile number, the investment time and the
 * amount formatted through a string resource.
 */
package com.bramelio.parkbees.beeservice.ui.adapter;

import android.content.Context;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.InvestmentRecordEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class InvestmentRecordAdapter extends BaseRecyclerAdapter<InvestmentRecordEntity> {

    public InvestmentRecordAdapter(Context context, List<InvestmentRecordEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_investment_record;
    }

    @Override
    public void convert(ViewHolder holder, InvestmentRecordEntity entity) {

        // The number must be non-null and at least four characters long, or the substring calls
        // below throw. For example, "12345678901" becomes "123****8901": the first three and last
        // four characters are kept.
        int length = entity.mobile.length();

        // Mask the middle digits of the mobile number
        holder.setText(R.id.tv_mobile, entity.mobile.substring(0, 3).concat("****").concat(entity.mobile.substring(length-4, length)));
        holder.setText(R.id.tv_invest_time, entity.getInvestTime());
        holder.setText(R.id.tv_invest_amount, context.getString(R.string.company_element, entity.investAmount));
    }

}
