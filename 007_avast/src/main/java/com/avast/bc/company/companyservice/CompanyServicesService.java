/*
 * Stores and queries which external endpoint services a company has accounts in, and derives the
 * product editions available to it from those records. Service records are created and deleted
 * through CompanyServiceDao, while active editions come from DeviceServiceDao. AV is special
 * throughout: adding an AV service also writes the key to the company, and reading the AV key goes
 * to the company rather than the record. The class-level SpringTransactional annotation applies to
 * every public method.
 */
package com.avast.bc.company.companyservice;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.dao.CompanyServiceDao;
import com.avast.bc.company.companyservice.dao.CompanyServiceRecord;
import com.avast.bc.company.companyservice.model.CompanyServiceWithEdition;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.impl.dao.DeviceServiceDao;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.product.ProductEndpointServiceMapper;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class CompanyServicesService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompanyServicesService.class);
    /**
     * Candidate editions for non-AVG companies; PATCH appears in both lists.
     */
    private static final List<ProductEdition> NEW_UPFRONT_PRODUCTS =
        ImmutableList.of(ProductEdition.EDITION_1, ProductEdition.EDITION_2, ProductEdition.EDITION_3,
            ProductEdition.PATCH);
    /**
     * Candidate editions used when the company's brand is AVG.
     */
    private static final List<ProductEdition> NEW_UPFRONT_AVG_PRODUCTS =
        ImmutableList.of(ProductEdition.AVG_1, ProductEdition.AVG_2, ProductEdition.AVG_3, ProductEdition.AVG_4,
            ProductEdition.PATCH);

    private final CompanyServiceDao companyServiceDao;
    private final CompanyService companyService;
    private final DeviceServiceDao deviceServiceDao;

    @Inject
    public CompanyServicesService(CompanyServiceDao companyServiceDao, CompanyService companyService,
        DeviceServiceDao deviceServiceDao) {
        this.companyServiceDao = companyServiceDao;
        this.companyService = companyService;
        this.deviceServiceDao = deviceServiceDao;
    }

    /**
     * All three arguments must be non-null; the record is created before the company update, so an
     * AV service ends up both as a record and as the company's AvM id.
     */
    public void addService(EndpointService service, ByteString companyId, String serviceAccountKey) {
        ArgumentAssertion.mustNotBeNull(service, "service");
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(serviceAccountKey, "serviceAccountKey");

        CompanyServiceRecord companyServiceRecord = new CompanyServiceRecord();
        companyServiceRecord.setType(service);
        companyServiceRecord.setCompanyId(companyId);
        companyServiceRecord.setAccountKey(serviceAccountKey);

        companyServiceDao.create(companyServiceRecord);

        if (EndpointService.AV.equals(service)) {
            companyService.updateCompanyWithAvMId(companyId, serviceAccountKey);
        }
    }

    public List<CompanyServiceRecord> getServiceByCompanyId(ByteString companyId) {
        return companyServiceDao.getByCompanyId(companyId);
    }

    /**
     * Returns an empty list instead of failing when there is no active company.
     */
    public List<CompanyServiceRecord> getServicesForCurrentCompany() {
        Optional<Company> companyOptional = companyService.getActiveCompanyIfExists();
        return companyOptional.map(
            company -> companyServiceDao.getByCompanyId(company.getId())
        ).orElse(Collections.emptyList());
    }

    /**
     * Wraps the DAO's nullable result, so an absent row becomes Optional.empty().
     */
    public Optional<CompanyServiceRecord> getService(ByteString companyId, EndpointService service) {
        CompanyServiceRecord companyServiceRecord =
            companyServiceDao.getByCompanyIdAndServiceType(companyId, service);
        return Optional.ofNullable(companyServiceRecord);
    }

    /**
     * This and the three following getters differ only in the service and the message; each throws
     * ACCOUNT_FOR_SERVICE_NOT_CREATED with the company id in text form when no key exists.
     */
    public String getAvServiceAccountKey(ByteString companyId) {
        return getAccountKey(companyId, EndpointService.AV)
            .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodes.ACCOUNT_FOR_SERVICE_NOT_CREATED,
                "AVM account id cannot be found for company with id [" + IdUtil.idAsString(companyId) + "]"));
    }

    public String getPatchServiceAccountKey(ByteString companyId) {
        return getAccountKey(companyId, EndpointService.PATCH)
            .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodes.ACCOUNT_FOR_SERVICE_NOT_CREATED,
                "PATCH account id cannot be found for company with id [" + IdUtil.idAsString(companyId) + "]"));
    }

    public String getVpnServiceAccountKey(ByteString companyId) {
        return getAccountKey(companyId, EndpointService.VPN)
            .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodes.ACCOUNT_FOR_SERVICE_NOT_CREATED,
                "VPN account id cannot be found for company with id [" + IdUtil.idAsString(companyId) + "]"));
    }

    public String getDmServiceAccountKey(ByteString companyId) {
        return getAccountKey(companyId, EndpointService.DEVICE_MANAGEMENT)
            .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodes.ACCOUNT_FOR_SERVICE_NOT_CREATED,
                "DM account id cannot be found for company with id [" + IdUtil.idAsString(companyId) + "]"));
    }

    /**
     * Resolves the key in one of two ways: AV is read from the company's AvM account id and never
     * from a service record, while every other service reads its stored record. A missing record
     * is logged as a warning and returned as empty, leaving the caller to decide whether that is
     * an error.
     */
    public Optional<String> getAccountKey(ByteString companyId, EndpointService service) {
        if (service == EndpointService.AV) {
            return Optional.of(companyService.getAvmAccountId(companyId));
        }
        Optional<CompanyServiceRecord> companyServiceRecord = getService(companyId, service);
        if (companyServiceRecord.isPresent()) {
            return Optional.of(companyServiceRecord.get().getAccountKey());
        }
        LOGGER.warn("Missing CompanyServiceRecord for company [{}] and service [{}].",
            IdUtil.idAsString(companyId), service);
        return Optional.empty();
    }

    /**
     * Same lookup, but the failure message names the service rather than the company.
     */
    public String getAccountKeyThrowIfNotExist(ByteString companyId, EndpointService service) {
        return getAccountKey(companyId, service)
            .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodes.ACCOUNT_FOR_SERVICE_NOT_CREATED,
                String.format("Account in product management service [%s] is not created.", service)));
    }

    /**
     * Builds the candidate list from the company's brand and asks ProductEndpointServiceMapper
     * which candidates belong to each stored service type. For example, an AVG company with
     * records for two services gets the union of the AVG candidates matched by either service, and
     * an edition matched by both appears once because the result is a set.
     */
    public Set<ProductEdition> getSupportedProducts(ByteString companyId) {
        List<CompanyServiceRecord> companyServiceRecords = companyServiceDao.getByCompanyId(companyId);
        Company company = companyService.get(companyId);

        List<ProductEdition> upfrontProductCodes =
            company.getBrand() == Brand.AVG ? NEW_UPFRONT_AVG_PRODUCTS : NEW_UPFRONT_PRODUCTS;

        return StreamEx.of(companyServiceRecords)
            .map(CompanyServiceRecord::getType)
            .flatCollection(service -> ProductEndpointServiceMapper.filterByService(service, upfrontProductCodes))
            .toSet();
    }

    /**
     * False when there is no active company, otherwise true exactly when a record for the service
     * exists.
     */
    public boolean isServiceEnabled(EndpointService service) {
        Optional<Company> companyOptional = companyService.getActiveCompanyIfExists();
        if (!companyOptional.isPresent()) {
            return false;
        }

        ByteString companyId = companyOptional.get().getId();
        Optional<CompanyServiceRecord> serviceRecordOptional = getService(companyId, service);
        return serviceRecordOptional.isPresent();
    }

    public boolean isServiceEnabled(ByteString companyId, EndpointService service) {
        Optional<CompanyServiceRecord> serviceRecordOptional = getService(companyId, service);
        return serviceRecordOptional.isPresent();
    }

    /**
     * Takes the id of the service record, not the company id.
     */
    public void removeService(ByteString id) {
        companyServiceDao.delete(id);
    }

    /**
     * Editions that ProductEdition.forEdition cannot map are dropped by mapPartial rather than
     * failing.
     */
    public Set<ProductEdition> getCompanyProducts(ByteString companyId) {
        return StreamEx.of(getServiceWithEditionByCompanyId(companyId))
            .map(CompanyServiceWithEdition::getEdition)
            .mapPartial(ProductEdition::forEdition)
            .toSet();
    }

    public List<CompanyServiceWithEdition> getServiceWithEditionByCompanyId(ByteString companyId) {
        return deviceServiceDao.getActiveCompanyEditions(companyId);
    }
}
