/*
 * Wraps one fixed set of proxy values and applies them to a RestTemplate through the inherited
 * configureProxyByValues, so a caller can try candidate settings by passing this object wherever
 * an OnPremiseProxyConfigurator is expected.
 */
package com.avast.bc.onprem.proxy;

import com.avast.bc.onprem.cloud.proxy.AbstractOnPremiseProxyConfigurator;
import com.avast.bc.onprem.cloud.proxy.OnPremiseProxyConfigurator;
import com.avast.bc.settings.model.ProxyAuthType;
import com.avast.bc.settings.model.ProxyType;

import org.springframework.web.client.RestTemplate;

class OnPremiseProxyConfiguratorTester extends AbstractOnPremiseProxyConfigurator implements
        OnPremiseProxyConfigurator {

    /**
     * All six values are final and set only by the constructor; none is checked here, so nulls
     * pass straight through to configureProxyByValues.
     */
    private final ProxyType type;
    private final String host;
    private final Integer port;
    private final ProxyAuthType auth;
    private final String authUser;
    private final String authPassword;

    OnPremiseProxyConfiguratorTester(ProxyType type, String host, Integer port, ProxyAuthType auth,
            String authUser, String authPassword) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.auth = auth;
        this.authUser = authUser;
        this.authPassword = authPassword;
    }

    @Override
    public void configureProxy(RestTemplate restTemplate) {
        // Each call passes the same stored values, so any template given to it gets the same proxy
        // setup.
        configureProxyByValues(restTemplate, type, host, port, auth, authUser, authPassword);
    }
}
