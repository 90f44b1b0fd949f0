// Stand-in for SmartRefreshLayout 1.x: SpinnerStyle.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront
}
