/*
 * Lets the user pick a start and an end date for parking history with year, month and day wheels.
 * Builder inflates the layout, fills the wheels, and acts as the click listener for the start and
 * end tabs, cancel and finish. Both checker listeners clamp the wheels to the current bounds.
 * Switching tabs resets those bounds and refills the wheels. Finish turns the wheels into millis,
 * clamps them, and stores startTimestamp or endTimestamp. It then moves to the other tab until
 * both are set, and only then calls onConfirm. Builder state lives on after create and is shared
 * by every click.
 */
package com.bramelio.parkbees.publics.ui.view.datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 停车记录时间选择
 */
public class ParkingHistoryDatePickerView extends LinearLayout {
    /**
     * MIN_YEAR is the first entry in the year wheel, so a year's position in that wheel is year -
     * MIN_YEAR. MAX_YEAR is the last entry.
     */
    private static int MIN_YEAR = 2015;
    private static int MAX_YEAR = 2100;

    public ParkingHistoryDatePickerView(Context context) {
        super(context);
    }

    public static class Builder implements View.OnClickListener {
        private final Context context;
        private final PickerViews pickers;

        private TextView startDateView;
        private TextView endDateView;
        private LoopView yearPicker;
        private LoopView monthPicker;
        private LoopView dayPicker;

        /**
         * Bounds that the checker listeners clamp the wheels to. A null year skips that side of
         * the year and month check, and the day check needs all three values of a side. The tab
         * methods overwrite them.
         */
        private Integer startYear;
        private Integer endYear;
        private Integer startMonth;
        private Integer endMonth;
        private Integer startDay;
        private Integer endDay;

        /**
         * Initial wheel selection read by initPickers. The tab methods overwrite it with the date
         * already confirmed on that tab.
         */
        private Integer selectedStartYear;
        private Integer selectedStartMonth;
        private Integer selectedStartDay;

        /**
         * -1 means that side has not been confirmed yet. Finish sets it to the clamped date in
         * millis.
         */
        private long startTimestamp = -1;
        private long endTimestamp = -1;

        public Builder(Context context) {
            this.context = context;
            pickers = new PickerViews();
        }

        public Builder setStartYear(int startYear) {
            this.startYear = startYear;
            return this;
        }

        public Builder setEndYear(int endYear) {
            this.endYear = endYear;
            return this;
        }

        public Builder setStartMonth(int startMonth) {
            this.startMonth = startMonth;
            return this;
        }

        public Builder setEndMonth(int endMonth) {
            this.endMonth = endMonth;
            return this;
        }

        public Builder setStartDay(int startDay) {
            this.startDay = startDay;
            return this;
        }

        public Builder setEndDay(int endDay) {
            this.endDay = endDay;
            return this;
        }

        public Builder setSelectedStartYear(int startYear) {
            this.selectedStartYear = startYear;
            return this;
        }

        public Builder setSelectedStartMonth(int startMonth) {
            this.selectedStartMonth = startMonth;
            return this;
        }

        public Builder setSelectedStartDay(int startDay) {
            this.selectedStartDay = startDay;
            return this;
        }

        /**
         * Parses the text each wheel shows, for example "03" gives 3. This only works after
         * create, because pickers.year, pickers.month and pickers.day are assigned there.
         */
        private final int[] getCurrentValues() {
            final int year = Integer.parseInt(pickers.year.getCurrentItemValue());
            final int month = Integer.parseInt(pickers.month.getCurrentItemValue());
            final int day = Integer.parseInt(pickers.day.getCurrentItemValue());
            return new int[]{year, month, day};
        }

        /**
         * The listener lives in pickers, so it can be set before or after create.
         */
        public Builder setOnDateSelectListener(OnDateSelectListener listener) {
            pickers.listener = listener;
            return this;
        }

