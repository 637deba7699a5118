/*
 * Builds the RemoteProxyFactory bean, marked @RmiCoreCore, that the client side uses for remote
 * calls to the core server. The connection settings feed a request handler pool, and a metrics
 * monitoring service is labelled "CoreServer". The execution-context interceptor is the one
 * interceptor handed to the factory.
 */
package com.avast.bc.common.config;

import com.avast.bc.common.config.settings.DataLocatedCoreServerRmiConnectionSettings;
import com.avast.bc.common.executionctx.ExecutionContextClientRmiCallInterceptor;
import com.avast.netty.rmi.RmiCallInterceptor;
import com.avast.netty.rmi.client.RemoteProxyFactory;
import com.avast.netty.rmi.client.RmiProxyRequestHandlerPool;
import com.avast.netty.rmi.client.jmx.MetricsRmiMonitoringService;

import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataLocatedCoreServerRmiClientConfiguration {

    @RmiCoreCore
    @Bean
    public RemoteProxyFactory remoteProxyFactory(DataLocatedCoreServerRmiConnectionSettings rmiConnectionSettings,
                                                 ExecutionContextClientRmiCallInterceptor rmiInterceptor) {

        // The pool and the monitoring service are each created and initialised here, before the
        // factory receives them, because this bean method owns their construction.
        RmiProxyRequestHandlerPool rmiProxyRequestHandlerPool = new RmiProxyRequestHandlerPool(rmiConnectionSettings);
        rmiProxyRequestHandlerPool.init();

        MetricsRmiMonitoringService rmiMonitoringService = new MetricsRmiMonitoringService("CoreServer");
        rmiMonitoringService.init();

        // singletonList yields an immutable one-element list, so adding a second interceptor needs
        // a different list.
        List<RmiCallInterceptor> rmiCallInterceptors = Collections.singletonList(rmiInterceptor);

        return new RemoteProxyFactory(rmiProxyRequestHandlerPool, rmiCallInterceptors, rmiMonitoringService);
    }
}
