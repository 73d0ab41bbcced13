package sfit.ir.bodybuilding_student.activities.luckyWheelView;

/**
 * One segment of the lucky wheel: its text, icon (drawable resource) and colour.
 */
public class LuckyWheelItem {
    public String text;
    public int icon;
    public int color;
}
