/*
 * Builds a tab bar. setupTabs prepares the FragmentTabManager with the activity's fragment manager
 * and container, then adds one tab per fragment class. Each tab gets a custom indicator from
 * createTabView, with an icon stacked above a label.
 */
package com.bramelio.parkbees.publics.helper;

import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;

public class TabHelper {
    private final FragmentActivity activity;
    private final FragmentTabManager tabManager;
    private final Class<?>[] fragments;

    public TabHelper(FragmentActivity activity, FragmentTabManager tabManager, Class<?>[] fragments) {
        this.activity = activity;
        this.tabManager = tabManager;
        this.fragments = fragments;
    }

    public void setupTabs(String[] labels, int containerId, int[] iconSelectors, int iconPaddingDp, int textSizeSp) {
        // setup must come before any addTab, since the host needs the fragment manager and
        // container to switch fragments.
        tabManager.setup(activity, activity.getSupportFragmentManager(), containerId);
        tabManager.getTabWidget().setDividerDrawable(null);
        // labels and iconSelectors are read at the same indexes as fragments, so each must be at
        // least as long or this throws ArrayIndexOutOfBoundsException. Each label also serves as
        // its tab's tag.
        for (int i = 0; i < fragments.length; i++) {
            tabManager.addTab(tabManager.newTabSpec(labels[i]).setIndicator(createTabView(labels[i], iconSelectors[i], iconPaddingDp, textSizeSp)),
                    fragments[i], null);
        }
    }

    private View createTabView(String label, int iconSelector, int iconPaddingDp, int textSizeSp) {
        LinearLayout tab = new LinearLayout(activity);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconSelector);
        // Converts dp to pixels; for example, 5dp at density 2.0 gives 10px on every side.
        int padding = (int) (iconPaddingDp * activity.getResources().getDisplayMetrics().density);
        icon.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // A color state list, so the label color can change with the tab's state.
        text.setTextColor(activity.getResources().getColorStateList(R.color.selector_main_tab_text));
        tab.addView(icon);
        tab.addView(text);
        return tab;
    }
}
