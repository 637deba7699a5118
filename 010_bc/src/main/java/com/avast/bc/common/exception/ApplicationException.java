/*
 * An unchecked exception that carries an ErrorCode and an optional detail object. Subclasses
 * narrow the accepted detail types by overriding supportedDetailTypes, which setErrorDetail
 * checks. The constructors differ in where the message comes from: either the caller's text or
 * formatMessage built from the code and detail.
 */
package com.avast.bc.common.exception;

import com.google.common.collect.Sets;

import java.util.Set;

public class ApplicationException extends RuntimeException {
    private static final long serialVersionUID = -4298218818511964295L;
    private final ErrorCode errorCode;
    private Object errorDetail = null;

    public Object getErrorDetail() {
        return errorDetail;
    }

    /**
     * The detail is accepted if any supported type is a supertype of its runtime class, and the
     * loop stops at the first match; otherwise IllegalArgumentException is thrown. A null detail
     * fails with NullPointerException at getClass().
     */
    public void setErrorDetail(Object errorDetail) {
        boolean checked = false;
        for (Class<?> detailType : supportedDetailTypes()) {
            if (checked) {
                break;
            }
            if (detailType.isAssignableFrom(errorDetail.getClass())) {
                checked = true;
            }
        }

        if (!checked) {
            throw new IllegalArgumentException("Unsupported error detail type!");
        }

        this.errorDetail = errorDetail;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * The message stays null here, so getMessage() returns null.
     */
    public ApplicationException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The detail is stored directly and does not go through the supportedDetailTypes check.
     */
    public ApplicationException(ErrorCode errorCode, Object detail) {
        super(formatMessage(errorCode, detail));
        this.errorCode = errorCode;
        this.errorDetail = detail;
    }

    public ApplicationException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ApplicationException(String message, Throwable cause, ErrorCode errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ApplicationException(Throwable cause, ErrorCode errorCode) {
        super(formatMessage(errorCode, null), cause);
        this.errorCode = errorCode;
    }

    /**
     * Object accepts every non-null detail; ValidationException overrides this to accept only
     * ValidationResult.
     */
    protected Set<Class<?>> supportedDetailTypes() {
        return Sets.newHashSet((Class<?>) Object.class);
    }

    @Override
    public String toString() {
        return "ApplicationException{" + getMessage() +
                "errorCode=" + errorCode +
                ", errorDetail=" + errorDetail +
                '}';
    }

    /**
     * With the default prefix, INTERNAL_SERVER_ERROR and a null detail give
     * "errorCode=ErrorCode{key=100, messageKey='server.error.internalServerError'},
     * errorDetail=null".
     */
    public static String formatMessage(ErrorCode errorCode, Object errorDetail) {
        return "errorCode=" + errorCode +
                ", errorDetail=" + errorDetail;
    }
}
