/*
 * Gives the material date picker a fixed span from 1900 to 2100 and rejects no date inside it. Its
 * Parcelable methods write and read nothing, so an unparcelled instance is a fresh limiter with
 * the same fixed bounds.
 */
package com.valvarex.pro.like.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;

import java.util.Calendar;

public class MyDateRangeLimiter implements DateRangeLimiter {
    public MyDateRangeLimiter() {
    }

    @Override
    public Calendar setToNearestDate(Calendar calendar) {
        // Returns the input unchanged, since isOutOfRange never marks a day invalid.
        return calendar;
    }

    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        return false;
    }

    @Override
    public Calendar getStartDate() {
        // Only year, month and day are set, so the hour, minute and second keep the current time.
        // This gives January 1, 1900.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,1900);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.MONTH,0);
        return calendar;
    }

    @Override
    public Calendar getEndDate() {
        // Same steps as getStartDate, giving January 1, 2100 at the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,2100);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.MONTH,0);
        return calendar;
    }

    @Override
    public int getMinYear() {
        return 1900;
    }

    @Override
    public int getMaxYear() {
        return 2100;
    }

    public MyDateRangeLimiter(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel parcel) {

    }
    /**
     * Rebuilds through the Parcel constructor, which reads nothing from the parcel.
     */
    public static final Parcelable.Creator<MyDateRangeLimiter> CREATOR = new Parcelable.Creator<MyDateRangeLimiter>() {
        @Override
        public MyDateRangeLimiter createFromParcel(Parcel in) {
            return new MyDateRangeLimiter(in);
        }

        @Override
        public MyDateRangeLimiter[] newArray(int size) {
            return new MyDateRangeLimiter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
