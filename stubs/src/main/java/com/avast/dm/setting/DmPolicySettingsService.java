// Small replacement written for this project: keeps device management's policy settings and which device has which, in memory.
package com.avast.dm.setting;

import com.avast.dm.setting.impl.DmPolicySettingsRecord;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Named;

/**
 * A new setting asks for no uninstall password; a duplicate copies the original's uninstall settings.
 */
@Named
public class DmPolicySettingsService {

    private static final String DEFAULT_SETTING_NAME = "Default";

    private final Map<ByteString, DmPolicySettingsRecord> settings = new ConcurrentHashMap<>();
    private final Map<ByteString, ByteString> deviceSettings = new ConcurrentHashMap<>();

    public DmPolicySettingsRecord createDefaultSetting(ByteString accountId) {
        return store(new DmPolicySettingsRecord(newId(), accountId, DEFAULT_SETTING_NAME, true, false, null));
    }

    public DmPolicySettingsRecord createSetting(ByteString accountId, String name) {
        return store(new DmPolicySettingsRecord(newId(), accountId, name, false, false, null));
    }

    /**
     * Throws IllegalArgumentException when the original setting does not exist.
     */
    public DmPolicySettingsRecord duplicateSetting(ByteString accountId, String name, ByteString originalSettingId) {
        DmPolicySettingsRecord original = get(originalSettingId)
                .orElseThrow(() -> new IllegalArgumentException("No DM setting " + hex(originalSettingId)));
        return store(new DmPolicySettingsRecord(newId(), accountId, name, false, original.isUninstallRequiresPassword(),
                original.getUninstallPassword()));
    }

    public void assignSetting(ByteString settingId, ByteString deviceId) {
        requireSetting(settingId);
        deviceSettings.put(deviceId, settingId);
    }

    public void assignSetting(ByteString settingId, List<ByteString> deviceIds) {
        requireSetting(settingId);
        for (ByteString deviceId : deviceIds) {
            deviceSettings.put(deviceId, settingId);
        }
    }

    /**
     * Devices that had the setting are left with none.
     */
    public void delete(ByteString settingId) {
        settings.remove(settingId);
        deviceSettings.values().removeIf(settingId::equals);
    }

    public Optional<DmPolicySettingsRecord> get(ByteString settingId) {
        return settingId == null ? Optional.empty() : Optional.ofNullable(settings.get(settingId));
    }

    public Optional<DmPolicySettingsRecord> forDevice(ByteString deviceId) {
        return deviceId == null ? Optional.empty() : get(deviceSettings.get(deviceId));
    }

    private void requireSetting(ByteString settingId) {
        if (!settings.containsKey(settingId)) {
            throw new IllegalArgumentException("No DM setting " + hex(settingId));
        }
    }

    private DmPolicySettingsRecord store(DmPolicySettingsRecord record) {
        settings.put(record.getId(), record);
        return record;
    }

    private static ByteString newId() {
        UUID uuid = UUID.randomUUID();
        return ByteString.copyFrom(ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array());
    }

    private static String hex(ByteString id) {
        return id == null ? "null" : new java.math.BigInteger(1, id.toByteArray()).toString(16);
    }
}
