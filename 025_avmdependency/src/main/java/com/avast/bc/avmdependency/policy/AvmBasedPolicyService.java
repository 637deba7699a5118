/*
 * Edits and commits a device policy through the legacy policy store. Every public method first
 * maps the device policy ID to its legacy policy ID. Item edits and discards go to PolicyService.
 * Blob values go to PolicyBlobDefaultProvider, converted between view and model forms by
 * PolicyModelViewMappingProvider. saveChanges is the commit path: it loads the user's pending
 * PolicyChange rows, compiles them into PolicyBaseObjects grouped by feature policy, and has
 * DevicePolicyService apply AV, patch and device settings. Only then does it delete those rows and
 * publish a PolicyChangeAppliedEvent, which TemporaryDevicePolicyServiceImpl turns into a
 * device-level event.
 */
package com.avast.bc.avmdependency.policy;

import com.avast.bc.avmdependency.policy.av.AvSettingsApplier;
import com.avast.bc.avmdependency.policy.device.DevicePolicySettingsApplier;
import com.avast.bc.avmdependency.policy.device.DeviceSettingsApplier;
import com.avast.bc.avmdependency.policy.device.DeviceSettingsApply;
import com.avast.bc.avmdependency.policy.patch.PatchPolicySettingsApplier;
import com.avast.bc.avmdependency.policy.patch.PatchSettingsApplier;
import com.avast.bc.avmdependency.policy.patch.PatchSettingsApply;
import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.device.policy.SettingsApplier;
import com.avast.bc.device.policy.TemporaryDevicePolicyService;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.policy.settings.core.PolicyCompanyAttributesResolver;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.event.PolicyChangeAppliedEvent;
import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.blob.provider.PolicyBlobDefaultProvider;
import com.avast.bc.policy.settings.core.impl.dao.PolicyChangeDao;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.impl.mapper.view.PolicyModelViewMappingProvider;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.policy.settings.core.impl.service.av.AvPolicySettingsApplier;
import com.avast.bc.policy.settings.core.impl.service.av.AvSettingsApply;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;
import com.avast.bc.policy.settings.core.model.db.PolicyChangeHint;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValue;
import com.avast.business.branding.Brand;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Policy update service based on AVM-hosted Policy Settings
 */
