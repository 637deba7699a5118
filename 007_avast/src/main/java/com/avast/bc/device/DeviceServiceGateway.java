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

    /**
     * Reports whether this gateway is active, so callers can check it before delegating.
     */
    boolean isActive();

    ServiceAccount createAccount(String accountKey, String serviceRef, String login, String password, Map<String, String> properties);

    String createSetting(String apiKey, String clientSettingName);

    /**
     * Copies an existing shadow setting under a new name and returns a String for the copy.
     */
    String duplicateSetting(String apiKey, String shadowSettingId, String newShadowSettingName);

    void assignSetting(String apiKey, ByteString deviceId);

    /**
     * List overload of the single-device assignment above.
     */
    void assignSetting(String apiKey, List<ByteString> deviceId);

    void deleteSetting(String apiKey);

    void closeAccount(String apiKey);

    void disable(String id, ByteString deviceId);

    void enable(String id, ByteString deviceId);

    /**
     * Uninstall takes a ShardAwareId, while enable and disable take a plain String id.
     */
    void uninstall(ShardAwareId shardAwareId, ByteString deviceId);

    void uninstall(ShardAwareId shardAwareId, Collection<ByteString> deviceIds);

    void configureInstaller(String serviceRef, ServiceInstallationConfiguration configuration);

    void updateSettingIdInPostInstallationSetting(BatchUpdateInstallationResource batchUpdateInstallationResource);

    String getServiceUrl();

    /**
     * Identifies which EndpointService this gateway implementation serves.
     */
    EndpointService serviceType();
}
