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
     * includeDeleted extends the check to policies marked as deleted.
     */
    boolean exists(ByteString devicePolicyId, boolean includeDeleted);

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
     * Imports settings from another company and assigns it to policy with specific ID
     */
    List<ImportedSetting> importPolicy(ByteString devicePolicyId, String companyId, List<SettingsImporter> importers);

    /**
     * Retrieves settings assigned to device policy with specific ID and specific service
     */
    Optional<ShardAwareId> getSettings(ByteString devicePolicyId, EndpointService service);

    /**
     * Retrieves device settings assigned to device policy with specific ID and specific service.
     */
    Optional<ShardAwareId> getDeviceSettings(ByteString devicePolicyId, EndpointService service);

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
     * Deletes all given policies of the company in one call.
     */
    void deletePolicy(List<ByteString> policyIds, ByteString companyId);

    List<DevicePolicyRecord> getByCompanyId(ByteString companyId);

    /**
     * Adds new device policy to a corresponding company with a given service
     */
    void addPolicyForService(ByteString companyId, EndpointService service);

    /**
     * Counterpart of addPolicyForService that takes a ServiceAccount instead of an
     * EndpointService.
     */
    void addDefaultPolicyForService(ByteString companyId, ServiceAccount serviceAccount);

    /**
     * Returns the views matching the constraint query within the given company and group.
     */
    ConstrainedQueryResult<DevicePolicyView> getViewByCompanyAndConstraint(
            ByteString companyId, ByteString groupId, ConstrainedQuery query);

    DevicePolicyView getViewById(ByteString companyId, ByteString devicePolicyId);

    void setEditTimeToNow(ByteString devicePolicyId);

    void reassignDevicePolicyOnService(ByteString devicePolicyId, EndpointService service);
}
