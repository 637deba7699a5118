/*
 * Builds the Windows agent installer package description for a company; the bean is active in
 * every profile except on-premise. It resolves the company's brand and turns subscribed license
 * products into product editions. It then assembles an InstallationRequest from fixed platform,
 * build, package and installer settings plus the policy, group and competitor-removal options, and
 * adds AV, VPN and patch services according to the editions and the company's enabled services.
 * InstallationPackageService turns the request into a download URL, which is paired with the
 * configured install arguments and a brand-dependent product identifier.
 */
package com.avast.bc.remotedeployment.impl;

import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.ProductEndpointServiceMapper;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.AvInstallationRequest;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.PatchInstallationRequest;
import com.avast.bc.product.installation.VpnInstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.remotedeployment.AgentInstallationPackageProvider;
import com.avast.bc.remotedeployment.config.settings.RemoteDeploymentSettings;
import com.avast.bc.remotedeployment.model.db.json.DeploymentProductPackage;
import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
public class CloudRemoteDeploymentAgentPackageProvider implements AgentInstallationPackageProvider {

    private final InstallationPackageService installationPackageService;
    private final RemoteDeploymentSettings settings;
    private final CompanyServicesService companyServicesService;
    private final BrandResolver brandResolver;

    @Inject
    public CloudRemoteDeploymentAgentPackageProvider(
            InstallationPackageService installationPackageService,
            RemoteDeploymentSettings settings,
            CompanyServicesService companyServicesService,
            BrandResolver brandResolver
    ) {
        this.installationPackageService = installationPackageService;
        this.settings = settings;
        this.companyServicesService = companyServicesService;
        this.brandResolver = brandResolver;
    }

    @Override
    public DeploymentProductPackage installationPackageUrlAgent(ByteString companyId, RemoteDeploymentInstallerParameters installerParameters) {
        var brand = brandResolver.resolveByCompanyId(companyId);

        // A null subscription list stays null and skips the product block below, while an empty
        // list yields an empty, non-null edition list that still enters it. mapPartial silently
        // drops any product code that forLicenseProduct cannot map, so two subscriptions with one
        // unknown code give a one-element list.
        List<ProductEdition> productCodes = installerParameters.getProductSubscriptionStatuses() == null ? null
                : StreamEx.of(installerParameters.getProductSubscriptionStatuses())
                .mapPartial(it -> ProductEdition.forLicenseProduct(it.getProductCode()))
                .collect(Collectors.toList());

        // Platform, build type, package type, installer type, silent-install addon and embedded
        // configuration are fixed; only policy, group and competitor removal come from the
        // parameters.
        var builder = InstallationRequest.newBuilderWithCompany(companyId)
                .onPlatform(DevicePlatform.WIN)
                .ofEdition(BuildType.RELEASE)
                .brandedAs(brand)
                .onPackageType(PackageType.EXE)
                .ofType(InstallerType.FULL)
                .withAddons(Arrays.asList(AdditionalInstallerProduct.SILENT_INSTALLATION))
                .configurationType(ConfigurationType.EMBEDDED)
                .withSettingId(installerParameters.getPolicyId())
                .withGroupId(installerParameters.getGroupId())
                .withCompetitiveUninstall(installerParameters.getRemoveCompetitiveAV());

        if (productCodes != null) {
            var serviceProduct = ProductEndpointServiceMapper.getServiceProduct(EndpointService.AV, productCodes);
            // The AV service gets the product picked for AV from the editions, or null when none
            // matches.
            builder.withService(new AvInstallationRequest(serviceProduct.orElse(null), false, BuildType.RELEASE));
            builder.withProducts(productCodes);

            // VPN is added only when EDITION_3 is among the editions and the company has the VPN
            // service enabled; with a null edition list this check is never reached.
            if (productCodes.contains((ProductEdition.EDITION_3)) &&
                    companyServicesService.isServiceEnabled(EndpointService.VPN)) {
                builder.withService(VpnInstallationRequest.DEFAULT);
            }
        }

        // Patch is decided independently of subscriptions, so it is added even when no product
        // editions were given.
        if (companyServicesService.isServiceEnabled(EndpointService.PATCH)) {
            builder.withService(PatchInstallationRequest.DEFAULT);
        }

        InstallationRequest installationRequest = builder.build();

        String downloadLink = installationPackageService.installationPackageUrlAgent(installationRequest);
        // The install arguments come from a single setting, used for both brands.
        String installArguments = settings.getAvastAntivirusProductInstallArguments();

        // AVG maps to AVG_ANTIVIRUS, and every other brand maps to AVAST_ANTIVIRUS.
        ProductLookupIdentifier product = brand == Brand.AVG ? ProductLookupIdentifier.AVG_ANTIVIRUS : ProductLookupIdentifier.AVAST_ANTIVIRUS;

        return DeploymentProductPackage.builder().withUrl(downloadLink).withArguments(installArguments).withProduct(product).build();
    }
}
