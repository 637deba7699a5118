/*
 * Balances active device services against licensed seats for each product edition. Seat counts
 * come from the edition's license usage with trials included. The count of seats whose edition is
 * already suspended, from ProductSeatsUsageCounter, is subtracted from the seats used. Suspension
 * takes as many suspendable services as there are missing seats, newest version first. Enabling
 * takes suspended services up to the number of free seats, oldest version first.
 */
package com.avast.bc.billing.entitlement;

import com.avast.bc.billing.entitlement.impl.ProductSeatsUsageCounter;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.ProductEdition;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ProductLicenseEntitlement {

    private final ProductService productService;
    private final ProductLicenseService productLicenseService;
    private final DeviceServicesService deviceServicesService;
    private final ProductSeatsUsageCounter productSeatsUsageCounter;

    @Inject
    public ProductLicenseEntitlement(ProductService productService,
                                     ProductLicenseService productLicenseService,
                                     DeviceServicesService deviceServicesService,
                                     ProductSeatsUsageCounter productSeatsUsageCounter) {

        this.productService = productService;
        this.productLicenseService = productLicenseService;
        this.deviceServicesService = deviceServicesService;
        this.productSeatsUsageCounter = productSeatsUsageCounter;
    }

    /**
     * Every edition of the company is handled with no device restriction, so all services of that
     * edition are candidates; the chosen services are activated one by one.
     */
    public void enableEntitledEditions(ByteString companyId) {
        Set<ProductEdition> companyEditions = productService.getCompanyEditions(companyId);
        if(companyEditions.isEmpty()) {
            return;
        }
        companyEditions.forEach(edition -> {
            Collection<DeviceServiceRecord> servicesToEnable = getDeviceServicesToEnable(companyId, edition, null);
            servicesToEnable.forEach(it -> {
                deviceServicesService.activateService(companyId, it.getDeviceId(), edition);
            });
        });

    }

    /**
     * Considers all services of the edition; the overload below restricts the candidates to the
     * given devices.
     */
    public void deactivateEditionIfExceeds(ByteString companyId, ProductEdition endpointServiceEdition) {
        Collection<DeviceServiceRecord> servicesToSuspend = getDeviceServicesToSuspend(companyId, endpointServiceEdition, null);
        servicesToSuspend.forEach(deviceServiceRecord ->
                deviceServicesService.suspendDeviceService(deviceServiceRecord, false));
    }

    public void deactivateEditionIfExceeds(ByteString companyId, ProductEdition endpointServiceEdition, Collection<ByteString> changedDeviceIds) {
        Collection<DeviceServiceRecord> servicesToSuspend = getDeviceServicesToSuspend(companyId, endpointServiceEdition, changedDeviceIds);
        servicesToSuspend.forEach(deviceServiceRecord ->
                deviceServicesService.suspendDeviceService(deviceServiceRecord, false));
    }

    /**
     * Example: 12 seats used, 2 already suspended and 8 max seats give 12 - 2 - 8 = 2 services to
     * suspend. With 4 already suspended the result is 0, and nothing is fetched.
     */
    private Collection<DeviceServiceRecord> getDeviceServicesToSuspend(ByteString companyId, ProductEdition productEdition, @Nullable Collection<ByteString> changedDeviceIds) {
        ProductLicenseUsage licenseUsage = productLicenseService.getLicenseUsage(companyId, productEdition, true);
        // If usage is not exceeded, nothing is suspended, whatever the suspended-seat count is.
        if(!licenseUsage.usageExceeded()) {
            return Collections.emptySet();
        }

        int devicesWithAlreadySuspendedProductCount = productSeatsUsageCounter.numberOfSeatsWithSuspendedEdition(companyId, productEdition);
        int numberOfMissingLicenses = Math.max(licenseUsage.getSeatsUsed() - devicesWithAlreadySuspendedProductCount - licenseUsage.getMaxSeats(), 0);
        if (numberOfMissingLicenses == 0) {
            return Collections.emptyList();
        }

        // Records fetched by device id use the edition's endpoint service; the filter below keeps
        // only records of this exact edition.
        Collection<DeviceServiceRecord> services = changedDeviceIds == null
                ? deviceServicesService.getByCompanyAndEdition(companyId, productEdition)
                : deviceServicesService.getServiceRecords(changedDeviceIds, productEdition.getEndpointService());

        return services.stream()
                .filter(it -> Objects.equals(it.getEdition(), productEdition))
                .filter(it -> it.getStatus().isSuspendable())
                .sorted(new DeviceServicesToSuspendComparator())
                .limit(numberOfMissingLicenses)
                .collect(Collectors.toList());
    }

    /**
     * Example: 10 max seats, 12 seats used and 4 already suspended give 10 - (12 - 4) = 2 services
     * to re-enable. If none are suspended, the method returns before any usage math.
     */
    private Collection<DeviceServiceRecord> getDeviceServicesToEnable(ByteString companyId, ProductEdition productEdition, @Nullable List<ByteString> changedDeviceIds) {
        ProductLicenseUsage licenseUsage = productLicenseService.getLicenseUsage(companyId, productEdition, true);
        int devicesWithAlreadySuspendedEditionCount = productSeatsUsageCounter.numberOfSeatsWithSuspendedEdition(companyId, productEdition);
        if (devicesWithAlreadySuspendedEditionCount == 0) {
            return Collections.emptyList();
        }
        int numberOfLicensedToAssign = Math.max(licenseUsage.getMaxSeats() - (licenseUsage.getSeatsUsed() - devicesWithAlreadySuspendedEditionCount), 0);
        if (numberOfLicensedToAssign == 0) {
            return Collections.emptyList();
        }

        Collection<DeviceServiceRecord> services = changedDeviceIds == null
                ? deviceServicesService.getByCompanyAndEdition(companyId, productEdition)
                : deviceServicesService.getServiceRecords(changedDeviceIds, productEdition.getEndpointService());

        return services.stream()
                .filter(it -> Objects.equals(it.getEdition(), productEdition))
                .filter(it -> Objects.equals(it.getStatus(), ServiceStatus.SUSPENDED))
                .sorted(new DeviceServicesToSuspendComparator().reversed())
                .limit(numberOfLicensedToAssign)
                .collect(Collectors.toList());
    }

}
