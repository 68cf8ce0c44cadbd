/*
 * Drives three wheels for year, month and day inside a given view, keeping the day wheel's range
 * equal to the chosen month's length. initDateTimePicker binds and fills the wheels, then
 * registers a listener that rebuilds the day wheel when the year or month changes. getTime reads
 * the three indexes back as a date string. screenheight must be set before initDateTimePicker to
 * affect the text size.
 */
package com.dranorel.meilingge.View.Whell;

import android.view.View;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.View.Whell.city.OnWheelChangedListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 年、月、日三个滚轮的日期选择(R.layout.timepicker), 年份从START_YEAR到初始的年份。
 */
public class WheelMain {
    private static final int START_YEAR = 1900;
    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    /** 屏幕高度(像素), 用来定滚轮文字的大小 */
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    /**
     * @param month 从0开始的月份(Calendar.MONTH)
     */
    public void initDateTimePicker(int year, int month, int day) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);

        // Adapters are set before setCurrentItem, because the wheel ignores index changes while it
        // has no adapter. Year index i stands for START_YEAR + i.
        wv_year.setViewAdapter(numberAdapter(START_YEAR, year));
        wv_year.setCurrentItem(year - START_YEAR);
        wv_month.setViewAdapter(numberAdapter(1, 12));
        // The month index equals the 0-based month; the labels show month + 1.
        wv_month.setCurrentItem(month);
        updateDays();
        // The day index is day - 1, set after updateDays has sized the day wheel.
        wv_day.setCurrentItem(day - 1);

        // 年、月变了, 天数跟着变
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(com.dranorel.meilingge.View.Whell.city.WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // Registered last so the initial setup does not trigger updateDays again.
        wv_year.addChangingListener(listener);
        wv_month.addChangingListener(listener);
    }

    private void updateDays() {
        // GregorianCalendar takes the same 0-based month as the wheel index, e.g. month index 1 of
        // year 1900 gives 28 days.
        int days = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = wv_day.getCurrentItem();
        wv_day.setViewAdapter(numberAdapter(1, days));
        // Keeps the chosen day but clamps it to the new month: day index 30 moved into a 30-day
        // month becomes 29, the 30th.
        wv_day.setCurrentItem(Math.min(day, days - 1));
    }

    private ArrayWheelAdapter<Integer> numberAdapter(int from, int to) {
        Integer[] numbers = new Integer[to - from + 1];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = from + i;
        }
        ArrayWheelAdapter<Integer> adapter = new ArrayWheelAdapter<Integer>(view.getContext(), numbers);
        // The size is in sp: screenheight 1920 gives 1920 * 3 / 100 = 57 px, and dividing by
        // scaledDensity 3 gives 19 sp.
        if (screenheight > 0) {
            // 文字高度约为屏幕高度的3%
            adapter.setTextSize((int) (screenheight * 3 / 100 / view.getResources().getDisplayMetrics().scaledDensity));
        }
        return adapter;
    }

    /** "年-月-日", 月从1开始, 不补0, 如"1990-3-7" */
    public String getTime() {
        // Each index is mapped back with + START_YEAR for the year and +1 for the month and day.
        return (START_YEAR + wv_year.getCurrentItem()) + "-" + (wv_month.getCurrentItem() + 1) + "-"
                + (wv_day.getCurrentItem() + 1);
    }
}
