/*
 * Maps an obsolete-status resource into the AV management model. toAvObsoleteStatus converts the
 * VPS-obsolete and product-obsolete device lists separately, each through toAvObsoleteDevices,
 * which converts every element with toAvObsoleteDevice. Device ids are turned into ByteString form
 * by IdUtil, and version fields are copied as they are.
 */
package com.avast.bc.connector.avmanagement.direct.converter;

import com.avast.bc.avm.model.AvObsoleteDevice;
import com.avast.bc.avm.model.AvObsoleteStatus;
import com.avast.bc.endpoint.avmgmt.controller.application.versions.resource.ObsoleteDeviceResource;
import com.avast.bc.endpoint.avmgmt.controller.application.versions.resource.ObsoleteStatusResource;
import com.avast.bc.common.util.IdUtil;

import java.util.Collection;
import java.util.stream.Collectors;

public class AvObsoleteStatusConverter {

    public static AvObsoleteStatus toAvObsoleteStatus(ObsoleteStatusResource obsoleteStatusResource) {
        return AvObsoleteStatus.builder()
            .withObsoleteVpsDevices(toAvObsoleteDevices(obsoleteStatusResource.getObsoleteVpsDevices()))
            .withObsoleteProductDevices(toAvObsoleteDevices(obsoleteStatusResource.getObsoleteProductDevices()))
            .build();
    }

    public static Collection<AvObsoleteDevice> toAvObsoleteDevices(Collection<ObsoleteDeviceResource> obsoleteDeviceResources) {
        // Keeps the input order and gives an empty list for an empty input; a null collection
        // throws NullPointerException.
        return obsoleteDeviceResources.stream().map(AvObsoleteStatusConverter::toAvObsoleteDevice).collect(Collectors.toList());
    }

    public static AvObsoleteDevice toAvObsoleteDevice(ObsoleteDeviceResource obsoleteDeviceResource) {
        return AvObsoleteDevice.builder()
            .withDeviceId(IdUtil.idAsByteString(obsoleteDeviceResource.getDeviceId()))
            .withVersion(obsoleteDeviceResource.getVersion())
            .withVersionChangedSince(obsoleteDeviceResource.getVersionChangedSince())
            .build();
    }

}
