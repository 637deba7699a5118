/*
 * Holds the lookup from each RestartMode value to the binary policy OID that evaluateRestartMode
 * hands to the list disassembler.
 */
package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.device.model.settings.RestartMode;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.google.protobuf.ByteString;

import java.util.EnumMap;
import java.util.Map;

/**
 * Other device specific setting definitions.
 */
class DeviceSettingDefinitions {
    /**
     * Five entries, all beneath "3.11.1", the OID that evaluateRestartMode passes alongside this
     * map; an EnumMap iterates in enum declaration order.
     */
    static final Map<RestartMode, ByteString> mapDeviceRestartModeToOid;

    static {
        mapDeviceRestartModeToOid = new EnumMap<>(RestartMode.class);

        mapDeviceRestartModeToOid.put(RestartMode.MANUAL, PolicyOid.binary("3.11.1.1"));
        mapDeviceRestartModeToOid.put(RestartMode.LOG_OFF, PolicyOid.binary("3.11.1.2"));
        mapDeviceRestartModeToOid.put(RestartMode.FORCE, PolicyOid.binary("3.11.1.3"));
        mapDeviceRestartModeToOid.put(RestartMode.FORCE_OPTS, PolicyOid.binary("3.11.1.4"));
        mapDeviceRestartModeToOid.put(RestartMode.NOTIFY, PolicyOid.binary("3.11.1.5"));
    }

    private DeviceSettingDefinitions() {
    }
}
