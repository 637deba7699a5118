/*
 * Around advice that sends a call either to the local target or, through a remote proxy, to
 * another data center. For each call it reads the current execution context and looks up the data
 * center that owns the context's shard. If that is the local data center, the call proceeds
 * normally. Otherwise it stamps the local data center id onto the context and invokes the same
 * method remotely at the other data center's service address. Failures reported by the remote side
 * are mapped to BusinessConsoleException, except that application exceptions are rethrown
 * unchanged. Remote proxies are built lazily, once per target class.
 */
package com.avast.bc.common.aop.interceptor;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.model.DataCenter;
import com.avast.bc.sharding.model.NetworkAddress;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.netty.rmi.client.RemoteAddress;
import com.avast.netty.rmi.client.RemoteProxy;
import com.avast.netty.rmi.client.RemoteProxyFactory;
import com.avast.netty.rmi.client.StaticRemoteAddress;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.RemoteException;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.Ordered;

@Named
@Aspect
public class RmiInterceptorBean implements Ordered {

    private final DataCenterShardingService dataCenterShardingService;
    private final RemoteProxyFactory remoteProxyFactory;
    /**
     * Unbounded cache keyed by the target bean's runtime class, so every bean instance of one
     * class shares one proxy.
     */
    private final Cache<Class<?>, RemoteProxy<?>> remoteProxies;

    @Inject
    public RmiInterceptorBean(DataCenterShardingService dataCenterShardingService,
            RemoteProxyFactory remoteProxyFactory) {
        this.dataCenterShardingService = dataCenterShardingService;
        this.remoteProxyFactory = remoteProxyFactory;

        this.remoteProxies = initializeRemoteProxiesCache();
    }

    private Cache<Class<?>, RemoteProxy<?>> initializeRemoteProxiesCache() {
        return CacheBuilder.newBuilder().build();
    }

    @Around("com.avast.bc.common.config.TransactionAopArchitecture.rmiRedirected()")
    public Object rmiRedirectedInvocation(final ProceedingJoinPoint pjp) throws Throwable {
        final Class<?> providerClass = pjp.getTarget().getClass();

        // The loader runs only when no proxy is cached for this class yet. A failure in
        // createProxy surfaces from Cache.get as an ExecutionException.
        final RemoteProxy<?> remoteProxy = remoteProxies.get(providerClass, () -> remoteProxyFactory.createProxy(providerClass));

        final BcExecutionContext executionEnvironment = ExecutionContextHolder.getExecutionContext();
        // The shard lookup below needs a context, so a call made without an execution context
        // fails here.
        ArgumentAssertion.mustNotBeNull(executionEnvironment, "executionEnvironment");

        final ShardContext shardContext = executionEnvironment.getShardContext();
        final DataCenter localDataCenter = dataCenterShardingService.getLocalDataCenter();
        final DataCenter requiredDataCenter = dataCenterShardingService.lookupDataCenter(shardContext);

        final Object result;
        // Equal data centers mean the data is owned locally. Proceeding with the original
        // arguments then continues to any inner advice and the real target.
        if (localDataCenter.equals(requiredDataCenter)) {
            result = pjp.proceed(pjp.getArgs());
        } else {
            result = doRemoteCall(remoteProxy,
                    methodFromJointPoint(pjp),
                    pjp.getArgs(),
                    executionEnvironment, localDataCenter, requiredDataCenter);
        }

        return result;
    }

    private Method methodFromJointPoint(final JoinPoint joinPoint) {
        final MethodSignature signature;
        try {
            signature = MethodSignature.class.cast(joinPoint.getSignature());
        } catch (ClassCastException e) {
            throw new BusinessConsoleException("joinPoint.getSignature() has an unexpected type.", e);
        }

        Method method = signature.getMethod();
        // Interface signatures are replaced by the same-named public method of the target's class,
        // which is found even when a superclass declares it.
        if (method.getDeclaringClass().isInterface()) {
            // Resolve the implementation method on the target class instead of the interface method.
            try {
                // getMethod also finds public implementations inherited from a superclass of the
                // target class.
                method = joinPoint.getTarget().getClass()
                        .getMethod(joinPoint.getSignature().getName(), method.getParameterTypes());
            } catch (SecurityException | NoSuchMethodException e) {
                throw new BusinessConsoleException("Cannot get remote method for RMI.", e);
            }
        }
        return method;
    }

    private Object doRemoteCall(RemoteProxy<?> remoteProxy, Method method, Object[] args,
            BcExecutionContext executionEnvironment, DataCenter localDataCenter, DataCenter requiredDataCenter) throws Exception {
        Object response = null;

        // The context is passed to the remote side, which can then tell which data center the call
        // came from.
        executionEnvironment.setSourceDataCenterId(localDataCenter.getId().toString());

        final NetworkAddress remoteEndpointAddress = requiredDataCenter.getServiceNetworkAddress();
        final RemoteAddress remoteAddress = StaticRemoteAddress
                .newRemoteAddress(remoteEndpointAddress.getHost(), remoteEndpointAddress.getPort());
        try {
            response = remoteProxy.invoke(remoteAddress, method, args);
        } catch (InvocationTargetException e) {
            handleInvocationTargetException(e);
        } catch (Exception e) {
            throw e;
        } catch (Throwable e) {
            throw new Error("A fatal error occurred during remote proxy call: " + e.getMessage(), e);
        }

        return response;
    }

    /**
     * Always throws. For example, a RemoteException wrapped in an UndeclaredThrowableException
     * becomes CORE_SERVER_NOT_AVAILABLE, any other undeclared throwable becomes a generic failure,
     * an ApplicationException cause is rethrown as is, and any remaining cause is wrapped with its
     * message.
     */
    private void handleInvocationTargetException(InvocationTargetException e) throws BusinessConsoleException {
        final Throwable cause = e.getCause();
        if (cause instanceof UndeclaredThrowableException) {
            final Throwable undeclaredThrowable = ((UndeclaredThrowableException) cause).getUndeclaredThrowable();

            if (undeclaredThrowable instanceof RemoteException) {
                throw new BusinessConsoleException(
                        "Remote Core Server is not available: " + undeclaredThrowable.getMessage(),
                        BusinessConsoleErrorCodeCommon.CORE_SERVER_NOT_AVAILABLE,
                        undeclaredThrowable);
            }

            throw new BusinessConsoleException("Remote Core Server call failed.", undeclaredThrowable);
        }

        if (cause instanceof ApplicationException) {
            throw (ApplicationException) cause;
        }

        throw new BusinessConsoleException("Remote Core Server call failed: " + cause.getMessage(), cause);
    }

    /**
     * Spring runs advice with a lower order first, so 1000 makes this advice wrap
     * TransactionInterceptorBean (1001). A remote redirect never proceeds into it.
     */
    @Override
    public int getOrder() {
        return 1000;
    }
}
