/*
 * Decides from the reported and stored status-info revisions whether to ask the client for status
 * info, and asks for it by revision in the confirm. When status info arrives, it copies shield
 * states, definition and program versions, the next-major flag, the GUID and push support onto a
 * copy of the stored record. The same status info is merged into a protobuf blob kept on the
 * record, group by group, keeping stored values wherever the incoming part is null. The changed
 * record then passes through the release checker, whose result is what the method returns.
 */
package com.avast.bc.service.component.product.avastbusiness.status;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.avastbusiness.out.AvastConfirm;
import com.avast.bc.common.model.internal.avastbusiness.status.AvastStatus;
import com.avast.bc.common.model.internal.avastbusiness.status.AvastStatusInfo;
import com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo;
import com.avast.bc.product.antivirus.model.status.provider.AvastProviderInfo;
import com.avast.bc.common.model.internal.avastbusiness.status.provider.ProviderStatus;
import com.avast.bc.common.util.StringUtil;
import com.avast.bc.proto.AvastStatusAV;
import com.avast.bc.service.component.product.avastbusiness.ReleaseCheckerAndMarker;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StatusInfoStage extends StatusStageAbstract {

  /**
   * Applied as the final step of processChangingUpdate, after every field and the blob have been
   * set.
   */
  private final ReleaseCheckerAndMarker releaseCheckerAndMarker;

  @Inject
  public StatusInfoStage(ReleaseCheckerAndMarker releaseCheckerAndMarker) {
    this.releaseCheckerAndMarker = releaseCheckerAndMarker;
  }

  @Override
  public boolean isUpdateNeeded(AvastStatus avastStatus, AvastBusiness avastBusiness) {
    /*If incoming status does not contain status info revision then update is needed*/
    if (avastStatus.getRevisionStatusInfo() == null) {
      // No reported revision means the stored state cannot be matched, so status info is
      // requested.
      return true;
    }

    // a stored revision of -1 is not valid, so an update is requested
    if (avastBusiness.getRevisionStatusInfo() == -1L) {
      // A stored -1 forces a request even when the client reports a revision.
      return true;
    }

    if (!avastStatus.getRevisionStatusInfo().equals(avastBusiness.getRevisionStatusInfo())) {
      // Example: reported 6, stored 5 gives true; reported 5, stored 5 falls through to false.
      return true;
    }

    return false;
  }

  @Override
  public boolean isUpdatePresent(AvastStatus avastStatus) {
    /*if there is no update from Avast side stage must not be performed and moved to another one*/
    if (avastStatus.getRevisionStatusInfo() == null) {
      return false;
    }

    // A revision without status content is not processable, so both must be present for the stage
    // to apply changes.
    if (avastStatus.getStatusInfo() == null) {
      return false;
    }

    return true;
  }

  @Override
  public AvastBusiness updateRevision(AvastStatus avastStatus, AvastBusiness avastBusiness) {
    // Only the revision changes, on a new record built from the given one, as the stage contract
    // requires.
    AvastBusiness result = new AvastBusiness(avastBusiness);
    result.setRevisionStatusInfo(avastStatus.getRevisionStatusInfo());
    return result;
  }

  @Override
  public AvastConfirm.Builder requestForUpdate(AvastStatus avastStatus, AvastConfirm.Builder avastConfirmBuilder) {
    // Example: a reported revision of 7 requests 7; no reported revision requests 0.
    long revisionToGet = 0;

    if (avastStatus.getRevisionStatusInfo() != null) {
      revisionToGet = avastStatus.getRevisionStatusInfo();
    }

    return AvastConfirm.newBuilder(avastConfirmBuilder).withRequestStatusInfo(revisionToGet);
  }

  @Override
  public AvastBusiness processChangingUpdate(AvastStatus avastStatus, AvastBusiness avastBusiness, Station station) {
    // All changes go onto a new record built from the stored one, so the passed-in record is not
    // written to here.
    AvastBusiness changed = new AvastBusiness(avastBusiness);

    if (avastStatus.getStatusInfo().getProvidersInfoData() != null
        && avastStatus.getStatusInfo().getProvidersInfoData().getProvidersList() != null) {
      for (AvastProviderInfo providerInfo : avastStatus.getStatusInfo().getProvidersInfoData().getProvidersList()) {
        // Any status other than STARTED, including null, counts as off; it is computed before the
        // null-type check, but unused when the type is null.
        boolean boolValue = providerInfo.getStatus() == ProviderStatus.STARTED;
        if (providerInfo.getType() == null) {
          continue;
        }
        // Provider types other than the three shields change no record field, though they may
        // still enter the blob below.
        switch (providerInfo.getType()) {
          case FILE_SYSTEM_SHIELD:
            changed.setFileShieldState(boolValue);
            break;
          case EMAIL_SHIELD:
            changed.setMailShieldState(boolValue);
            break;
          case WEB_SHIELD:
            changed.setWebShieldState(boolValue);
            break;
        }
      }
    }

    if (avastStatus.getStatusInfo().getUpdateInfoData() != null
        && avastStatus.getStatusInfo().getUpdateInfoData().getCurrentDefsVer() != null) {
      // Version strings pass through trimcrop with a limit of 255 before being stored on the
      // record; the blob below keeps them as received.
      changed.setVirDefVer(StringUtil.trimcrop(avastStatus.getStatusInfo().getUpdateInfoData().getCurrentDefsVer(),
          255));
    }

    if (avastStatus.getStatusInfo().getUpdateInfoData() != null
        && avastStatus.getStatusInfo().getUpdateInfoData().getCurrentPrgVer() != null) {
      changed.setProductVer(StringUtil.trimcrop(avastStatus.getStatusInfo().getUpdateInfoData().getCurrentPrgVer(),
          255));
    }

    if (avastStatus.getStatusInfo().getUpdateInfoData() != null
        && avastStatus.getStatusInfo().getUpdateInfoData().getUpdatableToNextMajor() != null) {
      // The next-major flag is kept on the record only; the blob's update group holds just the two
      // version strings.
      changed.setUpdatableToNextMajor(avastStatus.getStatusInfo().getUpdateInfoData().getUpdatableToNextMajor());
    }

    if (avastStatus.getStatusInfo().getAvastGuidInfo() != null
        && avastStatus.getStatusInfo().getAvastGuidInfo().getAntivirusGuid() != null) {
      // GUID uses a limit of 100 instead of 255.
      changed.setAvastGuid(StringUtil.trimcrop(avastStatus.getStatusInfo().getAvastGuidInfo().getAntivirusGuid(), 100));
    }

    if (avastStatus.getStatusInfo().getAvastFunctionalities() != null) {
      // Without a functionalities block the stored push-support flag is left as it was.
      changed.setPushNotificationSupported(
          avastStatus.getStatusInfo().getAvastFunctionalities().isSupportPushNotifications());
    }

    // The changed record still carries the stored blob here, so it serves as the base that
    // incoming values are merged over.
    changed.setStatusBlob(constructBlob(changed.getStatusBlob(), avastStatus.getStatusInfo()));

    changed = releaseCheckerAndMarker.checkAndMarkReleaseVersion(station, changed);

    return changed;
  }

  /**
   * Constructs ByteString of {@link com.avast.bc.proto.AvastStatusAV.AvastStatus} object suitable for {@link
   * com.avast.bc.common.model.db.AvastBusiness} <i>statusBlob</i> column.
   * <p/>
   * Replacement of values of {@link com.avast.bc.proto.AvastStatusAV.AvastStatus} with new one from processed {@link
   * AvastStatusInfo} is one-by-one if not null is provided. If null is provided in {@link AvastStatusInfo} or its part,
   * <b>old value is kept from old blob</b>.
   *
   * @param currentBlob current avastStatus statusBlob to construct the new one from
   * @param statusInfo  statusInfo to be updated to avastStatus structure for statusBlob
   */
  public ByteString constructBlob(ByteString currentBlob, AvastStatusInfo statusInfo) {
    // A null or empty blob leaves this null, so nulls in the incoming info produce absent groups
    // rather than stored values.
    AvastStatusAV.AvastStatus currentStatus = null;
    try {
      if (currentBlob != null && !currentBlob.isEmpty()) {
        currentStatus = AvastStatusAV.AvastStatus.parseFrom(currentBlob);
      }
    } catch (InvalidProtocolBufferException e) {
      // An unreadable stored blob aborts the whole update with INVALID_GPB_DATA instead of being
      // overwritten.
      throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
    }

    // Fresh builder: only the four groups handled below reach the new blob, so other fields of the
    // old blob are not carried over.
    AvastStatusAV.AvastStatus.Builder internalStatusMeta = AvastStatusAV.AvastStatus.newBuilder();

    if (statusInfo.getProvidersInfoData() != null) {
      AvastStatusAV.AvastProvidersInfo.Builder providersInfoBuilder = AvastStatusAV.AvastProvidersInfo.newBuilder();
      // A present list replaces the stored provider list wholesale; entries are not merged per
      // type.
      if (statusInfo.getProvidersInfoData().getProvidersList() != null) {
        for (AvastProviderInfo provider : statusInfo.getProvidersInfoData().getProvidersList()) {
          // Entries missing either a type or a status are dropped.
          if (provider.getType() != null && provider.getStatus() != null) {
            AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType type = null;
            AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus status = null;

            switch (provider.getType()) {
              case FILE_SYSTEM_SHIELD:
                type = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.FileSystemShield;
                break;
              case EMAIL_SHIELD:
                type = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.EmailShield;
                break;
              case WEB_SHIELD:
                type = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.WebShield;
                break;
              case ANTISPAM_SHIELD:
                type = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.AntispamShield;
                break;
              case SHAREPOINT_SHIELD:
                type = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.SharepointShield;
                break;
              case EXCHANGE_SHIELD:
                type = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.ExchangeShield;
                break;
              case BEHAVIOR_SHIELD:
                type = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.BehaviorShield;
                break;
            }

            // Every status other than STARTED maps to inactive.
            switch (provider.getStatus()) {
              case STARTED:
                status = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus.started;
                break;
              default:
                status = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus.inactive;
            }
            // Provider types with no case above leave type null and are skipped.
            if (type != null) {
              providersInfoBuilder.addAvastProviderInfo(
                  AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.newBuilder().setStatus(status).setType(type)
                      .build());
            }
          }
        }
      } else {
        // Group present but list null: the stored provider entries are copied over unchanged.
        if (currentStatus != null && currentStatus.hasProvidersInfoData()
            && currentStatus.getProvidersInfoData().getAvastProviderInfoList() != null) {
          providersInfoBuilder.addAllAvastProviderInfo(currentStatus.getProvidersInfoData().getAvastProviderInfoList());
        }
      }
      // A present group whose list is empty sets an empty provider group, clearing the stored
      // providers.
      internalStatusMeta.setProvidersInfoData(providersInfoBuilder);
    } else {
      if (currentStatus != null && currentStatus.hasProvidersInfoData()) {
        internalStatusMeta.setProvidersInfoData(currentStatus.getProvidersInfoData());
      }
    }

    if (statusInfo.getFirewallInfoData() != null) {
      AvastStatusAV.AvastFirewallInfo.Builder firewallInfoBuilder = AvastStatusAV.AvastFirewallInfo.newBuilder();
      // A present firewall group with a status overrides it; STARTED maps to started, anything
      // else to inactive.
      if (statusInfo.getFirewallInfoData().getStatus() != null) {
        switch (statusInfo.getFirewallInfoData().getStatus()) {
          case STARTED:
            firewallInfoBuilder.setStatus(AvastStatusAV.AvastFirewallInfo.FirewallStatus.started);
            break;
          default:
            firewallInfoBuilder.setStatus(AvastStatusAV.AvastFirewallInfo.FirewallStatus.inactive);
        }
      } else {
        // Status null: the stored firewall status is kept if there is one, otherwise an empty
        // firewall group is written.
        if (currentStatus != null && currentStatus.hasFirewallInfoData()
            && currentStatus.getFirewallInfoData().hasStatus()) {
          firewallInfoBuilder.setStatus(currentStatus.getFirewallInfoData().getStatus());
        }
      }
      internalStatusMeta.setFirewallInfoData(firewallInfoBuilder);
    } else {
      if (currentStatus != null && currentStatus.hasFirewallInfoData()) {
        internalStatusMeta.setFirewallInfoData(currentStatus.getFirewallInfoData());
      }
    }

    if (statusInfo.getUpdateInfoData() != null) {
      AvastStatusAV.AvastUpdateInfo.Builder updateInfoBuilder = AvastStatusAV.AvastUpdateInfo.newBuilder();

      // Each version string is merged separately: incoming defs version "a" with a null program
      // version and stored program version "b" yields "a" and "b".
      if (statusInfo.getUpdateInfoData().getCurrentDefsVer() != null) {
        updateInfoBuilder.setCurrentDefsVer(statusInfo.getUpdateInfoData().getCurrentDefsVer());
      } else {
        if (currentStatus != null && currentStatus.hasUpdateInfoData()
            && currentStatus.getUpdateInfoData().hasCurrentDefsVer()) {
          updateInfoBuilder.setCurrentDefsVer(currentStatus.getUpdateInfoData().getCurrentDefsVer());
        }
      }

      if (statusInfo.getUpdateInfoData().getCurrentPrgVer() != null) {
        updateInfoBuilder.setCurrentPrgVer(statusInfo.getUpdateInfoData().getCurrentPrgVer());
      } else {
        if (currentStatus != null && currentStatus.hasUpdateInfoData()
            && currentStatus.getUpdateInfoData().hasCurrentPrgVer()) {
          updateInfoBuilder.setCurrentPrgVer(currentStatus.getUpdateInfoData().getCurrentPrgVer());
        }
      }
      internalStatusMeta.setUpdateInfoData(updateInfoBuilder);
    } else {
      // No incoming update group: the stored update group is copied whole.
      if (currentStatus != null && currentStatus.hasUpdateInfoData()) {
        internalStatusMeta.setUpdateInfoData(currentStatus.getUpdateInfoData());
      }
    }

    if (statusInfo.getFeaturesInfoData() != null) {
      AvastStatusAV.AvastFeaturesInfo.Builder featureInfoBuilder = AvastStatusAV.AvastFeaturesInfo.newBuilder();
      if (statusInfo.getFeaturesInfoData().getFeaturesList() != null) {
        for (AvastFeatureInfo feature : statusInfo.getFeaturesInfoData().getFeaturesList()) {
          // Features missing either status or type are dropped.
          if ((feature.getStatus() != null) && (feature.getType() != null)) {
            AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus status;
            AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType type;

            switch (feature.getStatus()) {
              case STARTED:
                status = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus.started;
                break;
              default:
                status = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus.inactive;
            }

            switch (feature.getType()) {
              case SANDBOX_FEATURE:
                type = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SandboxFeature;
                break;
              case SAFE_ZONE_FEATURE:
                type = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SafeZoneFeature;
                break;
              case DATA_SHREDDER_FEATURE:
                type = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.DataShredderFeature;
                break;
              case SW_UPDATER_FEATURE:
                type = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SwUpdaterFeature;
                break;
              case SECURE_LINE_FEATURE:
                type = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SecureLineFeature;
                break;
              default:
                // Any feature type other than the five listed above maps to BrowserCleanupFeature.
                type = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.BrowserCleanupFeature;
            }

            featureInfoBuilder.addAvastFeatureInfo(AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.newBuilder()
                .setStatus(status).setType(type).build());
          }
        }
      } else {
        // Group present but list null: the stored feature entries are kept.
        if (currentStatus != null && currentStatus.hasFeaturesInfoData()
            && currentStatus.getFeaturesInfoData().getAvastFeatureInfoList() != null) {
          featureInfoBuilder.addAllAvastFeatureInfo(currentStatus.getFeaturesInfoData().getAvastFeatureInfoList());
        }
      }
      internalStatusMeta.setFeaturesInfoData(featureInfoBuilder);
    } else {
      if (currentStatus != null && currentStatus.hasFeaturesInfoData()) {
        internalStatusMeta.setFeaturesInfoData(currentStatus.getFeaturesInfoData());
      }
    }

    // The serialized bytes replace the record's status blob in processChangingUpdate.
    return internalStatusMeta.build().toByteString();
  }
}
