/*
 * A bean whose fields stay null until their setters run. Each setter only stores its argument;
 * nothing checks or parses the text.
 */
package sfit.ir.bodybuilding_student.models;

/**
 * One chat message, as stored in the chat table: sender, receiver, text, time and date.
 */
public class ChatMessage {
    private String sender;
    private String receiver;
    private String message;
    private String time;
    private String date;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Time and date are kept as two separate strings, not as one timestamp.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
