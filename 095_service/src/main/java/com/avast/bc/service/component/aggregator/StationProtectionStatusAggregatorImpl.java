/*
 * Builds a station's protection status by joining its installed products with the business
 * record's parsed status message and the station platform. The installed products are loaded
 * first, then the business record, and the status blob is parsed once and shared by every feature
 * check. Each installed product becomes a product view whose feature views carry safe,
 * installable, found and classifier values. The virus definitions view is added last. The two
 * injected lookup maps and the hidden feature set are only read here.
 */
package com.avast.bc.service.component.aggregator;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.product.model.FeatureView;
import com.avast.bc.product.model.ProductView;
import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.proto.AvastStatusAV.AvastFeaturesInfo;
import com.avast.bc.proto.AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo;
import com.avast.bc.proto.AvastStatusAV.AvastFirewallInfo;
import com.avast.bc.proto.AvastStatusAV.AvastProvidersInfo;
import com.avast.bc.proto.AvastStatusAV.AvastProvidersInfo.AvastProviderInfo;
import com.avast.bc.proto.AvastStatusAV.AvastStatus;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.avast.bc.service.component.station.StationReleaseInfoStore;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StationProtectionStatusAggregatorImpl implements StationProtectionStatusAggregator {
    private final static Logger LOGGER = LoggerFactory.getLogger(StationProtectionStatusAggregatorImpl.class);

    private final InstalledProductsRepository installedProductsRepository;
    private final StationReleaseInfoStore stationReleaseInfoStore;
    private final AvastBusinessManager avastBusinessManager;
    /**
     * License feature to shield provider type in the status message; features in this map are
     * judged by their provider entry.
     */
    private final Map<BCLicenseFeature, AvastProvidersInfo.AvastProviderInfo.ProviderType> mapAvastShieldsToFeatures;
    /**
     * License feature to feature type in the status message, consulted only for features absent
     * from the shield map.
     */
    private final Map<BCLicenseFeature, AvastFeaturesInfo.AvastFeatureInfo.FeatureType> mapAvastFeaturesToFeatures;
    /**
     * Features left out of every product's feature list.
     */
    private final Set<BCLicenseFeature> hiddenInternalFeatures;


    public StationProtectionStatusAggregatorImpl(InstalledProductsRepository installedProductsRepository, StationReleaseInfoStore stationReleaseInfoStore, AvastBusinessManager avastBusinessManager, Map<BCLicenseFeature, AvastProvidersInfo.AvastProviderInfo.ProviderType> mapAvastShieldsToFeatures, Map<BCLicenseFeature, AvastFeaturesInfo.AvastFeatureInfo.FeatureType> mapAvastFeaturesToFeatures, Set<BCLicenseFeature> hiddenInternalFeatures) {
        this.installedProductsRepository = installedProductsRepository;
        this.stationReleaseInfoStore = stationReleaseInfoStore;
        this.avastBusinessManager = avastBusinessManager;
        this.mapAvastShieldsToFeatures = mapAvastShieldsToFeatures;
        this.mapAvastFeaturesToFeatures = mapAvastFeaturesToFeatures;
        this.hiddenInternalFeatures = hiddenInternalFeatures;
    }


    @Override
    public StationProtectionStatus getStationProtectionStatus(Station station) {
        // A null station fails with IllegalArgumentException before any lookup.
        Preconditions.checkArgument(station != null, "Station must not be null.");
        List<ProductView> listOfProductView = new LinkedList<>();
        StationProtectionStatus status = new StationProtectionStatus();
        status.setStationId(station.getId());

        // Products are loaded before the business record check, so this lookup runs even when the
        // method returns early.
        InstalledProductsContainer installedProductsContainer = installedProductsRepository.getStationProducts(station);

        AvastBusiness avastBusiness = avastBusinessManager.getByStation(station);
        // Without a business record the status holds only the station id; products and the
        // definitions view stay unset.
        if (avastBusiness == null) {
            return status;
        }
        // Null when the record has no blob; a malformed blob throws BusinessConsoleException and
        // aborts the whole call.
        AvastStatus avastStatus = getAvastStatus(avastBusiness);

        for (Iterator<InstalledProduct> iter = installedProductsContainer.iterator(); iter.hasNext(); ) {
            InstalledProduct installedProduct = iter.next();

            // Null entries in the container are skipped and produce no product view.
            if (installedProduct != null) {
                ProductView productView = new ProductView();
                productView.setCode(installedProduct.getCode());
                productView.setName(installedProduct.getName());
                productView.setPlatform(installedProduct.getPlatform());

                List<FeatureView> listOfFeatureView = new LinkedList<>();


                // Features the product can offer are listed, not only the activated ones; found
                // marks which of them are activated.
                Collection<BCLicenseFeature> availableFeatures = installedProduct.asInstallableProduct().getFeatures();
                Collection<BCLicenseFeature> activatedFeatures = installedProduct.getFeatures();

                for (BCLicenseFeature available : availableFeatures) {
                    // Hidden features, and ALC_SHL_IDP while the behaviour shield toggle is off,
                    // are omitted from the list entirely rather than shown as inactive.
                    if (hiddenInternalFeatures.contains(available)) {
                        continue;
                    } else if (!BusinessConsoleFeature.BEHAVIOUR_SHIELD.isActive()
                            && available.equals(BCLicenseFeature.ALC_SHL_IDP)) {
                        continue;
                    }

                    String classifier = null;
                    boolean installable = false;
                    boolean found = activatedFeatures.contains(available);
                    // Features that are not activated always come out as not safe.
                    boolean safe = isSafeFeature(available, found, avastStatus);

                    // MAC leaves every feature non-installable; Windows server and workstation
                    // make all installable except SECURELINE and WEBREP; any other platform keeps
                    // the false default.
                    switch (station.getPlatform()) {
                        case MAC:
                            switch (available) {
                                default:
                                    installable = false;
                            }
                            break;
                        case WIN_SRV:
                        case WIN_WKS:
                            switch (available) {
                                case ALC_CMP_SECURELINE:
                                case ALC_CMP_WEBREP:
                                    installable = false;
                                    break;
                                default:
                                    installable = true;
                            }
                            break;
                    }

                    // Only the safe zone feature gets a classifier; every other feature view has
                    // null.
                    if (available == BCLicenseFeature.ALC_CMP_SFZONE) {
                        classifier = findSafeZoneClassifier(station.getPlatform(), avastBusiness);
                    }

                    listOfFeatureView.add(new FeatureView(available, available.getGroup(), safe, installable, found, classifier));
                }

                productView.setFeatures(listOfFeatureView);
                listOfProductView.add(productView);
            }
        }

        status.setProducts(listOfProductView);
        // The definitions view is built from both the station and its business record.
        status.setAbVirDefVer(stationReleaseInfoStore.compileVPSView(station, avastBusiness));

        return status;

    }

    /**
     * Derives the classifier from the record's product version string, parsed for the given
     * platform. It returns null when the record, the version string or the parsed version is null,
     * or when no zone matches; a parsed major of 12 yields "SFZONE_BROWSER" and 9 yields "SFZONE".
     */
    private String findSafeZoneClassifier(StationPlatform platform, AvastBusiness avastStatus) {
        String classifier = null;

        if (avastStatus == null) {
            return null;
        }

        if (avastStatus.getProductVer() == null) {
            return null;
        }

        ProductVersion version = ProductVersion.fromStationString(platform, avastStatus.getProductVer());

        if (version == null) {
            return null;
        }

        FeatureClassifierSafeZone safeZone = FeatureClassifierSafeZone.fromProductMajorVersion(version.getMajor());

        if (safeZone != null) {
            classifier = safeZone.name();
        }

        return classifier;
    }

    /**
     * Returns null when there is no blob, which isSafeFeature treats as not safe for mapped
     * features and the firewall.
     */
    private AvastStatus getAvastStatus(AvastBusiness avastBusiness) {
        AvastStatus avastStatus = null;
        ByteString statusBlob = avastBusiness.getStatusBlob();
        if (statusBlob == null) {
            return null;
        }

        try {
            avastStatus = AvastStatus.parseFrom(statusBlob);
        } catch (InvalidProtocolBufferException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
        }

        return avastStatus;

    }

    /**
     * Decides whether an activated feature is running. Checks go in order: shield map, feature
     * map, firewall, and the first that applies decides the result. A mapped feature is safe only
     * if its first matching entry has status started; a missing status, list or entry gives false.
     * For example, a feature in neither map that is not the firewall is safe whenever it is
     * installed, even with a null status.
     */
    private boolean isSafeFeature(BCLicenseFeature feature, boolean installed, AvastStatus avastStatus) {
        if (!installed) {
            return false;
        }

        {
            // A feature found in the shield map is settled here and never reaches the feature map
            // or firewall checks.
            AvastProviderInfo.ProviderType avastShield = mapAvastShieldsToFeatures.get(feature);

            if (avastShield != null) {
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

                // Only the first provider entry of the matching type counts; later entries of the
                // same type are ignored.
                for (AvastProviderInfo providerInfo : providerInfoCollection) {
                    if (avastShield == providerInfo.getType()) {
                        switch (providerInfo.getStatus()) {
                            case started:
                                return true;
                            default:
                                return false;
                        }
                    }
                }

                // The shield is mapped but the station reported no entry for it.
                return false;
            }
        }

        {
            AvastFeatureInfo.FeatureType avastFeature = mapAvastFeaturesToFeatures.get(feature);

            if (avastFeature != null) {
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

                // As with providers, the first entry with the matching type decides.
                for (AvastFeatureInfo featureInfo : featureInfoCollection) {
                    if (avastFeature == featureInfo.getType()) {
                        switch (featureInfo.getStatus()) {
                            case started:
                                return true;
                            default:
                                return false;
                        }
                    }
                }

                return false;
            }
        }

        // The firewall reports through its own status block instead of the provider or feature
        // lists.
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

        // Activated features with no status mapping are treated as safe.
        return true;
    }

}
