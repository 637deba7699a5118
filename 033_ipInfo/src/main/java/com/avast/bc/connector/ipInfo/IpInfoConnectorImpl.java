/*
 * Fetches details about an IP address from a remote service. getIpInfo asks IpInfoSettings for the
 * full URL of the info path, and RestTemplate fills in the placeholder, sends a GET request and
 * maps the response body to IpInfo.
 */
package com.avast.bc.connector.ipInfo;

import com.avast.bc.labs.domainProtectionService.IpInfoConnector;
import com.avast.bc.labs.domainProtectionService.model.IpInfo;

import javax.inject.Inject;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class IpInfoConnectorImpl implements IpInfoConnector {
    private final IpInfoSettings ipInfoSettings;
    private final RestTemplate restTemplate;

    @Inject
    public IpInfoConnectorImpl(IpInfoSettings ipInfoSettings, RestTemplate restTemplate) {
        this.ipInfoSettings = ipInfoSettings;
        this.restTemplate = restTemplate;
    }

    @Override
    public IpInfo getIpInfo(String ipAddress) {
        // RestTemplate fills the {ipAddress} placeholder with the argument and encodes it.
        ResponseEntity<IpInfo> info
                = restTemplate.getForEntity(ipInfoSettings.getEndpointUrl("/v2/info?ip={ipAddress}"),
                                            IpInfo.class, ipAddress);
        // The body can be null when the response carries none.
        return info.getBody();
    }
}
