/*
 * Holds three strings set once by the constructor; there are no setters, so an entry cannot change
 * after it is built.
 */
package sfit.ir.bodybuilding_student.model;

/**
 * One entry of the top students list.
 */
public class TopStudent {
    private String coachName;
    private String description;
    private String image;

    public TopStudent(String coachName, String description, String image) {
        this.coachName = coachName;
        this.description = description;
        this.image = image;
    }

    public String getCoachName() {
        return coachName;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
