/*
 * Callback that gets the index a LoopView ends on after a touch is released.
 */
package com.bramelio.parkbees.publics.ui.view.datepicker;

public interface LoopViewListener {
    void onItemSelected(int index);
}
