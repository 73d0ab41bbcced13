/*
 * Mutable holder for one program row, filled field by field through setters. Every value, the
 * counts included, is kept as text, and any field that is never set stays null.
 */
package sfit.ir.bodybuilding_student.model;

/**
 * One exercise row of a program: the movement, its sets, repetitions, exercise system and
 * description, with the row's id and, in the export, its day.
 */
public class Exercise {

    /**
     * Null until setId is called; nothing here gives a row an id.
     */
    private String id;
    private String days;
    private String typeOfMovement;
    /**
     * sets and repetitions are plain text, so nothing here checks that they hold numbers.
     */
    private String sets;
    private String repetitions;
    private String exerciseSystems;
    /**
     * Free text, which may be null when no description was set.
     */
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTypeOfMovement() {
        return typeOfMovement;
    }

    public void setTypeOfMovement(String typeOfMovement) {
        this.typeOfMovement = typeOfMovement;
    }

    public String getSets() {
        return sets;
    }

    public void setSets(String sets) {
        this.sets = sets;
    }

    public String getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(String repetitions) {
        this.repetitions = repetitions;
    }

    public String getExerciseSystems() {
        return exerciseSystems;
    }

    public void setExerciseSystems(String exerciseSystems) {
        this.exerciseSystems = exerciseSystems;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
