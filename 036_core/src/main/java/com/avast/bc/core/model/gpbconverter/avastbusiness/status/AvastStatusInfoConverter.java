/*
 * Converts the status-info block, which groups six sections (providers, firewall, update,
 * features, GUIDs, functionalities), between protobuf and the AvastStatusInfo model. Each section
 * is handed to its own converter, created new for that call, and only when present: absent
 * protobuf sub-messages become null model fields, and null model fields are left out of the
 * message. AvastStatusV2Converter uses this class for its nested status info, while the V1
 * converter builds the same model inline from four of these sections.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.status.AvastStatusInfo;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.feature.AvastFeaturesInfoConverter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.firewall.AvastFirewallInfoConverter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.functionalities.AvastFunctionalitiesConverter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.guids.AvastGuidInfoConverter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.provider.AvastProvidersInfoConverter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.update.AvastUpdateInfoConverter;
import com.avast.bc.proto.AvastStatusAV;

public class AvastStatusInfoConverter extends AbstractGpbModelConverter<AvastStatusAV.AvastStatusInfo, AvastStatusInfo> {
    @Override
    public AvastStatusInfo toModel(final AvastStatusAV.AvastStatusInfo gpb) {

        final AvastStatusInfo.Builder modelBuilder = AvastStatusInfo.newBuilder()
                .withProvidersInfoData(gpb.hasProvidersInfoData() ? new AvastProvidersInfoConverter().toModel(gpb.getProvidersInfoData()) : null)
                .withFirewallInfoData(gpb.hasFirewallInfoData() ? new AvastFirewallInfoConverter().toModel(gpb.getFirewallInfoData()) : null)
                .withUpdateInfoData(gpb.hasUpdateInfoData() ? new AvastUpdateInfoConverter().toModel(gpb.getUpdateInfoData()) : null)
                .withFeaturesInfoData(gpb.hasFeaturesInfoData() ? new AvastFeaturesInfoConverter().toModel(gpb.getFeaturesInfoData()) : null)
                .withGuidInfo(gpb.hasGuidInfo() ? new AvastGuidInfoConverter().toModel(gpb.getGuidInfo()) : null)
                .withFunctionalities(gpb.hasFunctionalsData() ? new AvastFunctionalitiesConverter().toModel(gpb.getFunctionalsData()) : null);

        return modelBuilder.build();
    }

    @Override
    public AvastStatusAV.AvastStatusInfo toGpb(final AvastStatusInfo model) {

        final AvastStatusAV.AvastStatusInfo.Builder gpbBuilder = AvastStatusAV.AvastStatusInfo.newBuilder();

        if (model.getProvidersInfoData() != null)
            gpbBuilder.setProvidersInfoData(new AvastProvidersInfoConverter().toGpb(model.getProvidersInfoData()));

        if (model.getFirewallInfoData() != null)
            gpbBuilder.setFirewallInfoData(new AvastFirewallInfoConverter().toGpb(model.getFirewallInfoData()));

        if (model.getUpdateInfoData() != null)
            gpbBuilder.setUpdateInfoData(new AvastUpdateInfoConverter().toGpb(model.getUpdateInfoData()));

        if (model.getFeaturesInfoData() != null)
            gpbBuilder.setFeaturesInfoData(new AvastFeaturesInfoConverter().toGpb(model.getFeaturesInfoData()));

        // The model reads these two sections back through getAvastGuidInfo and
        // getAvastFunctionalities, not names matching the with* calls in toModel.
        if (model.getAvastGuidInfo() != null)
            gpbBuilder.setGuidInfo(new AvastGuidInfoConverter().toGpb(model.getAvastGuidInfo()));

        if (model.getAvastFunctionalities() != null)
            gpbBuilder.setFunctionalsData(new AvastFunctionalitiesConverter().toGpb(model.getAvastFunctionalities()));

        return gpbBuilder.build();
    }
}
