package com.avast.bc.web.jsonrpc;

import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.web.jsonrpc.json.ErrorDataSerializer;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * {@link ErrorData} represents the data about the raised problem that occured during request/response processing. These data contain
 * the error code and an optional detail. These data are then included in the response to a call regarding the issue that arose during processing.
 */
@JsonSerialize(using = ErrorDataSerializer.class)
public class ErrorData {

    /**
     * The code which describes the error.
     */
    private ErrorCode errorCode;
    /**
     * The detailed information regarding the error.
     */
    private Object detail;

    /**
     * Leaves the detail null, for errors that carry only a code.
     */
    public ErrorData(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The detail may be any object. It is held by reference and appears through its own toString
     * in toString().
     */
    public ErrorData(ErrorCode errorCode, Object detail) {
        this.errorCode = errorCode;
        this.detail = detail;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public Object getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "ErrorData{" +
                "errorCode=" + errorCode +
                ", detail=" + detail +
                '}';
    }
}
