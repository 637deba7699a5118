// Small replacement written for this project: keeps device management's policy settings and which device has which, in the program's database.
package com.avast.dm.setting;

import com.avast.business.persistence.mybatis.dao.impl.NamespacedMyBatisDao;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.dm.setting.impl.DmPolicySettingsRecord;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * A new setting asks for no uninstall password; a duplicate copies the original's uninstall settings. The settings
 * and the assignments are rows of dm_policy_setting and dm_device_setting (DmPolicySettingsMapper), written in the
 * transaction of the caller's shard.
 */
@Named
public class DmPolicySettingsService {

    private static final String DEFAULT_SETTING_NAME = "Default";

    private final NamespacedMyBatisDao myBatisDao;

    @Inject
    public DmPolicySettingsService(TransactionClient transactionClient) {
        this.myBatisDao = new NamespacedMyBatisDao("com.avast.bc.datastorage.mybatis.mapper.DmPolicySettingsMapper",
                transactionClient);
    }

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
        myBatisDao.insert("assignSetting", ImmutableMap.of("settingId", settingId, "deviceId", deviceId));
    }

    public void assignSetting(ByteString settingId, List<ByteString> deviceIds) {
        requireSetting(settingId);
        for (ByteString deviceId : deviceIds) {
            myBatisDao.insert("assignSetting", ImmutableMap.of("settingId", settingId, "deviceId", deviceId));
        }
    }

    /**
     * Devices that had the setting are left with none.
     */
    public void delete(ByteString settingId) {
        myBatisDao.delete("deleteSetting", ImmutableMap.of("id", settingId));
    }

    public Optional<DmPolicySettingsRecord> get(ByteString settingId) {
        return settingId == null ? Optional.empty()
                : Optional.ofNullable(myBatisDao.selectOne("selectSetting", ImmutableMap.of("id", settingId)));
    }

    public Optional<DmPolicySettingsRecord> forDevice(ByteString deviceId) {
        return deviceId == null ? Optional.empty()
                : Optional.ofNullable(myBatisDao.selectOne("selectForDevice", ImmutableMap.of("deviceId", deviceId)));
    }

    private void requireSetting(ByteString settingId) {
        if (!get(settingId).isPresent()) {
            throw new IllegalArgumentException("No DM setting " + hex(settingId));
        }
    }

    private DmPolicySettingsRecord store(DmPolicySettingsRecord record) {
        myBatisDao.insert("insertSetting", record);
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
