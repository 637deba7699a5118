package com.avast.bc.product.antivirus.status;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.product.antivirus.AvastBusinessFeaturesMappingProvider;
import com.avast.bc.product.antivirus.ReleaseCheckerAndMarker;
import com.avast.bc.product.antivirus.event.ProductAntivirusFeatureChangedEvent;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.out.AvastConfirm;
import com.avast.bc.product.antivirus.model.status.AvastStatus;
import com.avast.bc.product.antivirus.model.status.AvastStatusInfo;
import com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo;
import com.avast.bc.product.antivirus.model.status.firewall.FirewallStatus;
import com.avast.bc.product.antivirus.model.status.provider.AvastProviderInfo;
import com.avast.bc.product.antivirus.model.status.provider.ProviderStatus;
import com.avast.bc.proto.AvastStatusAV;
import com.avast.bc.station.model.Station;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.util.StringUtil;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This stage solves avast status info "part".
 * It check if revision has been increased and if yes, it requests an update - avast status info update.
 * This stage updates data of status info.
 */
@Named
public class StatusInfoStage extends StatusStageAbstract {

    private static Logger LOGGER = LoggerFactory.getLogger(StatusInfoStage.class);
    private final ReleaseCheckerAndMarker releaseCheckerAndMarker;
    private final AvastBusinessFeaturesMappingProvider featuresMappingProvider;
    private final EventBus eventBus;

    @Inject
    public StatusInfoStage(ReleaseCheckerAndMarker releaseCheckerAndMarker, AvastBusinessFeaturesMappingProvider featuresMappingProvider, EventBus eventBus) {
        this.releaseCheckerAndMarker = releaseCheckerAndMarker;
        this.featuresMappingProvider = featuresMappingProvider;
        this.eventBus = eventBus;
    }

    /**
     * Check if revision of avast status info is different from revision of saved avast business status info (db), if yes, then update is needed.
     * @param avastStatus - avast status
     * @param station
     * @return true = needs update (req/resp), false = does not need update
     */
    @Override
    public boolean isUpdateNeeded(AvastStatus avastStatus, AvastBusiness station) {

        // new station - we want information
        if (avastStatus.getRevisionStatusInfo() == null) {
            // A request without a status info revision comes from a new station, so the full
            // status info is always requested.
            return true;
        }

        // old station - the one from request or old agent - the one from vdb
        if (station.getRevisionStatusInfo() == -1) {
            // A stored revision of -1 means this station has no status info revision yet, so one
            // is requested whatever the agent sent.
            return true;
        }

        // Any difference triggers an update, not only an increase. An agent that reports a lower
        // revision than the stored one is asked again too.
        if (!avastStatus.getRevisionStatusInfo().equals(station.getRevisionStatusInfo())) {
            return true;
        }
        return false;
    }

    /**
     * Check if there is info update present in status.
     * @param avastStatus
     * @return true it there is update present.
     */
    @Override
    public boolean isUpdatePresent(AvastStatus avastStatus) {
        // Both the revision and the status info body must be present. A revision sent without a
        // body does not count as an update.
        if (avastStatus.getRevisionStatusInfo() == null) {
            return false;
        }
        if (avastStatus.getStatusInfo() == null) {
            return false;
        }
        return true;
    }

    /**
     * Set avast status info revision of a copy of the station from request.
     * @param request
     * @param station
     * @return updated station.
     */
    @Override
    public AvastBusiness updateRevision(AvastStatus request, AvastBusiness station) {
        // The revision is set on a new AvastBusiness built from the given station, not on the
        // station passed in.
        AvastBusiness changedStation = new AvastBusiness(station);
        changedStation.setRevisionStatusInfo(request.getRevisionStatusInfo());
        return changedStation;
    }

    /**
     * Form confirm request for avast status info update.
     * @param request
     * @param responseBuilder
     * @return
     */
    @Override
    public AvastConfirm.Builder requestForUpdate(AvastStatus request, AvastConfirm.Builder responseBuilder) {
        // Falls back to revision 0 when the request carries no revision, for example from a new
        // station.
        long revisionToGet = 0;
        if (request.getRevisionStatusInfo() != null) {
            revisionToGet = request.getRevisionStatusInfo();
        }
        return AvastConfirm.newBuilder(responseBuilder)
                .withRequestStatusInfo(revisionToGet);
    }

