/*
 * Holds one coach, with every field a string set once in the constructor and read through getters.
 */
package sfit.ir.bodybuilding_student.model;

/**
 * One coach of the coaches list. The medal is the coach's level: "top", "1", "2", "3" or "null".
 */
public class Coach {
    private String id;
    private String fullName;
    private String sex;
    private String image;
    private String mobile;
    private String medal;
    /**
     * Kept as text like every other field, not as a boolean.
     */
    private String hasStory;

    /**
     * The parameters follow the field order, and all seven are strings, so the compiler cannot
     * catch swapped arguments.
     */
    public Coach(String id, String fullName, String sex, String image, String mobile, String medal, String hasStory) {
        this.id = id;
        this.fullName = fullName;
        this.sex = sex;
        this.image = image;
        this.mobile = mobile;
        this.medal = medal;
        this.hasStory = hasStory;
    }

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImage() {
        return image;
    }

    public String getMedal() {
        return medal;
    }

    public String getHasStory() {
        return hasStory;
    }
}
