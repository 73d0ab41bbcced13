// Stands in for the Persian date picker's Listener (ir.hamsaa.persiandatepicker), which no registry here serves.
package ir.hamsaa.persiandatepicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

public interface Listener {
    void onDateSelected(PersianCalendar persianCalendar);

    void onDismissed();
}
