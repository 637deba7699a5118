/*
 * Declares the common contract of task parameter objects and tells Jackson how to pick the
 * concrete class. The parametersModel property in the JSON names one of the listed subtypes, and
 * null fields are left out when writing.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.avast.bc.common.model.db.StationPlatform;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Each name listed below must equal what the matching class returns from getParametersModel;
 * otherwise the type name written would differ from the one read back.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "parametersModel")
@JsonSubTypes({
    @JsonSubTypes.Type(value = TaskParameterAvastBusinessScanWin.class, name = "avast_business_scan_win"),
    @JsonSubTypes.Type(value = TaskParameterAvastBusinessScanMac.class, name = "avast_business_scan_mac"),
    @JsonSubTypes.Type(value = TaskParameterAvastBusinessBootScan.class, name = "avast_business_boot_scan"),
    @JsonSubTypes.Type(value = TaskParameterAvastBusinessUpdate.class, name = "avast_business_update"),
    @JsonSubTypes.Type(value = TaskParameterAvastBusinessChest.class, name = "avast_business_chest"),
    @JsonSubTypes.Type(value = TaskParameterAvastBusinessShowMsg.class, name = "avast_business_show_msg"),
    @JsonSubTypes.Type(value = TaskParameterOperatingSystemShutdown.class, name = "operating_system_shutdown"),
    @JsonSubTypes.Type(value = TaskParameterOperatingSystemReboot.class, name = "operating_system_reboot")
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public interface TaskParameters {
    // Returns the type name written into the parametersModel JSON property.
    String getParametersModel();

    StationPlatform getPlatform();

    void setPlatform(final StationPlatform platform);

    /**
     * Apply all values from argument (with exception of null values) to values of current instance.
     *
     * @param other other instance with values to apply
     */
    void applyWith(TaskParameters other);
}
