package sfit.ir.bodybuilding_student.model;

/**
 * One comment under a post: only its text.
 */
public class Comment {
    private String text;

    public void setComment(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
