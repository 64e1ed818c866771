package com.pelraria.busniess.dog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelraria.busniess.dog.animation.DateUtils;
import com.pelraria.busniess.dog.view.widget.CalendarView;

/**
 * The month pages of the sign-in calendar: page i shows the month i after the base month, for
 * three months. The base starts as the month before the current one, so page 1 is this month,
 * until the sign-in data sets it.
 */
public class SignCalendarAdapter extends RecyclerView.Adapter<SignCalendarAdapter.MonthHolder> {

    private static final int PAGE_COUNT = 3;

    private Context context;
    private CalendarView.OnItemDayClickListener dayClickListener;
    /**
     * {year, 0-based month, day}.
     */
    private int[] baseDate = DateUtils.previousMonthYmd(System.currentTimeMillis());

    public SignCalendarAdapter(Context context, CalendarView.OnItemDayClickListener dayClickListener) {
        this.context = context;
        this.dayClickListener = dayClickListener;
    }

    public int[] getBaseDate() {
        return baseDate;
    }

    /**
     * Takes effect with the next notifyDataSetChanged.
     */
    public void setBaseDate(int[] baseDate) {
        this.baseDate = baseDate;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CalendarView calendarView = new CalendarView(context);
        // Each page is as wide as the list, so one month fills the snapping list.
        calendarView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        calendarView.setOnItemDayClick(dayClickListener);
        return new MonthHolder(calendarView);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        int month = baseDate[1] + position;
        holder.calendarView.setMonth(baseDate[0] + month / 12, month % 12);
        // The day states come from SignInManager, so a rebind redraws them even for the same month.
        holder.calendarView.invalidate();
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        CalendarView calendarView;

        MonthHolder(CalendarView calendarView) {
            super(calendarView);
            this.calendarView = calendarView;
        }
    }
}
