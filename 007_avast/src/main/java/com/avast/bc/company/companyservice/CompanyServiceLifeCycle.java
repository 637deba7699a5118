/*
 * Creates and removes a company's accounts in the external device services, one per gateway in the
 * registry, and keeps the local service records in step through CompanyServicesService. Creation
 * calls each gateway with the company's name, region, origin, brand and shard metadata, then
 * stores the returned account key. Removal deletes the local record first and publishes a
 * CompanyServiceRemovedEvent carrying it; the asynchronous handler below then closes the remote
 * account. The constructor subscribes the instance to the event bus, which is what routes those
 * events back to it.
 */
package com.avast.bc.company.companyservice;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.dao.CompanyServiceRecord;
import com.avast.bc.company.companyservice.event.CompanyServiceRemovedEvent;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.device.ServiceAccount;
import com.avast.bc.device.impl.DeviceServiceGatewayRegistry;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to control lifecycle of the companies, register it in services etc.
 */
@Named
public class CompanyServiceLifeCycle {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompanyServiceLifeCycle.class);

    private final EventBus eventBus;
    private final CompanyService companyService;
    private final CompanyServicesService companyServicesService;
    private final DeviceServiceGatewayRegistry gatewayRegistry;

    @Inject
    public CompanyServiceLifeCycle(EventBus eventBus, CompanyService companyService,
        CompanyServicesService companyServicesService,
        DeviceServiceGatewayRegistry gatewayRegistry) {
        this.eventBus = eventBus;
        this.companyService = companyService;
        this.companyServicesService = companyServicesService;
        this.gatewayRegistry = gatewayRegistry;

        // Without this subscription handleRemoveService would never run and remote accounts would
        // stay open after removeAccount.
        this.eventBus.subscribe(this);
    }

    /**
     * Returns the accounts in gateway registry order; each one is recorded immediately after its
     * gateway creates it, and addService also stores the AV key on the company.
     */
    public List<ServiceAccount> createServiceAccounts(ByteString companyId) {
        List<ServiceAccount> serviceAccounts = new ArrayList<>();
        Company company = companyService.get(companyId);
        for (DeviceServiceGateway gateway : gatewayRegistry.getAllGateways()) {
            ServiceAccount account = gateway.createAccount(company.getName(),
                company.getRegion(), company.getOrigin().getName(),
                company.getBrand().name(),
                GatewayCreateAccountMetadataFactory.metadata(company));
            serviceAccounts.add(account);
            companyServicesService.addService(account.getType(), companyId, account.getAccountKey());
        }

        return serviceAccounts;
    }

    /**
     * Gateways with no stored record for this company are skipped, so calling this again after a
     * removal publishes nothing.
     */
    public void removeAccount(ByteString companyId) {
        for (DeviceServiceGateway gateway : gatewayRegistry.getAllGateways()) {

            Optional<CompanyServiceRecord> maybeServiceRecord = companyServicesService.getService(companyId, gateway.serviceType());
            if (maybeServiceRecord.isPresent()) {
                CompanyServiceRecord record = maybeServiceRecord.get();
                companyServicesService.removeService(record.getId());
                // The event carries the deleted record, so its service type and account key stay
                // available after the row is gone.
                eventBus.publish(new CompanyServiceRemovedEvent(record));
            }
        }
    }

    /**
     * Runs asynchronously off the event bus and picks the gateway by the removed record's service
     * type.
     */
    @AsyncSubscriber(id = "companyservice.remove")
    public void handleRemoveService(CompanyServiceRemovedEvent event) {
        DeviceServiceGateway gateway = gatewayRegistry.getGateway(event.getServiceType());

        gateway.closeAccount(event.getServiceAccountKey());
    }
}
