/*
 * Binds one invoice history record to a list row by filling in the amount, status and date range,
 * and an optional express-delivery line. The base adapter supplies the rows and calls getLayoutId
 * and convert for each one, and convert only writes into the views it is given. The status text
 * turns yellow only when it matches the localized pending-treatment string. The express line
 * appears only when a company name is present.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.InvoiceHistoryListEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 发票开具历史
 */
public class InvoiceHistoryAdapter extends BaseRecyclerAdapter<InvoiceHistoryListEntity> {

    /**
     * The Activity passed to the constructor, kept as a Context so string and color resources can
     * be resolved while binding.
     */
    private Context activityContext;

    public InvoiceHistoryAdapter(Activity activity, List<InvoiceHistoryListEntity> dataList) {
        super(activity, dataList);
        this.activityContext = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_invoice_list;
    }

    @Override
    public void convert(ViewHolder holder, InvoiceHistoryListEntity invoiceHistoryListEntity) {

        // The price goes through GeoUtils.formatTwoDecimals before it is placed into the
        // invoice_money format string.
        holder.setText(R.id.tv_invoice_money, activityContext.getString(R.string.invoice_money, GeoUtils.formatTwoDecimals(invoiceHistoryListEntity.invoiceprice)));
        holder.setText(R.id.tv_invoice_status, invoiceHistoryListEntity.invoicestatus);
        // Both timestamps are formatted separately and filled into the invoice_date template as a
        // start and end pair.
        holder.setText(R.id.tv_invoice_time, activityContext.getString(R.string.invoice_date, DateUtils2.formatDate(invoiceHistoryListEntity.begintime), DateUtils2.formatDate(invoiceHistoryListEntity.endtime)));
        // The pending status is found by comparing the raw status text with the localized string,
        // so the status must arrive already in the display language.
        if (activityContext.getString(R.string.invoice_state_pending_treatment).equals(invoiceHistoryListEntity.invoicestatus)) {
            ((TextView) holder.getView(R.id.tv_invoice_status)).setTextColor(activityContext.getResources().getColor(R.color.yellow_main));
        }
        TextView tv = (TextView) holder.getView(R.id.tv_invoice_express);

        // Four cases are handled here: both fields empty hides the line; both present shows
        // company and code with the code highlighted; only the company shows the company-only
        // text; only a code hides the line again.
        if (TextUtils.isEmpty(invoiceHistoryListEntity.express) && TextUtils.isEmpty(invoiceHistoryListEntity.expresscode)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(invoiceHistoryListEntity.express) && !TextUtils.isEmpty(invoiceHistoryListEntity.expresscode)) {

                String content = activityContext.getString(R.string.invoice_express, invoiceHistoryListEntity.express, invoiceHistoryListEntity.expresscode);
                // Highlights the tracking code inside the formatted text; for example, with
                // company "SF" and code "123", only "123" takes the yellow style.
                SpannableStringBuilder builder = TextSpanUtils.highlightText(activityContext, content, invoiceHistoryListEntity.expresscode, R.style.yellow_text_style);
                tv.setText(builder);

            } else if (!TextUtils.isEmpty(invoiceHistoryListEntity.express)) {

                tv.setText(activityContext.getString(R.string.invoice_express_2, invoiceHistoryListEntity.express));

            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }
}
