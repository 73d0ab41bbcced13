// Stands in for the Persian date picker's PersianDatePickerDialog (ir.hamsaa.persiandatepicker), which no registry here serves.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * A dialog with day, month and year pickers in the Jalali calendar, opened on today. The positive
 * button hands the picked date to the listener; the negative button or back tells it of the dismissal;
 * the today button, if visible, moves the pickers to today and leaves the dialog open.
 */
public class PersianDatePickerDialog {
    /**
     * Private in this stub, so a caller passes -1 to setMaxYear to get the current year, whereas
     * the library offers THIS_YEAR as a public constant for that call.
     */
    private static final int THIS_YEAR = -1;
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final Context context;
    private String positiveButton = "تایید";
    private String negativeButton = "انصراف";
    private String todayButton = "امروز";
    private boolean todayButtonVisible;
    /**
     * This stub fixes the first year at 1380 and has no setter for it, unlike the library's
     * dialog, whose setMinYear chooses the first year offered.
     */
    private int minYear = 1380;
    private int maxYear = THIS_YEAR;
    private Integer actionTextColor;
    private Listener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveButton = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeButton = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayButton = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayButtonVisible = visible;
        return this;
    }

    /** The last year offered; -1 means the current Jalali year. */
    public PersianDatePickerDialog setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final PersianCalendar today = new PersianCalendar();
        int lastYear = maxYear == THIS_YEAR ? today.getPersianYear() : maxYear;
        final NumberPicker day = new NumberPicker(context);
        final NumberPicker month = new NumberPicker(context);
        final NumberPicker year = new NumberPicker(context);
        year.setMinValue(Math.min(minYear, lastYear));
        year.setMaxValue(lastYear);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setDisplayedValues(MONTHS);
        day.setMinValue(1);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                day.setMaxValue(daysInMonth(year.getValue(), month.getValue()));
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        moveTo(today, year, month, day);

        // In a right-to-left layout the day comes first, on the right.
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        pickers.addView(day, params);
        pickers.addView(month, params);
        pickers.addView(year, params);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(pickers)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PersianCalendar picked = new PersianCalendar();
                        picked.setPersianDate(year.getValue(), month.getValue(), day.getValue());
                        if (listener != null) {
                            listener.onDateSelected(picked);
                        }
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                });
        if (todayButtonVisible) {
            builder.setNeutralButton(todayButton, null);
        }
        AlertDialog dialog = builder.show();
        if (todayButtonVisible) {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveTo(new PersianCalendar(), year, month, day);
                }
            });
        }
        if (actionTextColor != null) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null) {
                    button.setTextColor(actionTextColor);
                }
            }
        }
    }

    private static void moveTo(PersianCalendar date, NumberPicker year, NumberPicker month, NumberPicker day) {
        year.setValue(date.getPersianYear());
        month.setValue(date.getPersianMonth());
        day.setMaxValue(daysInMonth(year.getValue(), month.getValue()));
        day.setValue(date.getPersianDay());
    }

    private static int daysInMonth(int year, int month) {
        if (month <= 6) {
            return 31;
        }
        if (month <= 11) {
            return 30;
        }
        PersianCalendar probe = new PersianCalendar();
        probe.setPersianDate(year, 1, 1);
        return probe.isPersianLeapYear() ? 30 : 29;
    }
}
