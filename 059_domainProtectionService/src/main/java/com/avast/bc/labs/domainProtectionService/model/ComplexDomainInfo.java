package com.avast.bc.labs.domainProtectionService.model;

import java.util.List;

/**
 * A domain with the information about each address it resolves to. An unresolvable domain has an
 * empty list.
 */
public class ComplexDomainInfo {

    private final String domainName;
    private final List<IpInfo> ipInfos;

    public ComplexDomainInfo(String domainName, List<IpInfo> ipInfos) {
        this.domainName = domainName;
        this.ipInfos = ipInfos;
    }

    public String getDomainName() {
        return domainName;
    }

    public List<IpInfo> getIpInfos() {
        return ipInfos;
    }
}
