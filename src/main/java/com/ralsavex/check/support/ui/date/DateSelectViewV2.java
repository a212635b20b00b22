/*
 * Shows a year, month and day picker as three side-by-side LoopTextView wheels and keeps one
 * mutable DateValue in step with them. setDates must run before any selection counts, because
 * onItemSelected returns early while selectedDate is null. setDates stores the bounds and the
 * selection, then refreshViews fills each wheel and places it on the date. Each wheel reports its
 * settled index back through onItemSelected, which writes the matching DateValue field, clamps it
 * to the bounds, and rebuilds the day list, whose length depends on the year and month. The style
 * setters copy one value to all three wheels.
 */
package com.ralsavex.check.support.ui.date;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DateSelectViewV2 extends LinearLayout implements LoopTextView.ItemClickListener
{

    /**
     * Largest year listed: the year wheel holds entries 0 through 5000, so with startOffset at 0 a
     * wheel index equals the year.
     */
    final public int yearRange = 5000;
    /**
     * Mappings between wheel index and date value: year = index + startOffset, month = index +
     * monthStep, day = index + dayStep.
     */
    final public int startOffset = 0;
    final public int monthStep = 1;
    final public int dayStep = 1;
    private int showStrategy = 0x7; //右起，0位控制日，1位控制月，2位控制年
    /**
     * Inclusive selection bounds, read only through the min and max helpers below, which fall back
     * to fixed values when these are null.
     */
    private DateValue maxDate;
    private DateValue minDate;
    private LoopTextView yearView;
    private LoopTextView monthView;
    private LoopTextView dayView;
    private int maxCountOneSide;
    /**
     * Last values passed to the style setters; they start at 0 and are never read back from the
     * wheels.
     */
    private int normalTextColor;
    private int selectTextColor;
    private int selectBackgroundColor;
    private int itemHeight;
    private int textSize;
    /**
     * When setDates is given an object, this field holds that caller's object, so every clamp in
     * onItemSelected is written straight into it.
     */
    private DateValue selectedDate;

    public DateSelectViewV2(Context context) {
        super(context);
        setGravity(Gravity.NO_GRAVITY);
        // Until setDates runs, the wheels have no items and draw nothing.
        initViews();
    }

    public DateSelectViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.NO_GRAVITY);
        initViews();
    }

    public void setShowStrategy(int showStrategy) {
        this.showStrategy = showStrategy;
        // The mask is written out in binary and that digit string is handed to the number parser,
        // so read as decimal, each % 10 and / 10 pair below takes one bit from the right; mask 5
        // gives "101", so day 1, month 0, year 1 shows year and day and hides month, and bits
        // above the third are ignored.
        String str = Integer.toString(this.showStrategy, 2);
        int strategy = AppUtils.getNumberParser().parseInt(str, 111);
        int day = strategy % 10;
        strategy /= 10;
        int month = strategy % 10;
        strategy /= 10;
        int year = strategy % 10;
        boolean showDay, showMonth, showYear;
        showYear = year == 1;
        showMonth = month == 1;
        showDay = day == 1;
        if (yearView != null) {
            yearView.setVisibility(showYear ? VISIBLE : GONE);
        }
        if (monthView != null) {
            monthView.setVisibility(showMonth ? VISIBLE : GONE);
        }
        if (dayView != null) {
            dayView.setVisibility(showDay ? VISIBLE : GONE);
        }
        // Hidden wheels use GONE, so the remaining weighted wheels share the full width.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initViews() {
        // One LayoutParams instance is shared by all three wheels; zero width with weight 1 splits
        // the row equally.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1.0f;
        // Children are added year, month, day, which is their left-to-right order, and each
        // reports its settled index to onItemSelected with itself as sender.
        yearView = new LoopTextView(getContext());
        yearView.setLayoutParams(lp);
        yearView.setOnItemClick(this);
        addView(yearView);
        monthView = new LoopTextView(getContext());
        monthView.setLayoutParams(lp);
        monthView.setOnItemClick(this);
        addView(monthView);
        dayView = new LoopTextView(getContext());
        dayView.setLayoutParams(lp);
        dayView.setOnItemClick(this);
        addView(dayView);
    }

    @Override
    public void onItemSelected(int index, View sender) {
        boolean refresh = false;
        // Selections are dropped before setDates has run, because every branch below writes into
        // selectedDate.
        if (sender == null || (yearView == null && monthView == null && dayView == null) || selectedDate == null) {
            return;
        }

        if (sender == yearView) {
            // A year index maps straight to the year value; landing on a bound also counts as a
            // refresh, because the tests use <= and >=.
            selectedDate.year = index + startOffset;
            if (selectedDate.year <= getMinSelectableYear()) {
                selectedDate.year = getMinSelectableYear();
                refresh = true;
            } else if (selectedDate.year >= getMaxSelectableYear()) {
                selectedDate.year = getMaxSelectableYear();
                refresh = true;
            }
            if (refresh) {
                // After a clamp, the wheel is moved to the clamped year and the month handler runs
                // with the current month, so that the month, and through it the day, are clamped
                // again against the new year's limits.
                yearView.setSelect(selectedDate.year - startOffset);
                yearView.invalidate();
                onItemSelected(selectedDate.month - monthStep, monthView);
            }
            // setItems returns true only when the list content changed; the month list is always
            // 01月 to 12月, so after refreshViews fills it this never repaints.
            if (monthView != null && monthView.setItems(getMonthData())) {
                monthView.invalidate();
            }
            // The day is cut to the new month length before the day list is rebuilt; moving from
            // February 29 of a leap year to a common year gives min(29, 28) = 28, and
            // LoopTextView.setItems pulls its own index down to 27.
            selectedDate.day = Math.min(selectedDate.day, getNormalDays());
            if (dayView != null && dayView.setItems(getDayData())) {
                dayView.invalidate();
            }
        }

        if (sender == monthView) {
            // Month wheel index 0 is January. Clamping happens only in a boundary year: with
            // minDate in March, picking January in that year gives month 3.
            selectedDate.month = index + 1;
            if (selectedDate.year == getMinSelectableYear() && selectedDate.month <= getMinSelectableMonth()) {
                selectedDate.month = getMinSelectableMonth();
                refresh = true;
            } else if (selectedDate.year == getMaxSelectableYear() && selectedDate.month >= getMaxSelectableMonth()) {
                selectedDate.month = getMaxSelectableMonth();
                refresh = true;
            }
            if (refresh) {
                // As in the year branch, a clamp repositions the wheel and runs the day handler
                // with the current day so the day is clamped to the new month.
                monthView.setSelect(selectedDate.month - monthStep);
                monthView.invalidate();
                onItemSelected(selectedDate.day - dayStep, dayView);
            }
            selectedDate.day = Math.min(selectedDate.day, getNormalDays());
            if (dayView != null && dayView.setItems(getDayData())) {
                dayView.invalidate();
            }
        }

        if (sender == dayView) {
            // The day is clamped only when both year and month equal a bound, and the wheel is
            // always repositioned so a clamped day snaps back on screen.
            selectedDate.day = index + dayStep;
            if (selectedDate.year == getMinSelectableYear() && selectedDate.month == getMinSelectableMonth() && selectedDate.day <= getMinSelectableDay()) {
                selectedDate.day = getMinSelectableDay();
            } else if (selectedDate.year == getMaxSelectableYear() && selectedDate.month == getMaxSelectableMonth() && selectedDate.day >= getMaxSelectableDay()) {
                selectedDate.day = getMaxSelectableDay();
            }
            dayView.setSelect(selectedDate.day - dayStep);
            dayView.invalidate();
        }

    }

    /**
     * Null bounds fall back to fixed defaults; the bound objects are stored as passed, and a
     * selection outside them is shown as given until a wheel is moved.
     */
    public void setDates(DateValue maxDate, DateValue minDate, DateValue selectedDate) {
        if (maxDate == null) {
            maxDate = new DateValue(2025, 12, 31);
        }
        if (minDate == null) {
            minDate = new DateValue(1991, 1, 1);
        }
        this.maxDate = maxDate;
        this.minDate = minDate;
        // With no selection the picker starts on a fresh copy of minDate, so later clamping never
        // writes into minDate itself.
        this.selectedDate = selectedDate == null ? new DateValue(minDate.year, minDate.month, minDate.day) : selectedDate;
        refreshViews();
    }

    /**
     * Wheel indexes here are the inverses of the mappings in onItemSelected: year - startOffset,
     * month - 1 and day - 1.
     */
    private void refreshViews() {
        if (yearView == null && monthView == null && dayView == null || selectedDate == null) {
            return;
        }
        if (yearView != null) {
            yearView.setItems(getYearsData());
            yearView.setSelect(selectedDate.year - startOffset);
            yearView.invalidate();
        }
        if (monthView != null) {
            monthView.setItems(getMonthData());
            monthView.setSelect(selectedDate.month - monthStep);
            monthView.invalidate();
        }
        if (dayView != null) {
            dayView.setItems(getDayData());
            dayView.setSelect(selectedDate.day - dayStep);
            dayView.invalidate();
        }
    }

    /**
     * Entries 00年 through 5000年, 5001 in all, so year y sits at index y.
     */
    public ArrayList<String> getYearsData() {
        return buildItems(yearRange + startOffset, 0, "年");
    }

    public ArrayList<String> getMonthData() {
        return buildItems(12, monthStep, "月");
    }

    /**
     * The length follows selectedDate's month: 28 to 31 entries.
     */
    public ArrayList<String> getDayData() {
        return buildItems(getNormalDays(), dayStep, "日");
    }

    /**
     * Builds the range start..max inclusive, padding values below 10 with one zero: buildItems(12,
     * 1, "月") gives 01月 … 12月. A max below start yields an empty list.
     */
    private ArrayList<String> buildItems(int max, int start, String suffix) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = start; i <= max; i++) {
            if (i < 10) {
                items.add("0" + i + suffix);
            } else {
                items.add(i + suffix);
            }
        }
        return items;
    }

    private int getMaxSelectableYear() {
        return maxDate == null ? 2025 : maxDate.year;
    }

    private int getMinSelectableYear() {
        return minDate == null ? 1991 : minDate.year;
    }

    /**
     * The month cap tightens only in maxDate's year; any other year allows all 12. The min helper
     * and the day helpers follow the same pattern, and the day limits need both year and month to
     * match.
     */
    private int getMaxSelectableMonth() {
        return selectedDate == null || maxDate == null ? 12 : selectedDate.year == maxDate.year ? maxDate.month : 12;
    }

    private int getMinSelectableMonth() {
        return selectedDate == null || minDate == null ? 1 : selectedDate.year == minDate.year ? minDate.month : 1;
    }

    private int getMaxSelectableDay() {
        // maxDate.day is capped by the real month length, so a bound past the month's end never
        // exceeds what the day wheel lists.
        return selectedDate == null || maxDate == null ? getNormalDays() : (selectedDate.year == maxDate.year && selectedDate.month == maxDate.month) ? Math.min(maxDate.day, getNormalDays()) : getNormalDays();
    }

    private int getMinSelectableDay() {
        return selectedDate == null || minDate == null ? 1 : (selectedDate.year == minDate.year && selectedDate.month == minDate.month) ? minDate.day : 1;
    }

    /**
     * Days in selectedDate's month, from a lenient Calendar. Months are zero-based, hence month -
     * 1. The day is pinned to 1 so that a current day such as 31 cannot roll a short month into
     * the next. For example, year 2024 with month 2 gives 29.
     */
    private int getNormalDays() {
        if (selectedDate == null) {
            return 31;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, selectedDate.year);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, selectedDate.month - 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * Returns the live object the picker keeps mutating, not a snapshot.
     */
    public DateValue getCurrentSelectedDate() {
        return selectedDate;
    }

    /**
     * Month and day are 1-based. The fields have no setters, and only the enclosing view changes
     * them, through nested-class access.
     */
    public static class DateValue {
        private int year;
        private int month;
        private int day;

        public DateValue(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }
    }

    public int getMaxCountOneSide() {
        return maxCountOneSide;
    }

    /**
     * Forwarded to each wheel, which redraws itself; the copy kept here only serves the getter.
     */
    public void setMaxCountOneSide(int maxCountOneSide) {
        this.maxCountOneSide = maxCountOneSide;
        if (yearView != null) {
            yearView.setMaxCountOneSide(maxCountOneSide);
        }
        if (monthView != null) {
            monthView.setMaxCountOneSide(maxCountOneSide);
        }
        if (dayView != null) {
            dayView.setMaxCountOneSide(maxCountOneSide);
        }
    }

    public int getmNormalTextColor() {
        return normalTextColor;
    }

    public void setmNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        if (yearView != null) {
            yearView.setCommonTextColor(normalTextColor);
        }
        if (monthView != null) {
            monthView.setCommonTextColor(normalTextColor);
        }
        if (dayView != null) {
            dayView.setCommonTextColor(normalTextColor);
        }
    }

    public int getmSelectTextColor() {
        return selectTextColor;
    }

    public void setmSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        if (yearView != null) {
            yearView.setSelectedTextColor(selectTextColor);
        }
        if (monthView != null) {
            monthView.setSelectedTextColor(selectTextColor);
        }
        if (dayView != null) {
            dayView.setSelectedTextColor(selectTextColor);
        }
    }

    public int getmSelectBackgroundColor() {
        return selectBackgroundColor;
    }

    /**
     * A value of -1 makes the wheels draw separator lines instead of a filled selection band.
     */
    public void setmSelectBackgroundColor(int selectBackgroundColor) {
        this.selectBackgroundColor = selectBackgroundColor;
        if (yearView != null) {
            yearView.setmSelectBackgroundColor(selectBackgroundColor);
        }
        if (monthView != null) {
            monthView.setmSelectBackgroundColor(selectBackgroundColor);
        }
        if (dayView != null) {
            dayView.setmSelectBackgroundColor(selectBackgroundColor);
        }
    }

    public int getmItemHeight() {
        return itemHeight;
    }

    public void setmItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        if (yearView != null) {
            yearView.setmItemHeight(itemHeight);
        }
        if (monthView != null) {
            monthView.setmItemHeight(itemHeight);
        }
        if (dayView != null) {
            dayView.setmItemHeight(itemHeight);
        }
    }

    public int getmTextSize() {
        return textSize;
    }

    /**
     * The int is widened to the wheels' float setTextSize, which resizes both text paints.
     */
    public void setmTextSize(int textSize) {
        this.textSize = textSize;
        if (yearView != null) {
            yearView.setTextSize(textSize);
        }
        if (monthView != null) {
            monthView.setTextSize(textSize);
        }
        if (dayView != null) {
            dayView.setTextSize(textSize);
        }
    }
}
