package com.callalin.core.requestpostman.result;

/**
 * The result of a platform request or SDK call: errorCode 0 is success, else errorText says what
 * failed and errorDetail why; requestTag names the call (NXToyRequestTag). Subclasses add the
 * answer's fields, which the request layer fills from the server's JSON.
 */
public class NXToyResult {
    public int errorCode;
    public String errorText;
    public String errorDetail;
    public int requestTag;

    public NXToyResult() {
        this(0, "", "");
    }

    public NXToyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " {errorCode: " + errorCode + ", errorText: " + errorText + ", errorDetail: " + errorDetail + ", requestTag: " + requestTag + "}";
    }
}
