// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

/**
 * Wheels for year, month, day, hour, minute and second (those the type shows), kept inside the
 * range; submit gives the chosen date to the listener.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] mWheels = new NumberPicker[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        // Only the year wheel takes its bounds from the range; the other wheels always span their
        // whole field and getTime pulls an out-of-range choice back, whereas the library narrows
        // the month, day and time wheels at the range's first and last year.
        int[][] ranges = {
                {start != null ? start.get(Calendar.YEAR) : 1900, end != null ? end.get(Calendar.YEAR) : 2100},
                {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            final String label = options.labels[i] == null ? "" : options.labels[i];
            NumberPicker wheel = addWheel();
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            wheel.setFormatter(value -> i2s(value) + label);
            wheel.setWrapSelectorWheel(options.cyclic);
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
            mWheels[i] = wheel;
        }
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        setDate(date);
    }

    private static String i2s(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            mWheels[i].setValue(value);
        }
        updateDayRange();
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, 1);
        mWheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        mWheels[2].setWrapSelectorWheel(mPickerOptions.cyclic);
    }

    private void onWheelChanged() {
        updateDayRange();
        Date date = getTime();
        setDate(toCalendar(date));
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(date);
        }
    }

    private static Calendar toCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /** The date on the wheels, kept within the range. */
    private Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(mWheels[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.HOUR_OF_DAY, mWheels[3].getValue());
        c.set(Calendar.MINUTE, mWheels[4].getValue());
        c.set(Calendar.SECOND, mWheels[5].getValue());
        if (mPickerOptions.startDate != null && c.before(mPickerOptions.startDate)) {
            return mPickerOptions.startDate.getTime();
        }
        if (mPickerOptions.endDate != null && c.after(mPickerOptions.endDate)) {
            return mPickerOptions.endDate.getTime();
        }
        return c.getTime();
    }

    @Override
    protected void returnData(View submit) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), submit);
        }
    }
}
