/*
 * Holds a post's seven values, all set once by the constructor; there are no setters, so a post
 * cannot change after it is built.
 */
package sfit.ir.bodybuilding_student.model;

/**
 * One health-fact post. The counts are kept as the text the server sends.
 */
public class Post {
    private String id;
    private String title;
    private String description;
    private String imageUrl;
    /**
     * A new like changes nothing here; a caller that shows an updated count must build a new Post
     * or keep the number itself.
     */
    private String likeCount;
    private String commentCount;
    private String link;

    public Post(String id, String title, String description, String imageUrl, String likeCount, String commentCount, String link) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getLink() {
        return link;
    }
}
