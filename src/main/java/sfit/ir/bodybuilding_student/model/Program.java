/*
 * One class serves two kinds of row, and the constructor chosen decides which fields are filled.
 * The user/free constructor leaves every order field null. The order constructor leaves id, type,
 * title, description and period null. Only date is set by both.
 */
package sfit.ir.bodybuilding_student.model;

/**
 * A program row: either one of the user's own or free programs (id, type, date, title,
 * description, period) or a coach order (order id, date, the exercise / food / supplement
 * content types, new-order flag, coach id). The date is the program's start date.
 */
public class Program {

    /**
     * Set only by the six-argument constructor.
     */
    private String id;
    private String type;
    private String date;
    private String title;
    private String description;
    private String period;

    /**
     * Set only by the seven-argument constructor.
     */
    private String orderId;
    private String exerciseType;
    private String foodType;
    private String supplementType;
    private String newOrder;
    private String coachId;

    public Program(String id, String type, String date, String title, String description, String period) {
        this.id = id;
        this.type = type;
        this.date = date;
        this.title = title;
        this.description = description;
        this.period = period;
    }

    public Program(String orderId, String date, String exerciseType, String foodType, String supplementType,
                   String newOrder, String coachId) {
        this.orderId = orderId;
        this.date = date;
        this.exerciseType = exerciseType;
        this.foodType = foodType;
        this.supplementType = supplementType;
        this.newOrder = newOrder;
        this.coachId = coachId;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    /**
     * getDate, getStartDate and getProgramDate all return the same date field.
     */
    public String getStartDate() {
        return date;
    }

    public String getProgramDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPeriod() {
        return period;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExerciseType() {
        return exerciseType;
    }

    public String getFoodType() {
        return foodType;
    }

    public String getSupplementType() {
        return supplementType;
    }

    public String getNewOrder() {
        return newOrder;
    }

    @Override
    public String toString() {
        // Prints both groups of fields. The group the chosen constructor left unset shows as
        // "null", because string concatenation renders a null reference that way.
        return "Program{id=" + id + ", type=" + type + ", date=" + date + ", title=" + title + ", period=" + period
                + ", orderId=" + orderId + ", newOrder=" + newOrder + ", coachId=" + coachId + "}";
    }
}
