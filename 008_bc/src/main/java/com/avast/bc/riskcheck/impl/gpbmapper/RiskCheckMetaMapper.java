/*
 * Converts risk-check metadata in both directions between the protobuf RiskCheckMetaMessage and
 * the RiskCheckContainer model, and parses raw ByteString blobs into the model. Reading copies
 * fields only from VERSION_1 messages; any other version yields a container built from an
 * untouched builder. Optional fields that are absent map to null, and null model fields are left
 * unset when writing, so the presence of each flag survives a round trip.
 */
package com.avast.bc.riskcheck.impl.gpbmapper;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.proto.RiskCheckMeta;
import com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage;
import com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion;
import com.avast.bc.riskcheck.model.RiskCheckContainer;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class RiskCheckMetaMapper extends AbstractGpbModelConverter<RiskCheckMetaMessage, RiskCheckContainer> {

    @Override
    public RiskCheckContainer toModel(RiskCheckMetaMessage gpb) {

        RiskCheckContainer.Builder modelBuilder = null;
        // Only VERSION_1 is understood; a message with another version loses all its fields here
        // instead of failing.
        if (gpb.getProtocolVersion() == RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion.VERSION_1) {
            modelBuilder =
                RiskCheckContainer.newBuilder()
                    .withVirusDefsOutOfDatePrimary(gpb.hasRiskCheckVirusDefsOutOfDatePrimary()
                            ? gpb.getRiskCheckVirusDefsOutOfDatePrimary()
                            : null)
                    .withVirusDefsOutOfDateSecondary(gpb.hasRiskCheckVirusDefsOutOfDateSecondary()
                            ? gpb.getRiskCheckVirusDefsOutOfDateSecondary()
                            : null)
                    .withThreadInVirusChest(
                            gpb.hasRiskCheckThreadInVirusChest() ? gpb.getRiskCheckThreadInVirusChest() : null)
                    .withDeviceNotSyncPrimary(
                            gpb.hasRiskCheckDeviceNotSyncPrimary() ? gpb.getRiskCheckDeviceNotSyncPrimary() : null)
                    .withDeviceNotSyncSecondary(
                            gpb.hasRiskCheckDeviceNotSyncSecondary() ? gpb.getRiskCheckDeviceNotSyncSecondary() : null)
                    .withClientOutdated(gpb.hasRiskCheckClientOutdated() ? gpb.getRiskCheckClientOutdated() : null)
                    .withFileShieldDisabled(
                            gpb.hasRiskCheckFileShieldDisabled() ? gpb.getRiskCheckFileShieldDisabled() : null)
                    .withMailShieldDisabled(
                            gpb.hasRiskCheckMailShieldDisabled() ? gpb.getRiskCheckMailShieldDisabled() : null)
                    .withWebShieldDisabled(
                            gpb.hasRiskCheckWebShieldDisabled() ? gpb.getRiskCheckWebShieldDisabled() : null)
                    .withPolicyId(gpb.hasPolicyId() ? gpb.getPolicyId() : null)
                    .withPolicyRevision(gpb.hasPolicyRevision() ? gpb.getPolicyRevision() : null);
        } else {
            modelBuilder = RiskCheckContainer.newBuilder();
        }
        return modelBuilder.build();
    }

    /**
     * Null or empty input is not parsed and is replaced by an empty VERSION_1 message, so the
     * result is a container whose fields are all given null.
     */
    public RiskCheckContainer toModel(ByteString gpb) {
        RiskCheckMetaMessage gpbObj = null;

        if (gpb != null && !gpb.isEmpty()) {
            try {
                gpbObj = RiskCheckMetaMessage.parseFrom(gpb);
            } catch (InvalidProtocolBufferException e) {
                throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
            }
        }
        if (gpbObj == null) {
            gpbObj =
                RiskCheckMetaMessage.newBuilder().setProtocolVersion(ProtocolVersion.VERSION_1).build();
        }
        return toModel(gpbObj);
    }

    @Override
    public RiskCheckMeta.RiskCheckMetaMessage toGpb(RiskCheckContainer model) {
        RiskCheckMeta.RiskCheckMetaMessage.Builder gpbBuilder =
                RiskCheckMeta.RiskCheckMetaMessage.newBuilder();

        if (model.getRiskCheckVirusDefsOutOfDatePrimary() != null) {
            gpbBuilder.setRiskCheckVirusDefsOutOfDatePrimary(model.getRiskCheckVirusDefsOutOfDatePrimary());
        }

        if (model.getRiskCheckVirusDefsOutOfDateSecondary() != null) {
            gpbBuilder.setRiskCheckVirusDefsOutOfDateSecondary(model.getRiskCheckVirusDefsOutOfDateSecondary());
        }

        if (model.getRiskCheckThreadInVirusChest() != null) {
            gpbBuilder.setRiskCheckThreadInVirusChest(model.getRiskCheckThreadInVirusChest());
        }

        if (model.getRiskCheckDeviceNotSyncPrimary() != null) {
            gpbBuilder.setRiskCheckDeviceNotSyncPrimary(model.getRiskCheckDeviceNotSyncPrimary());
        }

        if (model.getRiskCheckDeviceNotSyncSecondary() != null) {
            gpbBuilder.setRiskCheckDeviceNotSyncSecondary(model.getRiskCheckDeviceNotSyncSecondary());
        }

        if (model.getRiskCheckClientOutdated() != null) {
            gpbBuilder.setRiskCheckClientOutdated(model.getRiskCheckClientOutdated());
        }

        if (model.getRiskCheckFileShieldDisabled() != null) {
            gpbBuilder.setRiskCheckFileShieldDisabled(model.getRiskCheckFileShieldDisabled());
        }

        if (model.getRiskCheckMailShieldDisabled() != null) {
            gpbBuilder.setRiskCheckMailShieldDisabled(model.getRiskCheckMailShieldDisabled());
        }

        if (model.getRiskCheckWebShieldDisabled() != null) {
            gpbBuilder.setRiskCheckWebShieldDisabled(model.getRiskCheckWebShieldDisabled());
        }

        if (model.getPolicyId() != null) {
            gpbBuilder.setPolicyId(model.getPolicyId());
        }

        if (model.getPolicyRevision() != null) {
            gpbBuilder.setPolicyRevision(model.getPolicyRevision());
        }

        // The version is set unconditionally, so every message built here takes the field-copying
        // VERSION_1 branch when it is read back by toModel.
        gpbBuilder.setProtocolVersion(ProtocolVersion.VERSION_1);

        return gpbBuilder.build();
    }

}
