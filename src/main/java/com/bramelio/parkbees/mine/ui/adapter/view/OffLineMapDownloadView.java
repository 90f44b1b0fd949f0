/*
 * Shows one offline-map city download as a list row and keeps it current from progress events.
 * setView binds an MKOLUpdateElement, fills the name, percent, size and button states, and
 * registers the view on RxBus. After that, onProgressUpdate receives every event posted under
 * UPDATE_PROGRESS_EVENT and applies only those for the bound city. Clicks on start, update and
 * delete are forwarded with the bound element to an OnDownloadButtonListener. The view unregisters
 * from the bus when detached from the window.
 */
package com.bramelio.parkbees.mine.ui.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.DensityUtils;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

public class OffLineMapDownloadView extends LinearLayout implements View.OnClickListener {


    private View rootView;

    private ProgressBar progressBar;
    private TextView startButton;
    private TextView downloadSizeText;
    private TextView nameText;
    private TextView updateButton;
    private TextView progressNumText;
    private TextView deleteButton;

    private Context context;
    /**
     * Optional; while null, button clicks are ignored.
     */
    private OnDownloadButtonListener clickListener;

    /**
     * 点击操作回调
     */
    public interface OnDownloadButtonListener {
        void onStartClick(View v, MKOLUpdateElement element);

        void onDeleteClick(View v, MKOLUpdateElement element);

        void onUpdateClick(View v, MKOLUpdateElement element);
    }

    public void setOnClickButtonListener(OnDownloadButtonListener listener) {
        this.clickListener = listener;
    }

    public interface ProgressEventKeys {
        /**
         * Bus tag this view listens on; publishers must post an MKOLUpdateElement under exactly
         * this string for rows to refresh.
         */
        String UPDATE_PROGRESS_EVENT = "update_off_line_map_download_progress";
    }

    public OffLineMapDownloadView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public OffLineMapDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public OffLineMapDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the row layout's children to this LinearLayout, so
        // rootView is this view itself.
        rootView = View.inflate(getContext(), R.layout.item_offline_map_download_list, this);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        downloadSizeText = (TextView) rootView.findViewById(R.id.download_size_tx);
        progressNumText = (TextView) rootView.findViewById(R.id.progress_num_tx);
        startButton = (TextView) rootView.findViewById(R.id.start_btn);
        updateButton = (TextView) rootView.findViewById(R.id.button_update);
        deleteButton = (TextView) rootView.findViewById(R.id.button_delete);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);

        // All three buttons share onClick, which dispatches by view id.
        startButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    /**
     * Element from the last setView; clicks pass it to the listener, and progress events are
     * matched against its cityName. It stays null until setView is called.
     */
    private MKOLUpdateElement updateElement;


    /**
     * 设置显示的值
     */
    public void setView(MKOLUpdateElement updateElement) {
        // Registration happens here, not in a constructor, so only rows that have been bound
        // receive progress events.
        RxBus.getInstance().register(this);
        this.updateElement = updateElement;
        nameText.setText(updateElement.cityName);
        progressNumText.setText(updateElement.ratio + "%");
        // Shows downloaded size over server size inside parentheses, as "( a/b )" with both values
        // formatted by DensityUtils.formatSize.
        downloadSizeText.setText("( " + DensityUtils.formatSize(updateElement.size) + "/" + DensityUtils.formatSize(updateElement.serversize) + " )");
        if (updateElement.update) {
            updateButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, so the row layout does not shift between
            // elements.
            updateButton.setVisibility(View.INVISIBLE);
        }
        setProgressView(updateElement);
    }

    /**
     * Maps the download status to progress-bar visibility and start-button text and clickability.
     * Status 0 is handled like DOWNLOADING, and any status not listed falls into the final branch.
     * Only FINISHED and WAITING make the start button unclickable.
     */
    private void setProgressView(MKOLUpdateElement updateElement) {

        if (updateElement.status == MKOLUpdateElement.DOWNLOADING || updateElement.status == 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(updateElement.ratio);
            startButton.setText(R.string.off_line_map_download_pause_bt);
            startButton.setClickable(true);
        } else if (updateElement.status == MKOLUpdateElement.SUSPENDED) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(updateElement.ratio);
            startButton.setText(R.string.off_line_map_download_start_bt);
            startButton.setClickable(true);
        } else if (updateElement.status == MKOLUpdateElement.FINISHED) {
            progressBar.setVisibility(View.GONE);
            startButton.setText(R.string.off_line_map_download_done_bt);
            startButton.setClickable(false);
        } else if (updateElement.status == MKOLUpdateElement.WAITING) {
            progressBar.setVisibility(View.VISIBLE);
            // A waiting download shows an empty bar whatever its ratio is.
            progressBar.setProgress(0);
            startButton.setText(R.string.off_line_map_download_wait);
            startButton.setClickable(false);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(updateElement.ratio);
            startButton.setText(R.string.off_line_map_download_fail_bt);
            startButton.setClickable(true);
        }
    }


    @Override
    public void onClick(View v) {

        // Clicks from views other than the three buttons fall through the switch and are ignored.
        switch (v.getId()) {

            case R.id.button_delete:
                if (clickListener != null) {
                    clickListener.onDeleteClick(v, updateElement);
                }
                break;
            case R.id.button_update:
                if (clickListener != null) {
                    clickListener.onUpdateClick(v, updateElement);
                }
                break;
            case R.id.start_btn:
                if (clickListener != null) {
                    clickListener.onStartClick(v, updateElement);
                }

                break;
        }
    }


    /**
     * Every registered row receives every posted event, so the city-name check below selects the
     * one row it belongs to.
     */
    @RxBusReact(clazz = MKOLUpdateElement.class, tag = ProgressEventKeys.UPDATE_PROGRESS_EVENT)
    public void onProgressUpdate(MKOLUpdateElement event) {
        if (event != null) {
            if (event.cityName.equals(updateElement.cityName)) {
                progressNumText.setText(event.ratio + "%");
                downloadSizeText.setText("( " + DensityUtils.formatSize(event.size) + "/" + DensityUtils.formatSize(event.serversize) + " )");
                // A ratio of 100 is treated as done whatever the status, and shows R.string.done
                // rather than the done_bt text that setProgressView uses for FINISHED. For
                // example, ratio 100 with status DOWNLOADING shows done, while ratio 99 goes
                // through setProgressView.
                if (event.ratio == 100) {
                    progressBar.setVisibility(View.GONE);
                    startButton.setText(R.string.done);
                    startButton.setClickable(false);
                } else {
                    // The event is only displayed and is not stored, so later clicks still pass
                    // the element given to setView.
                    setProgressView(event);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the row gets no more events; a reattached row receives them again only once
        // setView registers it.
        RxBus.getInstance().unregister(this);
    }
}
