/*
 * Lists the service records registered for a company as one overview resource holding the company
 * id plus a type and account key per record.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.companyservice.dao.CompanyServiceRecord;
import com.avast.bc.company.model.Company;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.CompanyServiceOverviewResource;
import com.avast.bc.web.webservice.model.CompanyServiceResource;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class CompanyServiceWS {
    private final CompanyServicesService companyServicesService;

    @Inject
    public CompanyServiceWS(CompanyServicesService companyServicesService) {
        this.companyServicesService = companyServicesService;
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public CompanyServiceOverviewResource getByCompanyId(ByteString companyId) {
        CompanyServiceOverviewResource resource = new CompanyServiceOverviewResource();
        resource.setCompanyId(companyId);
        List<CompanyServiceRecord> services = companyServicesService.getServiceByCompanyId(companyId);
        // Each record keeps only its type and account key, in the order returned. An empty list
        // yields a resource carrying just the company id.
        services.forEach(record -> resource.addService(new CompanyServiceResource(record.getType(), record.getAccountKey())));
        return resource;
    }

}
