/*
 * Builds a station's protection status for display. It reads the station's product list, either
 * the locally overridden list or the regular one, and parses the station's stored status blob into
 * a protobuf status. It then turns each product's installable features into views marked found,
 * safe (running), editable and, for Safe Zone, a version-based classifier. The injected
 * collaborators and the hidden-feature set are set once in the constructor and only read
 * afterwards. If the station has no business record, only the station id and the two override
 * flags are filled in.
 */
package com.avast.bc.product.antivirus.component.aggregator;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.antivirus.AvastBusinessFeaturesMappingProvider;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.StationReleaseInfoStore;
import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.model.FeatureView;
import com.avast.bc.product.model.ProductView;
import com.avast.bc.proto.AvastStatusAV;
import com.avast.bc.proto.AvastStatusAV.AvastFeaturesInfo;
import com.avast.bc.proto.AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo;
import com.avast.bc.proto.AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType;
import com.avast.bc.proto.AvastStatusAV.AvastFirewallInfo;
import com.avast.bc.proto.AvastStatusAV.AvastProvidersInfo;
import com.avast.bc.proto.AvastStatusAV.AvastProvidersInfo.AvastProviderInfo;
import com.avast.bc.proto.AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType;
import com.avast.bc.station.model.Station;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StationProtectionStatusAggregatorImpl implements StationProtectionStatusAggregator {

    private static final Logger LOGGER = LoggerFactory.getLogger(StationProtectionStatusAggregatorImpl.class);

    private final InstalledProductsRepository installedProductsRepository;

    private final StationReleaseInfoStore stationReleaseInfoStore;

    private final AvastBusinessManager avastBusinessManager;

    private final StationOverridePolicyComponentsSupportChecker stationOverridePolicyComponentsSupportChecker;

    private final AvastBusinessFeaturesMappingProvider avastBusinessFeaturesMappingProvider;

    /**
     * Features removed from every product's view before any other check, matched with the set's
     * contains.
     */
    private final Set<BCLicenseFeature> hiddenInternalFeatures;

    /**
     * Only stores references; no argument is checked, so a missing collaborator shows up on first
     * use.
     */
    public StationProtectionStatusAggregatorImpl(
            InstalledProductsRepository installedProductsRepository,
            StationReleaseInfoStore stationReleaseInfoStore,
            AvastBusinessManager avastBusinessManager,
            StationOverridePolicyComponentsSupportChecker stationOverridePolicyComponentsSupportChecker,
            AvastBusinessFeaturesMappingProvider avastBusinessFeaturesMappingProvider,
            // Contains internal features that are never shown
            Set<BCLicenseFeature> hiddenInternalFeatures) {
        this.installedProductsRepository = installedProductsRepository;
        this.stationReleaseInfoStore = stationReleaseInfoStore;
        this.avastBusinessManager = avastBusinessManager;
        this.stationOverridePolicyComponentsSupportChecker = stationOverridePolicyComponentsSupportChecker;
        this.avastBusinessFeaturesMappingProvider = avastBusinessFeaturesMappingProvider;
        this.hiddenInternalFeatures = hiddenInternalFeatures;
    }

    @Override
    public StationProtectionStatus getStationProtectionStatus(Station station) {
        // A null station is rejected with IllegalArgumentException before any lookup.
        Preconditions.checkArgument(station != null, "Station must not be null.");
        List<ProductView> listOfProductView = new LinkedList<>();
        StationProtectionStatus status = new StationProtectionStatus();
        status.setStationId(station.getId());

        // This flag picks which product list is read. It also decides whether a mismatch between
        // reported and activated state makes a feature non-editable further down.
        final boolean overriddenComponents = station.getOverridePolicyComponents();
        final boolean overridePolicyComponentsSupported = stationOverridePolicyComponentsSupportChecker
                .isOverridePolicyComponentsSupported(station);
        status.setOverridePolicyComponents(overriddenComponents);
        status.setOverridePolicyComponentsSupported(overridePolicyComponentsSupported);

        InstalledProductsContainer installedProductsContainer;
        // If policy components override is on, use the product list overridden locally on the station
        if (overriddenComponents) {
            installedProductsContainer = installedProductsRepository.getStationOverriddenProducts(station);
        } else {
            installedProductsContainer = installedProductsRepository.getStationProducts(station);
        }

        // The product list is already loaded here but is dropped on this early return, which
        // leaves the products and virus definition version unset.
        AvastBusiness avastBusiness = avastBusinessManager.getByStation(station);
        if (avastBusiness == null) {
            return status;
        }

        // Null when the business record holds no blob; a null status later makes every
        // status-checked feature count as not running. A corrupt blob throws instead of producing
        // a partial result.
        AvastStatusAV.AvastStatus avastStatus = getAvastStatus(avastBusiness);

        // Iterate over all installed products
        for (Iterator<InstalledProduct> iter = installedProductsContainer.iterator(); iter.hasNext(); ) {
            InstalledProduct installedProduct = iter.next();
            // Null entries in the container are skipped without a view.
            if (installedProduct == null) {
                continue;
            }
            ProductView productView = new ProductView();
            productView.setCode(installedProduct.getCode());
            productView.setName(installedProduct.getName());
            productView.setPlatform(installedProduct.getPlatform());

            List<FeatureView> listOfFeatureView = new LinkedList<>();
            // Available features are what the product offers and activated features are those
            // enabled in the product record. Installed features are what the station's status
            // reports, the same for every product.
            Collection<BCLicenseFeature> availableFeatures = installedProduct.asInstallableProduct().getFeatures();
            Collection<BCLicenseFeature> activatedFeatures = installedProduct.getFeatures();
            Collection<BCLicenseFeature> installedFeatures = avastBusinessFeaturesMappingProvider.fromAvastStatus(avastStatus);

            // Views are added in the order the available features come, after the hidden and
            // non-installable ones are filtered out.
            for (BCLicenseFeature available : availableFeatures) {
                if (hiddenInternalFeatures.contains(available)) {
                    // skip internal features
                    continue;
                }

                if (!available.isInstallable()) {
                    // skip not installable features
                    continue;
                }

                final String classifier;

                // classifier is only resolved for the Safe Zone feature
                if (BusinessConsoleFeature.SFZONE_SEPPUKU.isActive() ||
                        available != BCLicenseFeature.ALC_CMP_SFZONE) {
                    classifier = null;
                } else {
                    // Reached only for the Safe Zone feature while the SFZONE_SEPPUKU toggle is
                    // off. A station product version with major 12 yields "SFZONE_BROWSER"; a
                    // missing or unparsable version yields null.
                    classifier = findSafeZoneClassifier(station.getPlatform(), avastBusiness);
                }

                // With this toggle on, "found" means the station reports the feature, so
                // uninstalled components appear as not found. With it off, "found" means the
                // feature is activated in the product record.
                if (BusinessConsoleFeature.STATION_DETAIL_PRODUCT_PAGE_SHOW_UNINSTALLED_COMPONENTS.isActive()) {
                    boolean found = installedFeatures.contains(available);
                    boolean safe = isSafeFeature(available, found, avastStatus);
                    // Only Windows stations get editable features, in both branches.
                    boolean installable = StationPlatform.isWindows(station.getPlatform());

                    // With override on, editing is allowed only when reported and activated agree.
                    // For example, found true and activated false gives installable false, as does
                    // found false and activated true.
                    if (overriddenComponents) {
                        boolean activated = activatedFeatures.contains(available);

                        // if feature is installed but not activated -> not editable
                        // if feature is activated and not installed -> not editable
                        installable = installable && found == activated;
                    }

                    listOfFeatureView.add(new FeatureView(available, available.getGroup(), safe, installable, found, classifier));
                } else {
                    // In this branch the override flag has no effect on editability.
                    boolean found = activatedFeatures.contains(available);
                    boolean safe = isSafeFeature(available, found, avastStatus);
                    boolean installable = StationPlatform.isWindows(station.getPlatform());
                    listOfFeatureView.add(new FeatureView(available, available.getGroup(), safe, installable, found, classifier));
                }
            }
            productView.setFeatures(listOfFeatureView);
            listOfProductView.add(productView);
        }

        status.setProducts(listOfProductView);
        // The virus definition view is compiled only on this path, where a business record exists.
        status.setAbVirDefVer(stationReleaseInfoStore.compileVPSView(station, avastBusiness));
        return status;
    }

    /**
     * Returns null at the first missing step: no business record, no product version string, an
     * unparsable version, or no matching classifier. The station's device platform selects how the
     * version string is parsed.
     */
    private String findSafeZoneClassifier(StationPlatform platform, AvastBusiness avastBusiness) {
        if (avastBusiness == null) {
            return null;
        }

        if (avastBusiness.getProductVer() == null) {
            return null;
        }

        ProductVersion version = ProductVersion.fromStationString(platform.getDevicePlatform(), avastBusiness.getProductVer());
        if (version == null) {
            return null;
        }

        FeatureClassifierSafeZone classifier = FeatureClassifierSafeZone.fromProductMajorVersion(version.getMajor());

        return classifier != null ? classifier.name() : null;
    }

    /**
     * Returns null when no blob is stored. A parse failure becomes a BusinessConsoleException with
     * the INVALID_GPB_DATA code, which aborts the whole aggregation.
     */
    private AvastStatusAV.AvastStatus getAvastStatus(AvastBusiness avastBusiness) {
        AvastStatusAV.AvastStatus avastStatus = null;
        ByteString statusBlob = avastBusiness.getStatusBlob();
        if (statusBlob == null) {
            return null;
        }

        try {
            avastStatus = AvastStatusAV.AvastStatus.parseFrom(statusBlob);
        } catch (InvalidProtocolBufferException e) {
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
        }
        return avastStatus;
    }

    /**
     * A feature counts as safe only when installed and its reported state is running. The mapping
     * order is provider first, then feature type, then the firewall special case. An installed
     * feature that matches none of these is considered safe because there is no status to check.
     */
    private boolean isSafeFeature(BCLicenseFeature feature, boolean installed,
                                  AvastStatusAV.AvastStatus avastStatus) {
        if (!installed) {
            // Not installed components are not safe.
            return false;
        }

        // The provider mapping takes priority, so a feature with a provider mapping is judged only
        // by provider status, even if it also maps to a feature type.
        Optional<ProviderType> maybeProviderType = avastBusinessFeaturesMappingProvider.toProvider(feature);
        if (maybeProviderType.isPresent()) {
            if (avastStatus == null) {
                return false;
            }

            AvastProvidersInfo providersInfo = avastStatus.getProvidersInfoData();
            if (providersInfo == null) {
                return false;
            }

            Collection<AvastProviderInfo> providerInfoCollection = providersInfo.getAvastProviderInfoList();
            if (providerInfoCollection == null) {
                return false;
            }

            ProviderType providerType = maybeProviderType.get();
            // The first provider entry with the same type decides the result; later entries of
            // that type are never looked at, and no matching entry means not safe.
            for (AvastProviderInfo providerInfo : providerInfoCollection) {
                if (providerType == providerInfo.getType()) {
                    // Only the started status counts as running; every other status value yields
                    // false.
                    switch (providerInfo.getStatus()) {
                        case started:
                            return true;
                        default:
                            return false;
                    }
                }
            }

            return false;
        } else {
            Optional<FeatureType> maybeFeatureType = avastBusinessFeaturesMappingProvider.toFeature(feature);
            if (maybeFeatureType.isPresent()) {
                if (avastStatus == null) {
                    return false;
                }

                AvastFeaturesInfo featuresInfo = avastStatus.getFeaturesInfoData();
                if (featuresInfo == null) {
                    return false;
                }

                Collection<AvastFeatureInfo> featureInfoCollection = featuresInfo.getAvastFeatureInfoList();
                if (featureInfoCollection == null) {
                    return false;
                }

                FeatureType featureType = maybeFeatureType.get();
                // Same rule as for providers: the first entry whose type matches decides, and only
                // started counts as safe.
                for (AvastFeatureInfo featureInfo : featureInfoCollection) {
                    if (featureType == featureInfo.getType()) {
                        switch (featureInfo.getStatus()) {
                            case started:
                                return true;
                            default:
                                return false;
                        }
                    }
                }

                return false;
            } else {
                // The firewall has no provider or feature mapping of its own and is judged by the
                // separate firewall info block.
                if (feature == BCLicenseFeature.ALC_CMP_FW) {
                    if (avastStatus == null) {
                        return false;
                    }

                    AvastFirewallInfo firewallInfo = avastStatus.getFirewallInfoData();
                    if (firewallInfo == null) {
                        return false;
                    }

                    switch (firewallInfo.getStatus()) {
                        case started:
                            return true;
                        default:
                            return false;
                    }
                }
            }
        }

        // Reached for installed features that have no provider or feature mapping and are not the
        // firewall.
        return true;
    }
}
