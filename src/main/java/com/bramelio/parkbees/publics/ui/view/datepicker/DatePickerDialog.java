/*
 * A date picker dialog built by the nested Builder: three LoopView wheels for year, month and day
 * under a row with cancel and confirm buttons. build() works out the year range from the min/max
 * dates and startYear, fills the wheels with stepped number strings, chooses the starting item for
 * each wheel, and wires the buttons. Both buttons dismiss the dialog before calling the listener;
 * confirm reports the three wheel values parsed as integers.
 */
package com.bramelio.parkbees.publics.ui.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends Dialog {
    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    public DatePickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        /**
         * Values of -1 mean not set, so build falls back to defaultDate or a built-in default.
         */
        private int selectedYear = -1;
        private int selectedMonth = -1;
        private int selectedDay = -1;
        /**
         * The default 0 means no minimum. build only uses minDate to limit the year range when it
         * is greater than 0.
         */
        private long minDate;
        /**
         * Long.MAX_VALUE means no maximum. build then uses the current time, so the year wheel
         * ends at the current year.
         */
        private long maxDate = Long.MAX_VALUE;
        /**
         * When set, index 0 is the year, 1 the month and 2 the day. It must hold at least three
         * entries, since build reads all three.
         */
        private List<Integer> defaultDate;
        private int startYear = 1900;
        private int monthStep = 1;
        private int dayStep = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectedYear(int year) {
            selectedYear = year + 1;
            return this;
        }

        public Builder setSelectedMonth(int month) {
            selectedMonth = month + 1;
            return this;
        }

        public Builder setSelectedDay(int day) {
            selectedDay = day + 1;
            return this;
        }

        public Builder setMinDate(long minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(long maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder setDefaultDate(List<Integer> defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public Builder setStartYear(int startYear) {
            this.startYear = startYear;
            return this;
        }

        public Builder setMonthStep(int monthStep) {
            // Steps below 1 are raised to 1, because a step of 0 or less would make range loop
            // forever.
            this.monthStep = Math.max(1, monthStep);
            return this;
        }

        public Builder setDayStep(int dayStep) {
            this.dayStep = Math.max(1, dayStep);
            return this;
        }

        /**
         * Inclusive range written as strings. For example, range(1, 12, 3) gives "1", "4", "7",
         * "10".
         */
        private static List<String> range(int start, int end, int step) {
            List<String> list = new ArrayList<>();
            for (int i = start; i <= end; i += step) list.add(String.valueOf(i));
            return list;
        }

        public DatePickerDialog build() {
            final DatePickerDialog dialog = new DatePickerDialog(context);
            Calendar max = Calendar.getInstance();
            if (maxDate != Long.MAX_VALUE) max.setTimeInMillis(maxDate);
            Calendar min = Calendar.getInstance();
            min.setTimeInMillis(minDate);
            // The year wheel starts at the later of startYear and the year of minDate. For
            // example, startYear 1900 with a minDate in 2015 gives 2015.
            int firstYear = Math.max(startYear, minDate > 0 ? min.get(Calendar.YEAR) : startYear);
            final LoopView year = new LoopView(context);
            final LoopView month = new LoopView(context);
            final LoopView day = new LoopView(context);
            // Only the year wheel stops at its ends; the month and day wheels wrap around.
            year.setNotLoop();
            year.setArrayList(range(firstYear, max.get(Calendar.YEAR), 1));
            month.setArrayList(range(1, 12, monthStep));
            day.setArrayList(range(1, 31, dayStep));
            // Each field is chosen in order: the explicit value if above 0, then defaultDate, then
            // a fallback. The fallback year is the last year on the wheel, and month and day fall
            // back to 1.
            int y = selectedYear > 0 ? selectedYear : defaultDate != null ? defaultDate.get(0) : max.get(Calendar.YEAR);
            int m = selectedMonth > 0 ? selectedMonth : defaultDate != null ? defaultDate.get(1) : 1;
            int d = selectedDay > 0 ? selectedDay : defaultDate != null ? defaultDate.get(2) : 1;
            year.setCurrentItem(y - firstYear);
            // Turns a month into a wheel index. With monthStep 3, month 7 gives (7-1)/3 = 2, which
            // is the item "7". A month between steps rounds down to the item before it.
            month.setCurrentItem((m - 1) / monthStep);
            day.setCurrentItem((d - 1) / dayStep);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(0xffffffff);
            LinearLayout wheels = new LinearLayout(context);
            int height = DensityUtils.dp2px(context, 180);
            // The three wheels share the width equally, with a weight of 1 each.
            for (LoopView v : new LoopView[]{year, month, day}) {
                wheels.addView(v, new LinearLayout.LayoutParams(0, height, 1f));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            Button cancel = new Button(context);
            cancel.setText(R.string.public_cancel);
            Button ok = new Button(context);
            ok.setText(R.string.public_sure);
            buttons.addView(cancel);
            buttons.addView(ok);
            // The buttons row is added before the wheels, so it shows above them.
            root.addView(buttons);
            root.addView(wheels);
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onCancel();
            });
            ok.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    // The wheel values are parsed back to numbers. Each is an entry produced by
                    // range, so parsing works whenever the wheel has items.
                    listener.onDateSelected(new int[]{Integer.parseInt(year.getCurrentItemValue()),
                            Integer.parseInt(month.getCurrentItemValue()), Integer.parseInt(day.getCurrentItemValue())});
                }
            });
            dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
