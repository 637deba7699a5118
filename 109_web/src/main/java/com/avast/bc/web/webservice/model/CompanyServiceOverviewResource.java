/*
 * Mutable holder that pairs a company id with a list of service entries. The list starts empty and
 * addService appends entries in call order. getServices returns that same live list, not a copy.
 */
package com.avast.bc.web.webservice.model;

import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;

public class CompanyServiceOverviewResource {

    private ByteString companyId;
    private List<CompanyServiceResource> services = Lists.newArrayList();

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public List<CompanyServiceResource> getServices() {
        return services;
    }

    public void addService(CompanyServiceResource service) {
        services.add(service);
    }


}
