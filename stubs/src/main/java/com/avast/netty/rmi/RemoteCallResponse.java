// Small replacement written for this project: the result or the exception of one remote method call.
package com.avast.netty.rmi;

import java.io.Serializable;

public class RemoteCallResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long requestId;
    private final Object result;
    private final Throwable exception;

    public RemoteCallResponse(long requestId, Object result, Throwable exception) {
        this.requestId = requestId;
        this.result = result;
        this.exception = exception;
    }

    public long getRequestId() {
        return requestId;
    }

    public Object getResult() {
        return result;
    }

    /**
     * What the remote method threw, as the server's exception handler converted it; null on success.
     */
    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "RemoteCallResponse[" + requestId + (exception == null ? "" : " " + exception) + "]";
    }
}
