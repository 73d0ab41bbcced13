package sfit.ir.bodybuilding_student.model;

/**
 * One row of a gym's weekly timetable: day "sat".."fri", status "open" or "close", sex "gentlemen" or
 * "ladies", and the opening hours.
 */
public class DayTimeSlot {
    private String day;
    private String status;
    private String sex;
    private String timeFrom;
    private String timeTo;

    public DayTimeSlot(String day, String status, String sex, String timeFrom, String timeTo) {
        this.day = day;
        this.status = status;
        this.sex = sex;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
    }

    public String getDay() {
        return day;
    }

    public String getStatus() {
        return status;
    }

    public String getSex() {
        return sex;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }
}
