/*
 * A row of eight equal-width text cells for entering a car number one character per cell, with
 * either 7 or 8 cells in use. count is the number of active cells and current is the selected
 * cell; select clamps an index into range and marks only that cell as selected. Clicking a cell,
 * or typing through setContent, moves the selection and reports a type to the listener: 0 or 1 for
 * the first two cells and 2 for any later cell. setCarNum and getAllContent convert between a
 * string and the active cells.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GroupCarNumView extends LinearLayout {
    public interface CarNumClickListener {
        void onCarNumClick(int type);
    }

    /**
     * The eighth cell is shown only in eight-cell mode.
     */
    private final TextView[] cells = new TextView[8];
    private int count = 7;
    private int current = 0;
    private CarNumClickListener listener;

    public GroupCarNumView(Context context) {
        this(context, null);
    }

    public GroupCarNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < cells.length; i++) {
            final int index = i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setOnClickListener(v -> {
                select(index);
                // Math.min(index, 2) reports every cell after the second as type 2.
                if (listener != null) listener.onCarNumClick(Math.min(index, 2));
            });
            cells[i] = cell;
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setNum4Seven();
    }

    private void select(int index) {
        // With count 7, an index of 9 clamps to 6 and an index of -1 clamps to 0.
        current = Math.max(0, Math.min(index, count - 1));
        // Only active cells are updated.
        for (int i = 0; i < count; i++) cells[i].setSelected(i == current);
    }

    public void setCarNumClick(CarNumClickListener listener) {
        this.listener = listener;
    }

    public void setFirstContent(String text) {
        cells[0].setText(text);
    }

    public void setTowContent(String text) {
        cells[1].setText(text);
    }

    public void setContent(String text) {
        cells[current].setText(text);
        // After writing, the selection advances unless it is on the last active cell; there it
        // stays, so the next setContent overwrites that cell.
        if (current < count - 1) {
            select(current + 1);
            if (listener != null) listener.onCarNumClick(Math.min(current, 2));
        }
    }

    public void deleteContent() {
        // If the current cell is empty and not the first, the selection first moves back one cell
        // and then clears that cell; otherwise only the current cell is cleared.
        if (cells[current].getText().length() == 0 && current > 0) select(current - 1);
        cells[current].setText("");
    }

    public String getAllContent() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(cells[i].getText());
        return sb.toString();
    }

    public void setNum4Seven() {
        count = 7;
        // Seven-cell mode clears and hides the eighth cell, and select re-clamps current, for
        // example from 7 to 6.
        cells[7].setText("");
        cells[7].setVisibility(GONE);
        select(current);
    }

    public void setNum4Eight() {
        count = 8;
        // The selection is left unchanged.
        cells[7].setVisibility(VISIBLE);
    }

    public void setCarNum(String carNum) {
        if (carNum == null) return;
        // A string longer than seven characters switches to eight cells; "ABC" gives seven cells
        // with the last four empty, and characters beyond count are dropped.
        if (carNum.length() > 7) setNum4Eight();
        else setNum4Seven();
        for (int i = 0; i < count; i++) cells[i].setText(i < carNum.length() ? String.valueOf(carNum.charAt(i)) : "");
    }

    public void setClickTextView(int type) {
        if (type < 2) {
            select(type);
            return;
        }
        // For type 2 and above, the search starts at cell 1 and selects the first empty cell; for
        // example, with cells 0 to 2 filled it selects 3, and with every cell filled it stops at
        // count - 1.
        int index = 1;
        while (index < count - 1 && cells[index].getText().length() > 0) index++;
        select(index);
    }
}
