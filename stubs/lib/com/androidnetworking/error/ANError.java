// Stand-in for Fast Android Networking's ANError (not served here): the error a request hands to its listener.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorDetail;
    private final int errorCode;
    private final String errorBody;

    public ANError(String errorDetail, int errorCode, String errorBody, Throwable cause) {
        super(cause != null ? cause.toString() : errorDetail, cause);
        this.errorDetail = errorDetail;
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
