package sfit.ir.bodybuilding_student.model;

/**
 * One gym of a gym list: its id, name, image and city.
 */
public class Gym {
    private String id;
    private String name;
    private String imageUrl;
    private String city;

    public Gym(String id, String name, String imageUrl, String city) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCity() {
        return city;
    }
}