    /**
     * Process update of avast status info
     * @param avastStatus
     * @param station
     * @param device
     * @return
     */
    @Override
    public AvastBusiness processChangingUpdate(AvastStatus avastStatus, AvastBusiness station, Station device) {

        // Changes go to a new AvastBusiness built from station. The passed station keeps its
        // previous status blob, which notifyChangedFeatures relies on below.
        AvastBusiness changedStation = new AvastBusiness(station);

        // The shields are reset only when a provider list is sent. If the list is absent, every
        // stored shield state is kept. If it is present, any shield missing from it ends up false.
        if (avastStatus.getStatusInfo().getProvidersInfoData() != null && avastStatus.getStatusInfo().getProvidersInfoData().getProvidersList() != null) {

            // initialize shields to false
            changedStation.setFileShieldState(false);
            changedStation.setMailShieldState(false);
            changedStation.setWebShieldState(false);
            changedStation.setBehaviourShieldState(false);
            changedStation.setSecdnsShieldState(false);
            changedStation.setWebcamShieldState(false);
            changedStation.setSharepointShieldState(false);
            changedStation.setExchangeShieldState(false);

            // iterate through list of providers in status and set state of shields - from status message
            for (AvastProviderInfo providerInfo : avastStatus.getStatusInfo().getProvidersInfoData().getProvidersList()) {

                if (providerInfo.getType() == null) {
                    continue;
                }
                // Any provider status other than STARTED counts as a disabled shield.
                boolean boolValue = providerInfo.getStatus() == ProviderStatus.STARTED;
                // Provider types with no case here leave every shield untouched.
                switch (providerInfo.getType()) {

                    case FILE_SYSTEM_SHIELD:
                        changedStation.setFileShieldState(boolValue);
                        break;

                    case EMAIL_SHIELD:
                        changedStation.setMailShieldState(boolValue);
                        break;

                    case WEB_SHIELD:
                        changedStation.setWebShieldState(boolValue);
                        break;

                    case BEHAVIOR_SHIELD:
                        changedStation.setBehaviourShieldState(boolValue);
                        break;

                    case SECURE_DNS_SHIELD:
                        changedStation.setSecdnsShieldState(boolValue);
                        break;

                    case WEBCAM_SHIELD:
                        changedStation.setWebcamShieldState(boolValue);
                        break;
                    case SHAREPOINT_SHIELD:
                        changedStation.setSharepointShieldState(boolValue);
                        break;
                    case EXCHANGE_SHIELD :
                        changedStation.setExchangeShieldState(boolValue);
                        break;
                }
            }
        }

        // Each block below overwrites a field only when the agent sent it. A null value keeps what
        // the station already had.
        if (avastStatus.getStatusInfo().getFirewallInfoData() != null && avastStatus.getStatusInfo().getFirewallInfoData().getStatus() != null) {
            changedStation.setFirewallShieldState(avastStatus.getStatusInfo().getFirewallInfoData().getStatus() == FirewallStatus.STARTED);
        }

        if (avastStatus.getStatusInfo().getUpdateInfoData() != null && avastStatus.getStatusInfo().getUpdateInfoData().getCurrentDefsVer() != null) {
            // Version strings pass through StringUtil.trimcrop with a limit of 255. The GUID below
            // uses a limit of 100.
            changedStation.setVirDefVer(StringUtil.trimcrop(avastStatus.getStatusInfo().getUpdateInfoData().getCurrentDefsVer(), 255));
        }

        if (avastStatus.getStatusInfo().getUpdateInfoData() != null && avastStatus.getStatusInfo().getUpdateInfoData().getCurrentPrgVer() != null) {
            changedStation.setProductVer(StringUtil.trimcrop(avastStatus.getStatusInfo().getUpdateInfoData().getCurrentPrgVer(), 255));
        }

        if (avastStatus.getStatusInfo().getUpdateInfoData() != null && avastStatus.getStatusInfo().getUpdateInfoData().getUpdatableToNextMajor() != null) {
            changedStation.setUpdatableToNextMajor(avastStatus.getStatusInfo().getUpdateInfoData().getUpdatableToNextMajor());
        }

        if (avastStatus.getStatusInfo().getAvastGuidInfo() != null && avastStatus.getStatusInfo().getAvastGuidInfo().getAntivirusGuid() != null) {
            changedStation.setAvastGuid(StringUtil.trimcrop(avastStatus.getStatusInfo().getAvastGuidInfo().getAntivirusGuid(), 100));
        }

        if (avastStatus.getStatusInfo().getAvastFunctionalities() != null) {
            changedStation.setPushNotificationSupported(avastStatus.getStatusInfo().getAvastFunctionalities().isSupportPushNotifications());
        }

        if (avastStatus.getStatusInfo().getRestartIsRequired() != null) {
            changedStation.setRestartIsRequired(avastStatus.getStatusInfo().getRestartIsRequired());
        }

        if (avastStatus.getStatusInfo().getDriverBlockedInteractionRequired() != null) {
            changedStation.setDriverBlockedInteractionRequired(avastStatus.getStatusInfo().getDriverBlockedInteractionRequired());
        }

        // stores serialized avast status into blob
        changedStation.setStatusBlob(constructBlob(changedStation.getStatusBlob(), avastStatus.getStatusInfo()));

        // create JSON with status for generating reports and set it to station model
        changedStation.setStatusJson(StatusContainerFactory.createStatusContainer(avastStatus));
        LOGGER.trace("Status JSON=[{}]", changedStation.getStatusJson());

        // Marking latest release version
        changedStation = releaseCheckerAndMarker.checkAndMarkReleaseVersion(device, changedStation);

        // The previous blob must come from station, not changedStation. changedStation already
        // holds the new blob, so comparing it with itself would never detect a change.
        notifyChangedFeatures(device, station.getStatusBlob(), avastStatus.getStatusInfo());

        return changedStation;
    }

