/*
 * Holds a food's catalogue values, all as strings fixed at construction, next to a selected flag
 * that is the only value a caller can change afterwards.
 */
package sfit.ir.bodybuilding_student.model;

/**
 * One food of the nutrition catalogue (get_nutrition_url), with the picked state of its row.
 */
public class Nutrition {
    /**
     * Not final, unlike the other fields: setSelected flips it as the row is picked or unpicked.
     */
    private boolean selected;
    private final String id;
    private final String name;
    private final String category;
    private final String unit;
    private final String calorie;

    public Nutrition(boolean selected, String id, String name, String category, String unit, String calorie) {
        this.selected = selected;
        this.id = id;
        this.name = name;
        this.category = category;
        this.unit = unit;
        this.calorie = calorie;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Returned as the stored text, so a caller must parse it before doing any arithmetic with it.
     */
    public String getCalorie() {
        return calorie;
    }
}
