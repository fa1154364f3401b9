// Stand-in for Fast Android Networking's request error (see AndroidNetworking).
package com.androidnetworking.error;

public class ANError extends Exception {
    private String errorBody;
    private String errorDetail;

    public ANError() {
    }

    public ANError(Throwable cause) {
        super(cause);
        errorDetail = String.valueOf(cause.getMessage());
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
