package com.bramelio.parkbees.mine;

import android.support.v7.widget.RecyclerView;

import com.bramelio.parkbees.StandIns;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Reads a list as the user sees it, and waits for the answers of the backend on a loaded machine. */
class MineRows {

    /**
     * Measures and lays the list out at 1080x4000 so its children exist without a window; rows
     * below that height are never read.
     */
    static List<String> rows(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            StandIns.collect(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // Stops after ten settle rounds and returns without failing, so callers must assert
        // afterwards.
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) StandIns.settle();
    }
}
