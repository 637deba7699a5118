/*
 * Mutable bean pairing an endpoint service type with an account key. It can be built in one call
 * or created empty and filled through the setters.
 */
package com.avast.bc.web.webservice.model;

import com.avast.dm.model.EndpointService;

public class CompanyServiceResource {

    private EndpointService type;
    private String accountKey;

    public CompanyServiceResource() {
    }

    /**
     * Neither argument is checked, so either may be null.
     */
    public CompanyServiceResource(EndpointService type, String accountKey) {
        this.type = type;
        this.accountKey = accountKey;
    }

    /**
     * @return the serviceType
     */
    public EndpointService getType() {
        return type;
    }

    /**
     * @param serviceType the serviceType to set
     */
    public void setType(EndpointService serviceType) {
        this.type = serviceType;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }
}