        public ParkingHistoryDatePickerView create() {
            ParkingHistoryDatePickerView layout = new ParkingHistoryDatePickerView(context);

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // The three wheels must be looked up before initPickers, which reads these fields.
            View topView = layoutInflater.inflate(R.layout.layout_history_select_date_top, null);

            startDateView = (TextView) topView.findViewById(R.id.tv_date_start);
            endDateView = (TextView) topView.findViewById(R.id.tv_date_end);
            // The start tab begins selected. Finish checks isSelected on the two tabs to decide
            // which date it is setting.
            startDateView.setSelected(true);
            endDateView.setSelected(false);
            startDateView.setOnClickListener(this);
            endDateView.setOnClickListener(this);
            topView.findViewById(R.id.tv_cancel).setOnClickListener(this);

            yearPicker = (LoopView) topView.findViewById(R.id.loop_year);
            monthPicker = (LoopView) topView.findViewById(R.id.loop_month);
            dayPicker = (LoopView) topView.findViewById(R.id.loop_day);

            initPickers();

            // Keeps year/month inside the allowed range and refreshes the day list for the chosen month
            LoopViewListener yearChecker = new LoopViewListener() {
                @Override
                public void onItemSelected(int index) {
                    // Runs on both year and month changes, because either one can change the
                    // number of days. For example, with startYear 2015 and startMonth 5, picking
                    // 2015 and month 03 moves the month to position 4 ("05"). Picking a year below
                    // startYear moves the year wheel back to startYear.
                    Calendar calendar = Calendar.getInstance();

                    if (startYear != null) {
                        if (Integer.parseInt(yearPicker.getCurrentItemValue()) == startYear) {
                            if (startMonth != null && Integer.parseInt(monthPicker.getCurrentItemValue()) < startMonth) {
                                monthPicker.setCurrentItem(startMonth - 1);
                            }
                        } else if (Integer.parseInt(yearPicker.getCurrentItemValue()) < startYear) {
                            yearPicker.setCurrentItem(startYear - MIN_YEAR);
                        }
                    }
                    if (endYear != null) {
                        if (Integer.parseInt(yearPicker.getCurrentItemValue()) == endYear) {
                            if (endMonth != null && Integer.parseInt(monthPicker.getCurrentItemValue()) > endMonth) {
                                monthPicker.setCurrentItem(endMonth - 1);
                            }
                        } else if (Integer.parseInt(yearPicker.getCurrentItemValue()) > endYear) {
                            yearPicker.setCurrentItem(endYear - MIN_YEAR);
                        }
                    }

                    calendar.set(Integer.parseInt(yearPicker.getCurrentItemValue()),
                            Integer.parseInt(monthPicker.getCurrentItemValue()) - 1, 1);
                    // Setting day 1 and then rolling DAY_OF_MONTH down by one wraps to the last
                    // day of the same month without changing the month. For February 2016 this
                    // gives 29.
                    calendar.roll(Calendar.DAY_OF_MONTH, false);
                    final int currentMaxDay = calendar.get(Calendar.DAY_OF_MONTH);

                    // Keeps the same day position unless the new month is shorter. For example,
                    // position 30 (the 31st) moving to April, which has 30 days, becomes position
                    // 29.
                    final int currentDay = dayPicker.getCurrentItem();
                    dayPicker.setArrayList(Builder.numberRange(1, currentMaxDay));
                    dayPicker.setCurrentItem(currentDay >= currentMaxDay ? currentMaxDay - 1 : currentDay);
                }
            };

            // Keeps the day inside the allowed range
            LoopViewListener dayChecker = new LoopViewListener() {
                @Override
                public void onItemSelected(int index) {

                    // Acts only when the year and month equal a bound. For example, with end
                    // 2024-06-15, picking day 20 of June 2024 moves the day to position 14 ("15").
                    if (startYear != null && startMonth != null && startDay != null &&
                            Integer.parseInt(yearPicker.getCurrentItemValue()) == startYear &&
                            Integer.parseInt(monthPicker.getCurrentItemValue()) == startMonth &&
                            Integer.parseInt(dayPicker.getCurrentItemValue()) < startDay) {
                        dayPicker.setCurrentItem(startDay - 1);
                    }
                    if (endYear != null && endMonth != null && endDay != null &&
                            Integer.parseInt(yearPicker.getCurrentItemValue()) == endYear &&
                            Integer.parseInt(monthPicker.getCurrentItemValue()) == endMonth &&
                            Integer.parseInt(dayPicker.getCurrentItemValue()) > endDay) {
                        dayPicker.setCurrentItem(endDay - 1);
                    }
                }
            };
            yearPicker.setListener(yearChecker);
            // The month wheel shares yearChecker because a month change must rebuild the day list.
            monthPicker.setListener(yearChecker);
            dayPicker.setListener(dayChecker);

            topView.findViewById(R.id.tx_finish).setOnClickListener(this);


            // Stored here so that getCurrentValues can read the wheels later from onClick.
            pickers.year = yearPicker;
            pickers.month = monthPicker;
            pickers.day = dayPicker;

            layout.addView(topView);

            return layout;
        }

