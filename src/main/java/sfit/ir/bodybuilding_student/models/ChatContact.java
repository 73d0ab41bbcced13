/*
 * A bean whose fields start unset, the strings as null and the id as 0, until their setters run.
 */
package sfit.ir.bodybuilding_student.models;

/**
 * One chat partner of the chat list. The mobile is the partner's chat id.
 */
public class ChatContact {
    /**
     * Kept as an int, unlike the string fields, and stays 0 until setId is called.
     */
    private int id;
    private String fullName;
    private String mobile;
    private String profileImage;

    public void setId(int id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