@Deprecated
@Named
public class AvmBasedPolicyService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AvmBasedPolicyService.class);

    private final PolicyService policyService;
    private final DevicePolicyService devicePolicyService;
    private final PolicyBlobDefaultProvider policyBlobDefaultProvider;
    private final PolicyModelViewMappingProvider policyModelViewMappingProvider;
    private final TemporaryDevicePolicyService temporaryDevicePolicyService;
    /**
     * Shared appliers; saveChanges wraps each one with an apply context built for that save.
     */
    private final AvPolicySettingsApplier avPolicySettingsApplier;
    private final PatchPolicySettingsApplier patchPolicySettingsApplier;
    private final DevicePolicySettingsApplier devicePolicySettingsApplier;
    private final PolicyCompanyAttributesResolver policyCompanyOriginResolver;
    private final PolicyChangeDao policyChangeDao;
    private final FeaturePolicyProvider featurePolicyProvider;
    private final EventBus eventBus;

    @Inject
    public AvmBasedPolicyService(PolicyService policyService,
                                 PolicyBlobDefaultProvider policyBlobDefaultProvider,
                                 PolicyModelViewMappingProvider policyModelViewMappingProvider,
                                 TemporaryDevicePolicyService temporaryDevicePolicyService,
                                 DevicePolicyService devicePolicyService,
                                 AvPolicySettingsApplier avPolicySettingsApplier,
                                 PatchPolicySettingsApplier patchPolicySettingsApplier,
                                 DevicePolicySettingsApplier devicePolicySettingsApplier,
                                 PolicyCompanyAttributesResolver policyCompanyOriginResolver,
                                 PolicyChangeDao policyChangeDao,
                                 FeaturePolicyProvider featurePolicyProvider,
                                 EventBus eventBus) {
        this.policyService = policyService;
        this.policyBlobDefaultProvider = policyBlobDefaultProvider;
        this.policyModelViewMappingProvider = policyModelViewMappingProvider;
        this.temporaryDevicePolicyService = temporaryDevicePolicyService;
        this.devicePolicyService = devicePolicyService;
        this.avPolicySettingsApplier = avPolicySettingsApplier;
        this.patchPolicySettingsApplier = patchPolicySettingsApplier;
        this.devicePolicySettingsApplier = devicePolicySettingsApplier;
        this.policyCompanyOriginResolver = policyCompanyOriginResolver;
        this.policyChangeDao = policyChangeDao;
        this.featurePolicyProvider = featurePolicyProvider;
        this.eventBus = eventBus;
    }

    /**
     * Passes the item array straight to PolicyService under the legacy ID; this method makes no
     * DevicePolicyService call, and device settings are applied in saveChanges.
     */
    public void setPolicyItem(ByteString loggedInUserId, ByteString devicePolicyId, PolicyItem[] policyItems) {
        ByteString policyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        policyService.setPolicyItem(loggedInUserId, policyId, policyItems);
    }

    /**
     * Delegates under the legacy ID; no device-side call is made here.
     */
    public void discardUnsavedChanges(ByteString loggedInUserId, ByteString devicePolicyId) {
        ByteString policyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        policyService.discardUnsavedChanges(loggedInUserId, policyId);
    }

    /**
     * The identification selects the blob and its view mapping; the provider's model value is
     * converted to the view form before returning.
     */
    public PolicyBlobValue getPolicyBlobValue(ByteString loggedInUserId, ByteString devicePolicyId, PolicyBlobIdentification identification) {
        ByteString policyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(
                identification,
                policyBlobDefaultProvider.getValue(loggedInUserId, policyId, identification));
    }

    /**
     * Same as the single-value read, but the provider's whole value list is mapped to view form.
     */
    public List<PolicyBlobValue> getPolicyBlobValues(ByteString loggedInUserId, ByteString devicePolicyId, PolicyBlobIdentification identification) {
        ByteString policyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(
                identification,
                policyBlobDefaultProvider.getValues(loggedInUserId, policyId, identification));
    }

    /**
     * The incoming view value is mapped to model form before storing, and the value the provider
     * returns is mapped back. The caller therefore sees the stored result, not its own input.
     */
    public PolicyBlobValue addPolicyBlobValue(ByteString loggedInUserId,
                                              ByteString devicePolicyId,
                                              PolicyBlobIdentification identification,
                                              PolicyBlobValue value) {
        ByteString policyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.addValue(loggedInUserId,
                        policyId, identification,
                        policyModelViewMappingProvider.mapPolicyBlobValueToModel(identification, value)));
    }

    /**
     * Same view-to-model-to-view round trip as adding, using the provider's edit operation.
     */
    public PolicyBlobValue editPolicyBlobValue(ByteString loggedInUserId,
                                               ByteString devicePolicyId,
                                               PolicyBlobIdentification identification, PolicyBlobValue value) {
        ByteString policyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.editValue(loggedInUserId,
                        policyId, identification,
                        policyModelViewMappingProvider.mapPolicyBlobValueToModel(identification, value)));
    }

    /**
     * The array is wrapped with Arrays.asList, a fixed-size list backed by the array, then mapped
     * to model form as a whole list.
     */
    public List<PolicyBlobValue> editPolicyBlobValues(ByteString loggedInUserId,
                                                      ByteString devicePolicyId,
                                                      PolicyBlobIdentification identification,
                                                      PolicyBlobValue[] values) {
        ByteString policyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.editValues(loggedInUserId,
                        policyId, identification,
                        policyModelViewMappingProvider.mapPolicyBlobValueToModel(identification, Arrays.asList(values))));
    }

    /**
     * Returns nothing, so no view mapping is needed; only the identification selects what is
     * deleted.
     */
    public void deletePolicyBlobValue(ByteString loggedInUserId, ByteString devicePolicyId, PolicyBlobIdentification identification) {
        ByteString policyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        policyBlobDefaultProvider.deleteValue(loggedInUserId, policyId, identification);
    }

    /**
     * The index array is passed as a fixed-size list backed by the array; the provider's resulting
     * values are mapped to view form.
     */
    public List<PolicyBlobValue> reorderPolicyBlobValues(ByteString loggedInUserId, ByteString devicePolicyId, PolicyBlobIdentification identification, Integer[] reorderedIndexes) {
        ByteString policyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.reorderValues(loggedInUserId,
                        policyId, identification, Arrays.asList(reorderedIndexes)));
    }

    /**
     * Commits the logged-in user's pending changes on this device policy. Steps run in order: load
     * changes, group and compile them, apply them to devices, delete the pending rows, publish the
     * event. Any exception before applying leaves every pending change in place.
     */
    public void saveChanges(User loggedInUser, ByteString devicePolicyId) {
        ByteString legacyPolicyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);

        Policy policy = policyService.getValidated(legacyPolicyId);

        // Changes are fetched per policy and user, so only this user's pending edits are applied,
        // not other users' edits on the same policy.
        ByteString userId = IdUtil.idAsByteString(loggedInUser.getId());
        List<PolicyChange> allChanges = policyChangeDao.getAllByPolicyAndUser(policy.getId(), userId);

        // Origin and brand are resolved once per save and reused for every feature lookup and for
        // all three apply contexts.
        CompanyAttributes companyAttributes = policyCompanyOriginResolver.resolveCompanyAttributesByPolicy(policy);
        CompanyOrigin origin = companyAttributes.getOrigin();
        Brand brand = companyAttributes.getBrand();

        // Groups compiled changes by FeaturePolicy in a HashMap, so grouping depends on
        // FeaturePolicy equality. Within each list, changes keep the order of allChanges.
        Map<FeaturePolicy, List<com.avast.bc.proto.Policy.PolicyBaseObject>> changesByFeaturePolicy = new HashMap<>();

        for (PolicyChange policyChange : allChanges) {
            BCLicenseFeature feature = policyChange.getFeature();
            StationPlatform platform = policyChange.getPlatform();

            // The feature policy is chosen by origin, brand, the change's feature and its
            // platform. For example, two changes with the same feature and platform that resolve
            // to equal FeaturePolicy objects end up in one list of two.
            FeaturePolicy featurePolicy = featurePolicyProvider.getFeaturePolicy(origin, brand, feature, platform);

            // A missing default aborts the whole save inside the loop, before anything is applied
            // or deleted.
            if (!featurePolicy.hasDefaults()) {
                throw new IllegalArgumentException(
                        String.format("Default policy for feature [%s] and platform [%s] not found.", feature.name(), platform.name()));
            }

            // DEFAULT-hinted changes become bare objects; others are parsed from their stored
            // blob.
            com.avast.bc.proto.Policy.PolicyBaseObject compiledChange = compileChange(policyChange);

            // The first change for a feature policy creates its list; later ones append to it.
            List<com.avast.bc.proto.Policy.PolicyBaseObject> changes = changesByFeaturePolicy.computeIfAbsent(featurePolicy, k -> new ArrayList<>());
            changes.add(compiledChange);
        }

        // Only the AV context also receives the policy itself. All three contexts are built from
        // the same grouped map.
        final AvSettingsApply avSettingsApply = AvSettingsApply.build(origin, brand, policy, changesByFeaturePolicy);
        final PatchSettingsApply patchSettingsApply = PatchSettingsApply.build(origin, brand, changesByFeaturePolicy);
        final DeviceSettingsApply deviceSettingsApply = DeviceSettingsApply.build(origin, brand, changesByFeaturePolicy);

        // Appliers are listed as AV, patch, device. An empty allChanges still reaches this call,
        // with an empty map.
        devicePolicyService.applyServiceSettings(
                devicePolicyId,
                Arrays.asList(new SettingsApplier[]{
                        new AvSettingsApplier(avPolicySettingsApplier, avSettingsApply),
                        new PatchSettingsApplier(patchPolicySettingsApplier, patchSettingsApply),
                        new DeviceSettingsApplier(devicePolicySettingsApplier, deviceSettingsApply)}));

        // The delete is skipped for an empty list, but the event below is still published,
        // carrying an empty change list.
        if (!allChanges.isEmpty()) {
            // Runs only after applying succeeded; if applying throws, the pending changes remain
            // stored.
            policyChangeDao.batchDelete(allChanges);
        }

        // Carries policy ID, company ID and the applied changes; TemporaryDevicePolicyServiceImpl
        // re-publishes it for the matching device policy.
        eventBus.publish(new PolicyChangeAppliedEvent(policy.getId(), policy.getCompanyId(), allChanges));
    }

    /**
     * A DEFAULT hint yields an object with only the binary OID and type DEFAULT, carrying no
     * value. Any other hint parses the change's stored blob into a PolicyBaseObject.
     */
    private com.avast.bc.proto.Policy.PolicyBaseObject compileChange(PolicyChange policyChange) {
        if (policyChange.getHint() == PolicyChangeHint.DEFAULT) {
            return com.avast.bc.proto.Policy.PolicyBaseObject.newBuilder()
                    .setOid(PolicyOid.binary(policyChange.getOid()))
                    .setType(com.avast.bc.proto.Policy.PolicyBaseObject.PolicyObjectType.DEFAULT)
                    .build();
        } else {
            try {
                return PolicyCompiler.policyBaseObjectFromBlob(policyChange.getValue());
            } catch (InvalidProtocolBufferException e) {
                // A parse failure is wrapped with the change's ID and the INVALID_GPB_DATA code.
                // The exception escapes saveChanges before anything is applied.
                throw new BusinessConsoleException(
                        String.format("Corrupted policy change with ID [%s]", IdUtil.idAsString(policyChange.getId())),
                        BusinessConsoleErrorCodes.INVALID_GPB_DATA,
                        e);
            }
        }
    }
}
