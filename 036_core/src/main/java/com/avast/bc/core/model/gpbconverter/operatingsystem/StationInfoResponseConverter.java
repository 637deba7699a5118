/*
 * Converts the station-info response between its protobuf message and the model. The response
 * carries CPU and OS architecture, OS version details, naming, identifiers and an IP list. A
 * second toModel entry point takes serialized bytes, parses them and passes the message to the
 * message-based toModel. Scalar fields map absence to null and back, except revision, which
 * defaults to 0 in the model. The IP list is converted entry by entry through
 * StationInfoIpAddrInfoConverter's list overloads.
 */
package com.avast.bc.core.model.gpbconverter.operatingsystem;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.proto.OperatingSystem;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class StationInfoResponseConverter extends AbstractGpbModelConverter<OperatingSystem.OperatingSystemStationInfoResponse, StationInfoResponse> {

    @Override
    public StationInfoResponse toModel(OperatingSystem.OperatingSystemStationInfoResponse gpb) {
        StationInfoResponse.Builder modelBuilder = StationInfoResponse.newBuilder()
            .withRevision(gpb.hasRevision() ? gpb.getRevision() : 0)
            .withCpuArchitecture(gpb.hasCpuArchitecture() ? gpb.getCpuArchitecture() : null)
            .withOsArchitecture(gpb.hasOsArchitecture() ? gpb.getOsArchitecture() : null)
            .withOsPlatform(gpb.hasOsPlatform() ? gpb.getOsPlatform() : null)
            .withOsName(gpb.hasOsName() ? gpb.getOsName() : null)
            .withOsEdition(gpb.hasOsEdition() ? gpb.getOsEdition() : null)
            .withOsType(gpb.hasOsType() ? gpb.getOsType() : null)
            .withOsMajor(gpb.hasOsMajor() ? gpb.getOsMajor() : null)
            .withOsMinor(gpb.hasOsMinor() ? gpb.getOsMinor() : null)
            .withOsRelease(gpb.hasOsRelease() ? gpb.getOsRelease() : null)
            .withOsBuild(gpb.hasOsBuild() ? gpb.getOsBuild() : null)
            .withOsSpMajor(gpb.hasOsSpMajor() ? gpb.getOsSpMajor() : null)
            .withOsSpMinor(gpb.hasOsSpMinor() ? gpb.getOsSpMinor() : null)
            .withOsDisplay(gpb.hasOsDisplay() ? gpb.getOsDisplay() : null)
            .withName(gpb.hasName() ? gpb.getName() : null)
            .withDescription(gpb.hasDescription() ? gpb.getDescription() : null)
            .withGroup(gpb.hasGroup() ? gpb.getGroup() : null)
            .withHwUniqueId(gpb.hasHwUniqueId() ? gpb.getHwUniqueId() : null)
            .withCcDeviceId(gpb.hasCcDeviceId() ? gpb.getCcDeviceId() : null)
            .withIpList(new StationInfoIpAddrInfoConverter().toModel(gpb.getIpListList()));
        return modelBuilder.build();
    }

    /**
     * Parses raw protobuf bytes into the response message and converts it. Malformed bytes surface
     * as a BusinessConsoleException with the INVALID_GPB_DATA code, wrapping the parser exception.
     */
    public StationInfoResponse toModel(ByteString gpb) {
        OperatingSystem.OperatingSystemStationInfoResponse gpbObj = null;
        try {
            // parseFrom throws InvalidProtocolBufferException when the bytes are not a valid
            // encoding of this message, and the catch below handles it.
            gpbObj = OperatingSystem.OperatingSystemStationInfoResponse.parseFrom(gpb);
        } catch (InvalidProtocolBufferException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
        }
        if (gpbObj == null) {
            OperatingSystem.OperatingSystemStationInfoResponse.Builder builder = OperatingSystem.OperatingSystemStationInfoResponse.newBuilder();
            gpbObj = builder.build();
        }
        return this.toModel(gpbObj);
    }

    @Override
    public OperatingSystem.OperatingSystemStationInfoResponse toGpb(StationInfoResponse model) {
        OperatingSystem.OperatingSystemStationInfoResponse.Builder gpbBuilder = OperatingSystem.OperatingSystemStationInfoResponse.newBuilder();
        // Each scalar field is copied only when non-null, because generated setters reject null.
        // Absent model values therefore stay unset and read back as null through toModel.
        if (model.getRevision() != null) {
            gpbBuilder.setRevision(model.getRevision());
        }
        if (model.getCpuArchitecture() != null) {
            gpbBuilder.setCpuArchitecture(model.getCpuArchitecture());
        }
        if (model.getOsArchitecture() != null) {
            gpbBuilder.setOsArchitecture(model.getOsArchitecture());
        }
        if (model.getOsPlatform() != null) {
            gpbBuilder.setOsPlatform(model.getOsPlatform());
        }
        if (model.getOsName() != null) {
            gpbBuilder.setOsName(model.getOsName());
        }
        if (model.getOsEdition() != null) {
            gpbBuilder.setOsEdition(model.getOsEdition());
        }
        if (model.getOsType() != null) {
            gpbBuilder.setOsType(model.getOsType());
        }
        if (model.getOsMajor() != null) {
            gpbBuilder.setOsMajor(model.getOsMajor());
        }
        if (model.getOsMinor() != null) {
            gpbBuilder.setOsMinor(model.getOsMinor());
        }
        if (model.getOsRelease() != null) {
            gpbBuilder.setOsRelease(model.getOsRelease());
        }
        if (model.getOsBuild() != null) {
            gpbBuilder.setOsBuild(model.getOsBuild());
        }
        if (model.getOsSpMajor() != null) {
            gpbBuilder.setOsSpMajor(model.getOsSpMajor());
        }
        if (model.getOsSpMinor() != null) {
            gpbBuilder.setOsSpMinor(model.getOsSpMinor());
        }
        if (model.getOsDisplay() != null) {
            gpbBuilder.setOsDisplay(model.getOsDisplay());
        }
        if (model.getName() != null) {
            gpbBuilder.setName(model.getName());
        }
        if (model.getDescription() != null) {
            gpbBuilder.setDescription(model.getDescription());
        }
        if (model.getGroup() != null) {
            gpbBuilder.setGroup(model.getGroup());
        }
        if (model.getHwUniqueId() != null) {
            gpbBuilder.setHwUniqueId(model.getHwUniqueId());
        }
        if (model.getCcDeviceId() != null) {
            gpbBuilder.setCcDeviceId(model.getCcDeviceId());
        }
        // A null list adds no entries; otherwise every converted entry is appended with
        // addAllIpList.
        if (model.getIpList() != null) {
            gpbBuilder.addAllIpList(new StationInfoIpAddrInfoConverter().toGpb(model.getIpList()));
        }
        return gpbBuilder.build();
    }
}
