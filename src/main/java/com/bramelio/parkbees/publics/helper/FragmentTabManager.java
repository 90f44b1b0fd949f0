/*
 * Plain FragmentTabHost subclass with the two constructors needed for creation from code and from
 * XML layouts; TabHelper drives it.
 */
package com.bramelio.parkbees.publics.helper;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

public class FragmentTabManager extends FragmentTabHost {

    public FragmentTabManager(Context context) {
        super(context);
    }

    public FragmentTabManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
