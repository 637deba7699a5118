/*
 * Reads a device policy's settings by first translating the device policy ID to its legacy policy
 * ID and then calling the inherited readPolicyItemList with a callback. Given a policy and the
 * fpSetMap, the callback builds read contexts for AV, patch and device settings. It wraps each
 * context with its injected reader and passes the three readers, with the untranslated device
 * policy ID, to DevicePolicyService. The ReadSetting results that come back are flattened into one
 * PolicyUpdate list, which becomes the callback's result.
 */
package com.avast.bc.avmdependency.policy;

import com.avast.bc.avmdependency.policy.av.AvSettingsReader;
import com.avast.bc.avmdependency.policy.device.DevicePolicySettingsReader;
import com.avast.bc.avmdependency.policy.device.DeviceSettingsRead;
import com.avast.bc.avmdependency.policy.device.DeviceSettingsReader;
import com.avast.bc.avmdependency.policy.patch.PatchPolicySettingsReader;
import com.avast.bc.avmdependency.policy.patch.PatchSettingsRead;
import com.avast.bc.avmdependency.policy.patch.PatchSettingsReader;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.device.policy.ReadSetting;
import com.avast.bc.device.policy.SettingsReader;
import com.avast.bc.device.policy.TemporaryDevicePolicyService;
import com.avast.bc.policy.settings.core.PolicyCompanyAttributesResolver;
import com.avast.bc.policy.settings.core.impl.dao.PolicyChangeDao;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.policy.settings.core.impl.dao.PolicyUpdateDao;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.impl.read.AbstractPolicyReadService;
import com.avast.bc.policy.settings.core.impl.service.av.AvPolicySettingsReader;
import com.avast.bc.policy.settings.core.impl.service.av.AvSettingsRead;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Policy read service based on AVM-hosted Policy Settings
 */
@Deprecated
@Named
public class AvmBasedPolicyReadService extends AbstractPolicyReadService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AvmBasedPolicyReadService.class);

    private final DevicePolicyService devicePolicyService;
    private final TemporaryDevicePolicyService temporaryDevicePolicyService;
    /**
     * Readers shared by every call; each call wraps them in new per-call SettingsReader objects,
     * so they hold no per-request state here.
     */
    private final AvPolicySettingsReader avPolicySettingsReader;
    private final PatchPolicySettingsReader patchPolicySettingsReader;
    private final DevicePolicySettingsReader devicePolicySettingsReader;

    @Inject
    public AvmBasedPolicyReadService(
            PolicyDao policyDao,
            PolicyChangeDao policyChangeDao,
            FeaturePolicyProvider featurePolicyProvider,
            PolicyCompanyAttributesResolver policyCompanyOriginResolver,
            DevicePolicyService devicePolicyService,
            TemporaryDevicePolicyService temporaryDevicePolicyService,
            PolicyUpdateDao policyUpdateDao,
            AvPolicySettingsReader avPolicySettingsReader,
            PatchPolicySettingsReader patchPolicySettingsReader,
            DevicePolicySettingsReader devicePolicySettingsReader) {
        super(policyDao, policyChangeDao, featurePolicyProvider, policyCompanyOriginResolver);
        this.devicePolicyService = devicePolicyService;
        this.temporaryDevicePolicyService = temporaryDevicePolicyService;
        this.avPolicySettingsReader = avPolicySettingsReader;
        this.patchPolicySettingsReader = patchPolicySettingsReader;
        this.devicePolicySettingsReader = devicePolicySettingsReader;
    }

    /**
     * loggedInUserId may be null: it is wrapped with Optional.ofNullable before reaching the
     * inherited read path.
     */
    public List<PolicyItem> getPolicyItemList(ByteString loggedInUserId, ByteString devicePolicyId, List<PolicyQuery> query) {
        // The legacy ID drives the inherited policy lookup, while devicePolicyId itself is still
        // used below for reading service settings.
        ByteString policyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        return readPolicyItemList(Optional.ofNullable(loggedInUserId), policyId, query, (policy, fpSetMap) -> {
            final AvSettingsRead avSettingsRead = AvSettingsRead.build(policy, fpSetMap);
            final PatchSettingsRead patchSettingsRead = PatchSettingsRead.build(policy, fpSetMap);
            final DeviceSettingsRead deviceSettingsRead = DeviceSettingsRead.build(policy, fpSetMap);

            // Readers are listed as AV, patch, device. Each one pairs a shared reader with the
            // read context built above from the same policy and fpSetMap.
            List<ReadSetting> readSettings = devicePolicyService.readServiceSettings(
                    devicePolicyId,
                    Arrays.asList(new SettingsReader[]{
                            new AvSettingsReader(avPolicySettingsReader, avSettingsRead),
                            new PatchSettingsReader(patchPolicySettingsReader, patchSettingsRead),
                            new DeviceSettingsReader(devicePolicySettingsReader, deviceSettingsRead)}));

            return extractPolicyUpdates(readSettings);
        });
    }

    /**
     * Concatenates each ReadSetting's settings list in stream order; for example, results carrying
     * 2 and 3 updates give one list of 5, and no results give an empty list. The cast is
     * unchecked, so it holds only if every reader returns PolicyUpdate objects.
     */
    private List<PolicyUpdate> extractPolicyUpdates(List<ReadSetting> readSettings) {
        return readSettings.stream()
                .map(o -> (List<PolicyUpdate>)o.getSettings())
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }
}
