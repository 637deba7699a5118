/*
 * Reads the version-1 status message, whose provider, firewall, update and features sections sit
 * directly on the message, into the same AvastStatus model that the V2 converter produces. It
 * first builds those four sections into an AvastStatusInfo, then wraps that with revisions,
 * today's statistics and the infections and statistics cargo statuses. Only the read direction
 * works; toGpb always throws.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.status.AvastStatus;
import com.avast.bc.product.antivirus.model.status.AvastStatusInfo;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.feature.AvastFeaturesInfoConverter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.firewall.AvastFirewallInfoConverter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.provider.AvastProvidersInfoConverter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.statistics.AvastStatisticsConverter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.update.AvastUpdateInfoConverter;
import com.avast.bc.core.model.gpbconverter.cargo.CargoStatusConverter;
import com.avast.bc.proto.AvastStatusAV;

public class AvastStatusV1Converter extends AbstractGpbModelConverter<AvastStatusAV.AvastStatus, AvastStatus> {
    @Override
    public AvastStatus toModel(final AvastStatusAV.AvastStatus gpb) {

        // GUID and functionalities are not set because this message type offers no such getters
        // here; the info object is always built, even when all four sections are absent.
        final AvastStatusInfo statusInfo = AvastStatusInfo.newBuilder()
                .withProvidersInfoData(gpb.hasProvidersInfoData() ? new AvastProvidersInfoConverter().toModel(gpb.getProvidersInfoData()) : null)
                .withFirewallInfoData(gpb.hasFirewallInfoData() ? new AvastFirewallInfoConverter().toModel(gpb.getFirewallInfoData()) : null)
                .withUpdateInfoData(gpb.hasUpdateInfoData() ? new AvastUpdateInfoConverter().toModel(gpb.getUpdateInfoData()) : null)
                .withFeaturesInfoData(gpb.hasFeaturesInfoData() ? new AvastFeaturesInfoConverter().toModel(gpb.getFeaturesInfoData()) : null)
                .build();

        final AvastStatus.Builder modelBuilder = AvastStatus.newBuilder()
                .withRevisionStatusInfo(-1L) // V1 messages carry no status info revision number
                .withRevisionTodayStats(-1L) // V1 messages carry no today's statistics revision number
                .withRevisionChest(gpb.hasChestInfoID() ? gpb.getChestInfoID() : null)
                .withStatusInfo(statusInfo)
                .withTodayStats(gpb.hasTodayStats() ? new AvastStatisticsConverter().toModel(gpb.getTodayStats()) : null)
                .withInfectionsStatus(gpb.hasInfectionsStatus() ? new CargoStatusConverter().toModel(gpb.getInfectionsStatus()) : null)
                .withStatisticsStatus(gpb.hasStatisticsStatus() ? new CargoStatusConverter().toModel(gpb.getStatisticsStatus()) : null);

        return modelBuilder.build();
    }

    @Override
    public AvastStatusAV.AvastStatus toGpb(final AvastStatus model) {
        // Any call throws, so V1 status messages can be read into the model but never written from
        // it.
        throw new UnsupportedOperationException("Converting AvastStatus DTO to GPB is not supported.");
    }


}
