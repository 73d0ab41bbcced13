package sfit.ir.bodybuilding_student.model;

/**
 * One supplement row of a program: its id, name, time to eat, dosage, the days to take it
 * (training_day, rest_day or training_rest_day) and a description.
 */
public class Supplement {

    private String id;
    private String name;
    private String timeToEat;
    private String dosage;
    private String dayToEat;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeToEat() {
        return timeToEat;
    }

    public void setTimeToEat(String timeToEat) {
        this.timeToEat = timeToEat;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDayToEat() {
        return dayToEat;
    }

    public void setDayToEat(String dayToEat) {
        this.dayToEat = dayToEat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
