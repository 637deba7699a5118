package com.avast.bc.onprem.cloud.proxy;

import org.springframework.web.client.RestTemplate;

/**
 * Sets the proxy through which a rest template reaches the cloud.
 */
public interface OnPremiseProxyConfigurator {

    void configureProxy(RestTemplate restTemplate);
}