    /**
     * Publishes one event listing the features gained and lost between the previous blob and the
     * new info. Example: previous [A, B] and current [B, C] give new [C] and removed [A].
     * Membership is checked with contains, so order does not matter.
     */
    private void notifyChangedFeatures(Station device, ByteString previousAvastStatusBLOB, AvastStatusInfo avastStatusInfo) {
        List<BCLicenseFeature> previouslyInstalledFeatures = featuresMappingProvider.fromAvastStatusBlob(previousAvastStatusBLOB);
        List<BCLicenseFeature> currentlyInstalledFeatures = featuresMappingProvider.fromAvastStatusInfo(avastStatusInfo);

        List<BCLicenseFeature> newFeatures = currentlyInstalledFeatures.stream()
                .filter(feature -> !previouslyInstalledFeatures.contains(feature))
                .collect(Collectors.toList());

        List<BCLicenseFeature> removedFeatures = previouslyInstalledFeatures.stream()
                .filter(feature -> !currentlyInstalledFeatures.contains(feature))
                .collect(Collectors.toList());

        // No event is published when the feature sets match.
        if (!newFeatures.isEmpty() || !removedFeatures.isEmpty()) {
            eventBus.publish(new ProductAntivirusFeatureChangedEvent(device, newFeatures, removedFeatures));
        }
    }

