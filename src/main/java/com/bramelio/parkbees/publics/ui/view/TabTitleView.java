/*
 * Creates tab title views: each is a centered TextView whose text color comes from a color state
 * list resource.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;

public class TabTitleView {
    private final Activity activity;

    public TabTitleView(Activity activity) {
        this.activity = activity;
    }

    public View createTabView(String title) {
        TextView view = new TextView(activity);
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        // The color state list lets the text color follow the tab's view state, such as selected.
        view.setTextColor(activity.getResources().getColorStateList(R.color.selector_main_tab_text));
        return view;
    }
}
