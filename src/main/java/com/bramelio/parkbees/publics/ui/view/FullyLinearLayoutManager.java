/*
 * A LinearLayoutManager whose vertical scrolling can be switched off: canScrollVertically is true
 * only while scrollEnabled is set and the base manager would scroll vertically.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
