// Small replacement written for this project: one remote method call as it is sent to the RMI server.
package com.avast.netty.rmi;

import java.io.Serializable;
import java.util.Arrays;

public class RemoteCallRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final ProviderDescriptor providerDescriptor;
    private final String methodName;
    private final String[] parameterTypes;
    private final Object[] arguments;
    private final CallContext callContext = new CallContext();

    public RemoteCallRequest(long id, ProviderDescriptor providerDescriptor, String methodName, String[] parameterTypes,
            Object[] arguments) {
        this.id = id;
        this.providerDescriptor = providerDescriptor;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
        this.arguments = arguments;
    }

    public long getId() {
        return id;
    }

    public ProviderDescriptor getProviderDescriptor() {
        return providerDescriptor;
    }

    public String getMethodName() {
        return methodName;
    }

    public String[] getParameterTypes() {
        return parameterTypes;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public CallContext getCallContext() {
        return callContext;
    }

    @Override
    public String toString() {
        return "RemoteCallRequest[" + id + " " + providerDescriptor + "#" + methodName + Arrays.toString(parameterTypes) + "]";
    }
}