    /**
     * Update blob from old avast status (current) with new avast status from agent (whole).
     * Try to convert them to internal types. If not possible throw BusinessConsoleException.
     * Construct merged blob to be stored in station
     * @param currentStatusBlob - old status from station
     * @param statusInfo - new status info
     * @return - merged blob of old and incoming statuses/features and so on.
     */
    public ByteString constructBlob (ByteString currentStatusBlob, AvastStatusInfo statusInfo) {
        // A null or empty current blob leaves currentStatus null, so none of the fallbacks to
        // previous values below can apply.
        AvastStatusAV.AvastStatus currentStatus = null;
        try {
            if (currentStatusBlob != null && !currentStatusBlob.isEmpty()) {
                currentStatus = AvastStatusAV.AvastStatus.parseFrom(currentStatusBlob);
            }
        } catch (InvalidProtocolBufferException ipbe) {
            // A stored blob that cannot be parsed fails the whole update with INVALID_GPB_DATA. It
            // is not silently overwritten.
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", ipbe);
        }

        // copy to internal type - avast status (bc_proto components)
        AvastStatusAV.AvastStatus.Builder internalStatusMeta = AvastStatusAV.AvastStatus.newBuilder();

        // providers info
        if (statusInfo.getProvidersInfoData() != null) {
            // providers in info
            AvastStatusAV.AvastProvidersInfo.Builder providersInfoBuilder = AvastStatusAV.AvastProvidersInfo.newBuilder();
            // If provider data is present but its list is null, no provider section is written at
            // all. An empty list writes an empty provider section.
            if (statusInfo.getProvidersInfoData().getProvidersList() != null) {
                // for each provider - create internal type
                for (AvastProviderInfo provider : statusInfo.getProvidersInfoData().getProvidersList()) {
                    // only if needed data present
                    if (provider.getType() != null && provider.getStatus() != null) {
                        // default: inactive
                        AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus status = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus.inactive;
                        // Only STARTED maps to started. Every other status stays inactive.
                        switch (provider.getStatus()) {
                            case STARTED:
                                status = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus.started;
                                break;
                        }

                        // converting to bc_proto type
                        AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType type = featuresMappingProvider.toProvider(provider.getType()).orElse(null);

                        // add provider - type + status
                        if (type != null) {
                            // Provider types with no mapping in featuresMappingProvider are
                            // dropped from the blob.
                            providersInfoBuilder.addAvastProviderInfo(AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.newBuilder().setStatus(status).setType(type).build());
                        }
                    }
                }
                // add provider into platform status
                internalStatusMeta.setProvidersInfoData(providersInfoBuilder);
            }
        }

        // firewall info
        if (statusInfo.getFirewallInfoData() != null) {
            // internal type
            AvastStatusAV.AvastFirewallInfo.Builder firewallInfoBuilder = AvastStatusAV.AvastFirewallInfo.newBuilder();
            // A firewall block without a status leaves the firewall section out of the blob.
            if (statusInfo.getFirewallInfoData().getStatus() != null) {
                // default: inactive
                AvastStatusAV.AvastFirewallInfo.FirewallStatus status = AvastStatusAV.AvastFirewallInfo.FirewallStatus.inactive;
                switch (statusInfo.getFirewallInfoData().getStatus()) {
                    case STARTED:
                        status = AvastStatusAV.AvastFirewallInfo.FirewallStatus.started;
                        break;
                }
                // set new properties from info to internal type
                firewallInfoBuilder.setStatus(status);
                // add firewall into platform status
                internalStatusMeta.setFirewallInfoData(firewallInfoBuilder);
            }
        }

        // to platform status with updated info about DEFs and PGR if present
        if (statusInfo.getUpdateInfoData() != null) {
            // Update info is the only section merged with the previous blob. Providers, firewall
            // and features come only from the incoming info.
            AvastStatusAV.AvastUpdateInfo.Builder updateInfoBuilder = AvastStatusAV.AvastUpdateInfo.newBuilder();
            // Each version falls back to the previous blob on its own. Example: an incoming defs
            // version with a null program version keeps the stored program version.
            if (statusInfo.getUpdateInfoData().getCurrentDefsVer() != null) {
                updateInfoBuilder.setCurrentDefsVer(statusInfo.getUpdateInfoData().getCurrentDefsVer());
            } else {
                if (currentStatus != null && currentStatus.hasUpdateInfoData() && currentStatus.getUpdateInfoData().hasCurrentDefsVer()) {
                    updateInfoBuilder.setCurrentDefsVer(currentStatus.getUpdateInfoData().getCurrentDefsVer());
                }
            }
            if (statusInfo.getUpdateInfoData().getCurrentPrgVer() != null) {
                updateInfoBuilder.setCurrentPrgVer(statusInfo.getUpdateInfoData().getCurrentPrgVer());
            } else {
                if (currentStatus != null && currentStatus.hasUpdateInfoData() && currentStatus.getUpdateInfoData().hasCurrentPrgVer()) {
                    updateInfoBuilder.setCurrentPrgVer(currentStatus.getUpdateInfoData().getCurrentPrgVer());
                }
            }
            internalStatusMeta.setUpdateInfoData(updateInfoBuilder);
        } else {

            // When the agent sends no update info, the previous update info is carried over whole.
            if (currentStatus != null && currentStatus.hasUpdateInfoData()) {
                internalStatusMeta.setUpdateInfoData(currentStatus.getUpdateInfoData());
            }
        }

        if (statusInfo.getFeaturesInfoData() != null) {
            // features in info
            AvastStatusAV.AvastFeaturesInfo.Builder featureInfoBuilder = AvastStatusAV.AvastFeaturesInfo.newBuilder();
            // A null feature list leaves the features section out. An empty list writes an empty
            // features section.
            if (statusInfo.getFeaturesInfoData().getFeaturesList() != null) {
                // for each feature - create internal type
                for (AvastFeatureInfo feature : statusInfo.getFeaturesInfoData().getFeaturesList()) {
                    // only if needed data present
                    if (feature.getStatus() != null && feature.getType() != null) {
                        // default: inactive
                        AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus status = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus.inactive;
                        switch (feature.getStatus()) {
                            case STARTED:
                                status = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus.started;
                                break;
                        }

                        // converting to bc_proto type
                        AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType type = featuresMappingProvider.toFeature(feature.getType()).orElse(null);

                        // add feature - type + status
                        if (type != null) {
                            // Feature types with no mapping are dropped, so they also do not count
                            // as installed in later feature diffs read from this blob.
                            featureInfoBuilder.addAvastFeatureInfo(AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.newBuilder().setStatus(status).setType(type).build());
                        }
                    }
                }
                // add features into platform status
                internalStatusMeta.setFeaturesInfoData(featureInfoBuilder);
            }
        }

        // The blob holds only the sections built above. Any other field in the previous blob is
        // not carried over.
        return internalStatusMeta.build().toByteString();
    }

}
