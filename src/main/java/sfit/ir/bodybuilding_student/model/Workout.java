package sfit.ir.bodybuilding_student.model;

/**
 * One movement of the catalogue: its numeric id, name, muscle type, description, video and
 * picture links, and whether the user has ticked it in the picker.
 */
public class Workout {

    private boolean checked;
    private String id;
    private String name;
    private String type;
    private String description;
    private String videoUrl;
    private String imageUrl;

    public Workout(boolean checked, String id, String name, String type, String description, String videoUrl,
                   String imageUrl) {
        this.checked = checked;
        this.id = id;
        this.name = name;
        this.type = type;
        this.description = description;
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
