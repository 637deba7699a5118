package com.avast.bc.labs.domainProtectionService;

import com.avast.bc.labs.domainProtectionService.model.IpInfo;

/**
 * Looks up what is known about an IP address (owner, location) at the IP info service.
 */
public interface IpInfoConnector {

    /**
     * @return the information about the address, or null when the service answered without a body
     */
    IpInfo getIpInfo(String ipAddress);
}
