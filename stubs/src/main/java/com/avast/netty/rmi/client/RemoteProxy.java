// Small replacement written for this project: calls the methods of one provider class on an RMI server.
package com.avast.netty.rmi.client;

import com.avast.netty.rmi.ProviderDescriptor;
import com.avast.netty.rmi.RemoteCallRequest;
import com.avast.netty.rmi.RemoteCallResponse;
import com.avast.netty.rmi.RmiCallInterceptor;
import com.avast.netty.rmi.client.jmx.MetricsRmiMonitoringService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class RemoteProxy<T> {

    private static final AtomicLong IDS = new AtomicLong();

    private final Class<T> providerClass;
    private final RmiProxyRequestHandlerPool pool;
    private final List<RmiCallInterceptor> interceptors;
    private final MetricsRmiMonitoringService monitoring;

    RemoteProxy(Class<T> providerClass, RmiProxyRequestHandlerPool pool, List<RmiCallInterceptor> interceptors,
            MetricsRmiMonitoringService monitoring) {
        this.providerClass = providerClass;
        this.pool = pool;
        this.interceptors = interceptors;
        this.monitoring = monitoring;
    }

    /**
     * Calls the method with the arguments on the provider of this proxy's class at the address and returns what it
     * returned. What the remote method threw comes as the cause of an InvocationTargetException; a server that cannot
     * be reached gives an InvocationTargetException caused by an UndeclaredThrowableException of a RemoteException.
     */
    public Object invoke(RemoteAddress address, Method method, Object[] args) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        String[] typeNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            typeNames[i] = types[i].getName();
        }
        RemoteCallRequest request = new RemoteCallRequest(IDS.incrementAndGet(),
                new ProviderDescriptor(providerClass.getName()), method.getName(), typeNames, args == null ? new Object[0] : args);
        for (RmiCallInterceptor interceptor : interceptors) {
            interceptor.before(request);
        }
        long start = System.currentTimeMillis();
        RemoteCallResponse response;
        try {
            response = pool.call(address, request);
        } catch (RemoteException e) {
            monitoring.callFinished(System.currentTimeMillis() - start, false);
            throw new InvocationTargetException(new UndeclaredThrowableException(e), e.getMessage());
        }
        monitoring.callFinished(System.currentTimeMillis() - start, response.getException() == null);
        for (RmiCallInterceptor interceptor : interceptors) {
            interceptor.after(response);
        }
        if (response.getException() != null) {
            throw new InvocationTargetException(response.getException());
        }
        return response.getResult();
    }
}
