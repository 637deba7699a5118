/*
 * Installs each given product edition on one device so that the device's services match its
 * editions. For every edition it fetches the company's account key for that edition's service and
 * looks up the device's settings for the same service. It then turns the edition into an
 * installation configuration and requests installation for that single device.
 */
package com.avast.bc.device.impl;

import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.connector.ServiceInstallationService;
import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.product.installation.EditionToRequestMapper;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.sharding.model.ShardAwareId;
import com.google.protobuf.ByteString;

import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class DeviceMigrationEditionSynchronizer {

    private final CompanyServicesService companyServicesService;

    private final ServiceInstallationService serviceInstallationService;

    private final DevicePolicyService devicePolicyService;

    public DeviceMigrationEditionSynchronizer(
        CompanyServicesService companyServicesService,
        ServiceInstallationService serviceInstallationService,
        DevicePolicyService devicePolicyService
    ) {
        this.companyServicesService = companyServicesService;
        this.serviceInstallationService = serviceInstallationService;
        this.devicePolicyService = devicePolicyService;
    }

    public void setCorrectEditionForServices(ByteString companyId, ByteString deviceId, Set<ProductEdition> editions) {
        // Editions are handled one at a time, and an empty set does nothing. If a lookup or
        // install throws, the remaining editions are skipped, while installs already requested for
        // earlier editions stay requested.
        for (ProductEdition edition : editions) {

            String accountKey = companyServicesService.getAccountKeyThrowIfNotExist(companyId, edition.getEndpointService());

            // When the device has no settings for the service, null is passed on to the
            // configuration.
            ShardAwareId settings = devicePolicyService.getDeviceSettings(deviceId, edition.getEndpointService()).orElse(null);
            ServiceInstallationConfiguration serviceConfiguration = EditionToRequestMapper.fromEdition(edition)
                .toConfiguration(accountKey, settings);

            serviceInstallationService.installService(Set.of(deviceId), edition.getEndpointService(), serviceConfiguration);
        }
    }
}
