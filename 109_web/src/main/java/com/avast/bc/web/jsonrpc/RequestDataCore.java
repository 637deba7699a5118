package com.avast.bc.web.jsonrpc;

import java.util.Collections;
import java.util.Map;

/**
 * The envelope of a JSON-RPC call: which service and operation it calls, the still undecoded
 * payload (the JSON array of arguments), the correlation id, and the envelope fields that have no
 * meaning of their own here.
 */
public class RequestDataCore {

    protected String serviceName;

    protected String operationName;

    protected Object payload;

    protected Object correlationId;

    /**
     * Never null; empty until set.
     */
    protected Map<String, Object> unknownFields = Collections.emptyMap();

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(Object correlationId) {
        this.correlationId = correlationId;
    }

    public Map<String, Object> getUnknownFields() {
        return unknownFields;
    }

    public void setUnknownFields(Map<String, Object> unknownFields) {
        this.unknownFields = unknownFields == null ? Collections.<String, Object>emptyMap() : unknownFields;
    }

    @Override
    public String toString() {
        return "RequestDataCore{" +
                "serviceName='" + serviceName + '\'' +
                ", operationName='" + operationName + '\'' +
                ", payload=" + payload +
                ", correlationId=" + correlationId +
                ", unknownFields=" + unknownFields +
                '}';
    }
}
