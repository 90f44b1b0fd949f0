// Stand-in for SmartRefreshLayout 1.x: RefreshHeader.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    void onRefreshStateChanged(boolean refreshing);
}
