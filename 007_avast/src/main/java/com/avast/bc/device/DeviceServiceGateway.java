/*
 * Declares the calls to one management service: closing accounts, creating, duplicating, assigning
 * and deleting settings, enabling, disabling and uninstalling devices, and configuring installers.
 * Accounts and settings are addressed by String keys and IDs, such as the ServiceAccount key and
 * the String that createSetting returns, while devices use ByteString IDs. Uninstall takes a
 * ShardAwareId for the account instead. serviceType and getServiceUrl tell which service an
 * implementation reaches.
 */
package com.avast.bc.device;

import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.group.model.BatchUpdateInstallationResource;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Gateway interface for concrete management service implementation. For example on prem, cloud, etc.
 */
public interface DeviceServiceGateway {

    boolean isActive();

    ServiceAccount createAccount(String name, String region, String origin, String brand, Map<String, String> metadata);

    String createSetting(String accountKey, String name);

    /**
     * Takes the ID of an existing setting and returns a new String setting ID.
     */
    String duplicateSetting(String accountKey, String name, String originalSettingId);

    void assignSetting(String settingId, ByteString deviceId);

    void assignSetting(String settingId, List<ByteString> devices);

    void deleteSetting(String settingId);

    void closeAccount(String accountKey);

    void disable(String accountKey, ByteString deviceId);

    void enable(String accountKey, ByteString deviceId);

    void uninstall(ShardAwareId account, ByteString deviceId);

    void uninstall(ShardAwareId account, Collection<ByteString> deviceIds);

    void configureInstaller(String token, ServiceInstallationConfiguration configuration);

    void updateSettingIdInPostInstallationSetting(BatchUpdateInstallationResource batchUpdateInstallationResource);

    String getServiceUrl();

    EndpointService serviceType();
}