        /**
         * Fills all three wheels and sets their positions, either from the selectedStart values or
         * from a fresh Calendar. It runs from create and again on every tab switch.
         */
        private void initPickers() {
            Calendar calendar = Calendar.getInstance();

            Calendar shownMonth = Calendar.getInstance();
            if (selectedStartYear != null && selectedStartMonth != null) {
                shownMonth.set(selectedStartYear + 1, selectedStartMonth, 1);
            }
            // The day list length is getActualMaximum of shownMonth, which stays the current
            // Calendar month unless both a selected year and a selected month are set.
            dayPicker.setArrayList(numberRange(1, shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH)));
            if (selectedStartDay != null) {
                dayPicker.setCurrentItem(selectedStartDay);
            } else {
                dayPicker.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH));
            }

            // numberRange takes a start and a count, so this gives "2015" through "2100", 86
            // entries.
            yearPicker.setArrayList(numberRange(MIN_YEAR, MAX_YEAR - MIN_YEAR + 1));
            if (selectedStartYear != null) {
                yearPicker.setCurrentItem(selectedStartYear - MIN_YEAR + 1);
            } else {
                yearPicker.setCurrentItem(MAX_YEAR);
            }
            yearPicker.setNotLoop();

            monthPicker.setArrayList(numberRange(1, 12));
            if (selectedStartMonth != null) {
                monthPicker.setCurrentItem(selectedStartMonth);
            } else {
                // Calendar.MONTH is 0-based and position 0 holds "01". In March, MONTH is 2, which
                // points at "03".
                monthPicker.setCurrentItem(calendar.get(Calendar.MONTH));
            }
            monthPicker.setNotLoop();
        }

        /**
         * Returns count labels from start onward, zero-padded below 10. For example,
         * numberRange(1, 3) gives "01", "02", "03". A count of 0 gives an empty list. The list
         * comes from Arrays.asList and has a fixed size.
         */
        private static List<String> numberRange(int start, int count) {
            String[] aArray = new String[count];
            for (int i = start; i < start + count; i++) {
                aArray[i - start] = (i < 10 ? "0" : "") + i;
            }
            return Arrays.asList(aArray);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    if (pickers.listener != null) {
                        pickers.listener.onCancel();
                    }
                    break;
                case R.id.tv_date_start:
                    startDateView.setSelected(true);
                    endDateView.setSelected(false);
                    selectStartTab();
                    break;
                case R.id.tv_date_end:
                    startDateView.setSelected(false);
                    endDateView.setSelected(true);
                    selectEndTab();
                    break;
                case R.id.tx_finish:
                    String selectedDateString;
                    String selectedFullDateString;
                    String maxDateString;
                    String minDateString;
                    // On the start tab the picked date is capped at the end bound. For example,
                    // picking 2024-07-01 against an end of 2024-06-15 shows and stores 2024-06-15.
                    // A parse failure is printed and leaves startTimestamp unchanged.
                    if (startDateView.isSelected()) {
                        maxDateString = context.getString(
                                R.string.park_fee_date_format, endYear,
                                endMonth > 9 ? endMonth : "0" + endMonth,
                                endDay > 9 ? endDay : "0" + endDay);
                        selectedDateString = context.getString(
                                R.string.park_fee_date_format, getCurrentValues()[0],
                                getCurrentValues()[1] > 9 ? getCurrentValues()[1] : "0" + getCurrentValues()[1],
                                getCurrentValues()[2] > 9 ? getCurrentValues()[2] : "0" + getCurrentValues()[2]);
                        try {
                            final long max = DateUtils2.stringToMillis(maxDateString, "yyyy-MM-dd");
                            final long selected = DateUtils2.stringToMillis(selectedDateString, "yyyy-MM-dd");
                            if (selected > max) {
                                startDateView.setText(maxDateString);
                                startTimestamp = max;
                            } else {
                                startDateView.setText(selectedDateString);
                                startTimestamp = selected;
                            }
                        } catch (ParseException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // If no end date is confirmed yet, the dialog moves straight to the end
                        // tab so the user picks the end next.
                        if (endTimestamp == -1) {
                            startDateView.setSelected(false);
                            endDateView.setSelected(true);
                            selectEndTab();
                        }
                    } else if (endDateView.isSelected()) {
                        // End dates get " 23:59:59" appended so the end timestamp covers its whole
                        // day. The lower bound uses the same time, so both sides compare at the
                        // same time of day. The suffix is removed again before the text is shown.
                        maxDateString = context.getString(
                                R.string.park_fee_date_format, endYear,
                                endMonth > 9 ? endMonth : "0" + endMonth,
                                endDay > 9 ? endDay : "0" + endDay) + " 23:59:59";
                        minDateString = context.getString(
                                R.string.park_fee_date_format, startYear,
                                startMonth > 9 ? startMonth : "0" + startMonth,
                                startDay > 9 ? startDay : "0" + startDay) + " 23:59:59";
                        selectedFullDateString = context.getString(
                                R.string.park_fee_date_format, getCurrentValues()[0],
                                getCurrentValues()[1] > 9 ? getCurrentValues()[1] : "0" + getCurrentValues()[1],
                                getCurrentValues()[2] > 9 ? getCurrentValues()[2] : "0" + getCurrentValues()[2]) + " 23:59:59";
                        try {
                            final long max = DateUtils2.stringToMillis(maxDateString, "yyyy-MM-dd HH:mm:ss");
                            final long min = DateUtils2.stringToMillis(minDateString, "yyyy-MM-dd HH:mm:ss");
                            final long selected = DateUtils2.stringToMillis(selectedFullDateString, "yyyy-MM-dd HH:mm:ss");
                            // Clamps the end into [min, max]. A pick before the start bound
                            // becomes that bound, and a pick after the end bound becomes that
                            // bound.
                            if (selected < min) {
                                endDateView.setText(minDateString.replace(" 23:59:59", ""));
                                endTimestamp = min;
                            } else if (selected > max) {
                                endDateView.setText(maxDateString.replace(" 23:59:59", ""));
                                endTimestamp = max;
                            } else {
                                endDateView.setText(selectedFullDateString.replace(" 23:59:59", ""));
                                endTimestamp = selected;
                            }
                        } catch (ParseException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // If no start date is confirmed yet, the dialog goes back to the start
                        // tab.
                        if (startTimestamp == -1) {
                            endDateView.setSelected(false);
                            startDateView.setSelected(true);
                            selectStartTab();
                        }
                    }

                    // onConfirm fires only once both sides are set. Every later finish on either
                    // tab calls it again with the updated pair.
                    if (pickers.listener != null && startTimestamp != -1 && endTimestamp != -1) {
                        pickers.listener.onConfirm(startTimestamp, endTimestamp);
                    }
                    break;
            }
        }

        /**
         * The start wheels are bounded below by a fixed MIN_YEAR-05-01 and above by the confirmed
         * end date, or by DateUtils2's current date when none is confirmed, so a start after the
         * end cannot be picked. If a start is already confirmed, its shown text, each part reduced
         * by one, becomes the wheel selection before initPickers refills the wheels.
         */
        private void selectStartTab() {
            startYear = MIN_YEAR;
            startMonth = 5;
            startDay = 1;

            if (endTimestamp != -1) {
                List<Integer> dateList = DateUtils2.splitDate(
                        endDateView.getText().toString(), "yyyy-MM-dd");
                endYear = dateList.get(0);
                endMonth = dateList.get(1);
                endDay = dateList.get(2);
            } else {
                endYear = DateUtils2.getCurrentYear();
                endMonth = DateUtils2.getCurrentMonth();
                endDay = DateUtils2.getCurrentDay();
            }

            if (startTimestamp != -1) {
                List<Integer> dateList = DateUtils2.splitDate(
                        startDateView.getText().toString(), "yyyy-MM-dd");
                selectedStartYear = dateList.get(0) - 1;
                selectedStartMonth = dateList.get(1) - 1;
                selectedStartDay = dateList.get(2) - 1;
            }

            initPickers();
        }

        /**
         * The mirror of selectStartTab. The upper bound is always DateUtils2's current date. The
         * lower bound is the confirmed start date, or MIN_YEAR-05-01 when none is confirmed. A
         * confirmed end date becomes the wheel selection.
         */
        private void selectEndTab() {
            endYear = DateUtils2.getCurrentYear();
            endMonth = DateUtils2.getCurrentMonth();
            endDay = DateUtils2.getCurrentDay();

            if (startTimestamp != -1) {
                List<Integer> dateList = DateUtils2.splitDate(
                        startDateView.getText().toString(), "yyyy-MM-dd");
                startYear = dateList.get(0);
                startMonth = dateList.get(1);
                startDay = dateList.get(2);
            } else {
                startYear = MIN_YEAR;
                startMonth = 5;
                startDay = 1;
            }

            if (endTimestamp != -1) {
                List<Integer> dateList = DateUtils2.splitDate(
                        endDateView.getText().toString(), "yyyy-MM-dd");
                selectedStartYear = dateList.get(0) - 1;
                selectedStartMonth = dateList.get(1) - 1;
                selectedStartDay = dateList.get(2) - 1;
            }

            initPickers();
        }
    }

    /**
     * onCancel runs from the cancel view. onConfirm receives both dates in millis from
     * DateUtils2.stringToMillis, with the end date at 23:59:59 of its day.
     */
    public interface OnDateSelectListener {

        void onCancel();

        void onConfirm(long startTimestamp, long endTimestamp);
    }

    /**
     * Holds the listener and, once create has run, the three wheels that getCurrentValues reads.
     */
    private final static class PickerViews {
        private OnDateSelectListener listener;

        private LoopView year;
        private LoopView month;
        private LoopView day;
    }
}
