/*
 * Keeps a company's VPN license at the provider in step with its product licenses, and installs or
 * removes the VPN service on devices when their AV edition changes. License-file events for a
 * company reach updateLicense. It needs an existing VPN service record, picks the longest-lived
 * EDITION_3 product license through retrieveLicense, and then either pushes that license to the
 * VpnProvider or deletes the provider license. Edition-change events go to installOrUnInstallVpn,
 * which checks the device's agent policy through isVpnEnabledInSettings before installing.
 */
package com.avast.bc.vpn;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.AgentSettingResolver;
import com.avast.bc.device.DeviceManagementPolicySettings;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.event.DeviceServiceEditionChangedEvent;
import com.avast.bc.event.LicenseFileChanged;
import com.avast.bc.event.LicenseFileInitialized;
import com.avast.bc.product.installation.VpnInstallationRequest;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.platform.license.model.ProductLicense;
import com.avast.dm.model.EndpointService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Comparator;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
public class VpnLicenseService {
    private final static Logger LOGGER = LoggerFactory.getLogger(VpnLicenseService.class);

    private final EventBus eventBus;
    private final VpnProvider vpnProvider;
    private final DeviceServicesService deviceServicesService;
    private final CompanyServicesService companyServicesService;
    private final ProductLicenseService productLicenseService;
    private final AgentSettingResolver agentSettingResolver;
    private final DeviceManagementPolicySettings deviceManagementPolicySettings;

    @Inject
    public VpnLicenseService(
        EventBus eventBus,
        VpnProvider vpnProvider,
        DeviceServicesService deviceServicesService,
        CompanyServicesService companyServicesService,
        ProductLicenseService productLicenseService,
        AgentSettingResolver agentSettingResolver,
        DeviceManagementPolicySettings deviceManagementPolicySettings
    ) {
        this.eventBus = eventBus;
        this.vpnProvider = vpnProvider;
        this.deviceServicesService = deviceServicesService;
        this.companyServicesService = companyServicesService;
        this.productLicenseService = productLicenseService;
        this.agentSettingResolver = agentSettingResolver;
        this.deviceManagementPolicySettings = deviceManagementPolicySettings;

        // Registering last means every field is assigned before the bus can deliver an event to
        // this instance.
        this.eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void installOrUnInstallVpn(DeviceServiceEditionChangedEvent event) {
        // Only AV edition changes matter; a change to any other endpoint service, including VPN
        // itself, is ignored.
        if (event.getEndpointService() != EndpointService.AV) {
            return;
        }

        var deviceId = event.getDeviceId();

        // Installing needs both the target edition EDITION_3 and the policy's VPN install flag,
        // while moving away from EDITION_3 uninstalls regardless of settings.
        if (event.getNewEdition() == ProductEdition.EDITION_3 && isVpnEnabledInSettings(deviceId)) {
            deviceServicesService.installService(event.getCompanyId(), deviceId, VpnInstallationRequest.DEFAULT);
        }

        if (event.getOldEdition() == ProductEdition.EDITION_3) {
            deviceServicesService.uninstallService(event.getCompanyId(), deviceId, EndpointService.VPN);
        }
    }

    /**
     * Both license-file events lead to the same company-wide refresh.
     */
    @AsyncSubscriber(id = "vpn.license.initialized", handle = LicenseFileInitialized.class)
    public void handleNewLicense(LicenseInitializedEvent event) {
        updateLicense(event.getCompanyId());
    }

    @AsyncSubscriber(id = "vpn.license.changed", handle = LicenseFileChanged.class)
    public void handleLicenseChanged(LicenseChangedEvent event) {
        updateLicense(event.getCompanyId());
    }

    public void updateLicense(ByteString companyId) {
        var maybeServiceRecord = companyServicesService.getService(companyId, EndpointService.VPN);

        // Does nothing when the company has no VPN service record, because the provider account
        // key comes from that record.
        if (!maybeServiceRecord.isPresent()) {
            LOGGER.debug("No VPN service for companyId [{}]", IdUtil.idAsString(companyId));
            return;
        }

        Optional<License> maybeLicense = retrieveLicense(companyId);

        // Any missing piece, either no EDITION_3 license or no external id, deletes the provider
        // license for the account so an outdated one is not left behind.
        if (!maybeLicense.isPresent()) {
            LOGGER.debug("No suitable license for companyId [{}]", IdUtil.idAsString(companyId));
            var serviceRecord = maybeServiceRecord.get();
            vpnProvider.deleteLicense(serviceRecord.getAccountKey());
        } else {
            var license = maybeLicense.get();

            LOGGER.debug("Company with id [{}] has license [{}]", IdUtil.idAsString(companyId), license);

            String accountKey = maybeServiceRecord.get().getAccountKey();
            vpnProvider.updateLicense(accountKey, license);
        }
    }

    private Optional<License> retrieveLicense(ByteString companyId) {
        ProductLicenseUsage licenseUsage = productLicenseService.getLicenseUsage(companyId, ProductEdition.EDITION_3, false);
        // Chooses the license that expires last: of two licenses expiring at 100 and 200, the one
        // at 200 wins. An empty list yields empty.
        Optional<ProductLicense> maybeProductLicenseWithVpn = licenseUsage.getLicenses().stream()
            .max(Comparator.comparing(ProductLicense::getExpirationTimestamp));

        if (!maybeProductLicenseWithVpn.isPresent()) {
            LOGGER.debug("No product license for companyId [{}]", IdUtil.idAsString(companyId));
            return Optional.empty();
        }

        var productLicenseWithVpn = maybeProductLicenseWithVpn.get();

        // The wallet key is the company's external license id, looked up separately from the
        // chosen product license; the License pairs it with that product license's id as the
        // container id.
        var maybeExternalId = productLicenseService.getExternalLicenseId(companyId);

        if (!maybeExternalId.isPresent()) {
            LOGGER.debug("No walletKey for companyId [{}]", IdUtil.idAsString(companyId));
            return Optional.empty();
        }

        return Optional.of(new License(maybeExternalId.get(), productLicenseWithVpn.getId()));
    }

    private boolean isVpnEnabledInSettings(ByteString deviceId) {
        var maybeAgentSettingId = agentSettingResolver.getAgentSettingId(deviceId);
        // A device with no resolved agent setting is treated as not wanting VPN.
        if (!maybeAgentSettingId.isPresent()) {
            return false;
        }

        var settingValue = deviceManagementPolicySettings.getSettingValue(maybeAgentSettingId.get());

        var installVpn = settingValue.getServices().getVpn().getInstall();

        // The install flag is a boxed Boolean, and null counts as false.
        return installVpn != null && installVpn;
    }

    /**
     * Mutable holders carrying only the company id, with a no-arg constructor and a setter; each
     * carries its own event id.
     */
    @EventId("vpn.event.licenseInitialized")
    public final static class LicenseInitializedEvent {
        private ByteString companyId;

        public ByteString getCompanyId() {
            return companyId;
        }

        public void setCompanyId(ByteString companyId) {
            this.companyId = companyId;
        }
    }

    @EventId("vpn.event.licenseChanged")
    public final static class LicenseChangedEvent {
        private ByteString companyId;

        public ByteString getCompanyId() {
            return companyId;
        }

        public void setCompanyId(ByteString companyId) {
            this.companyId = companyId;
        }
    }
}
