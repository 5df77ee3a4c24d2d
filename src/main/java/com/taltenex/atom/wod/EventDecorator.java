/*
 * Marks calendar days with a small red dot. The calendar asks shouldDecorate about each day and
 * applies decorate to those in the set given at construction.
 */
package com.taltenex.atom.wod;

import android.graphics.Color;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Puts a dot under each of the given calendar days.
 */
public class EventDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> dates;

    public EventDecorator(Collection<CalendarDay> dates) {
        // Copied into a HashSet so lookups go by CalendarDay equality and later changes to the
        // caller's collection don't change the marked days.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // DotSpan takes the radius first, here 5, then the color.
        view.addSpan(new DotSpan(5, Color.RED));
    }
}
