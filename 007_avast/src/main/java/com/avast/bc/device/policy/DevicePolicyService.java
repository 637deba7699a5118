package com.avast.bc.device.policy;

import com.avast.bc.device.ServiceAccount;
import com.avast.bc.device.model.settings.PolicySettingsValue;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.device.policy.model.DevicePolicyView;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

/**
 * Device policy records of a company and the per-service settings attached to them. Settings are
 * addressed by EndpointService. The appliers, readers and importers passed in each report their
 * own service.
 */
public interface DevicePolicyService {

    /**
     * Creates a default device policy with specified service accounts
     */
    DevicePolicyRecord createDefault(ByteString companyId, List<ServiceAccount> serviceAccounts);

    /**
     * throwOnFalse makes a missing policy throw instead of giving false.
     */
    boolean exists(ByteString devicePolicyId, boolean throwOnFalse);

    /**
     * Returns the default Device Policy name for the company.
     */
    String getDefaultPolicyName(ByteString companyId);

    /**
     * Returns the device policy name.
     */
    String getName(ByteString devicePolicyId);

    /**
     * Creates a device policy with the given name.
     */
    DevicePolicyRecord create(ByteString companyId, String name);

    /**
     * The name comes first and the source policy id second. This is the reverse of the other
     * methods here.
     */
    DevicePolicyRecord duplicate(String name, ByteString devicePolicyId);

    /**
     * Assigns a list of devices to a device policy.
     */
    void assign(ByteString devicePolicyId, List<ByteString> deviceIds);

    /**
     * Assigns a list of devices to a device policy, synchronizing only the setting of the given service.
     */
    void assign(ByteString devicePolicyId, List<ByteString> deviceIds, EndpointService service);

    /**
     * Applies new service settings to a specific device policy.
     */
    void applyServiceSettings(ByteString devicePolicyId, List<SettingsApplier> settings);

    /**
     * Applies new settings to a specific device policy.
     */
    void applySettings(ByteString devicePolicyId, PolicySettingsValue settings);

    /**
     * Reads {@link ReadSetting} instances of the device policy using the given readers.
     */
    List<ReadSetting> readServiceSettings(ByteString devicePolicyId, List<SettingsReader> settings);

    /**
     * Imports settings with the given importers into a new policy of the company with the given name
     */
    List<ImportedSetting> importPolicy(ByteString companyId, String name, List<SettingsImporter> settingsImporters);

    /**
     * Retrieves settings assigned to device policy with specific ID and specific service
     */
    Optional<ShardAwareId> getSettings(ByteString devicePolicyId, EndpointService service);

    /**
     * Retrieves settings assigned to the policy of the device with specific ID and specific service.
     */
    Optional<ShardAwareId> getDeviceSettings(ByteString deviceId, EndpointService service);

    /**
     * Updates device policy name.
     */
    void updateName(ByteString devicePolicyId, String name);

    /**
     * Finds corresponding device policy for a given legacy policy.
     */
    @Deprecated
    ByteString getDevicePolicyIdByLegacyPolicyId(ByteString legacyPolicyId);

    /**
     * Deletes all given policies in one call; their devices move to insteadUseDevicePolicyId.
     */
    void deletePolicy(List<ByteString> policyIds, ByteString insteadUseDevicePolicyId);

    List<DevicePolicyRecord> getByCompanyId(ByteString companyId);

    /**
     * Adds a setting of the given service to the device policy
     */
    void addPolicyForService(ByteString devicePolicyId, EndpointService service);

    /**
     * Counterpart of addPolicyForService that takes a ServiceAccount instead of an
     * EndpointService.
     */
    void addDefaultPolicyForService(ByteString devicePolicyId, ServiceAccount serviceAccount);

    /**
     * Returns the views matching the constraint query within the given company, for the logged-in user.
     */
    ConstrainedQueryResult<DevicePolicyView> getViewByCompanyAndConstraint(
            ByteString loggedInUserId, ByteString companyId, ConstrainedQuery query);

    DevicePolicyView getViewById(ByteString devicePolicyId, ByteString userId);

    void setEditTimeToNow(ByteString devicePolicyId);

    void reassignDevicePolicyOnService(ByteString deviceId, EndpointService service);
}
