/*
 * Turns per-setting policy edits into stored, versioned policy content and reads that content back
 * for display. Protobuf policy objects are converted to and from web values by a per-type
 * compiler, picked from a static map keyed by the default object's type. Pending edits are kept
 * per user as PolicyChange records. getPolicyItemList overlays them on the stored updates and the
 * feature defaults, setPolicyItem saves them, and updateAndSaveChanges folds them into a new
 * policy revision. For each feature and platform, a revision is stored as one full update with
 * base revision 0 plus a bounded chain of diff updates, which are merged forward, recreated or
 * deleted as the revision grows. setPolicyItemAndUpdateAndSave does the same directly from
 * submitted items.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.event.PolicyChangeAppliedEvent;
import com.avast.bc.policy.settings.core.event.PolicyChangePendingEvent;
import com.avast.bc.policy.settings.core.impl.compilers.PolicyBlobCompiler;
import com.avast.bc.policy.settings.core.impl.compilers.PolicyBooleanCompiler;
import com.avast.bc.policy.settings.core.impl.compilers.PolicyDateCompiler;
import com.avast.bc.policy.settings.core.impl.compilers.PolicyDoubleCompiler;
import com.avast.bc.policy.settings.core.impl.compilers.PolicyInt32Compiler;
import com.avast.bc.policy.settings.core.impl.compilers.PolicyInt64Compiler;
import com.avast.bc.policy.settings.core.impl.compilers.PolicyListCompiler;
import com.avast.bc.policy.settings.core.impl.compilers.PolicyStringCompiler;
import com.avast.bc.policy.settings.core.impl.compilers.PolicyTableCompiler;
import com.avast.bc.policy.settings.core.impl.compilers.PolicyValueCompiler;
import com.avast.bc.policy.settings.core.impl.dao.PolicyChangeDao;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.policy.settings.core.impl.dao.PolicyUpdateDao;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;
import com.avast.bc.policy.settings.core.model.db.PolicyChangeHint;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.bc.policy.settings.core.model.web.PolicyDefault;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyBaseObject.PolicyObjectType;
import com.avast.bc.proto.Policy.PolicyNest;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PolicyCompiler {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolicyCompiler.class);
    /**
     * One compiler per value type, filled once by the static block and only read afterwards; it is
     * shared by all instances and by the static helpers.
     */
    private static final Map<PolicyObjectType, PolicyValueCompiler> types = new HashMap<>();
    /**
     * Policy blobs are parsed through this registry so that extension fields declared in the
     * generated Policy protos are read as extensions rather than kept as unknown fields.
     */
    private static final ExtensionRegistry policyExtensionRegistry = initializePolicyExtensionRegistry();

    private PolicyDao policyDao;
    private PolicyUpdateDao policyUpdateDao;
    private PolicyChangeDao policyChangeDao;
    private FeaturePolicyProvider featurePolicyProvider;
    private EventBus eventBus;

    private static ExtensionRegistry initializePolicyExtensionRegistry() {
        final ExtensionRegistry registry = ExtensionRegistry.newInstance();
        com.avast.bc.proto.Policy.registerAllExtensions(registry);
        return registry;
    }

    static {
        // Exactly these nine types can be converted. A default whose type is not a key here, such
        // as DEFAULT, makes disassemble, assemble and validate throw IllegalArgumentException.
        types.put(PolicyObjectType.BOOL, new PolicyBooleanCompiler());
        types.put(PolicyObjectType.INT32, new PolicyInt32Compiler());
        types.put(PolicyObjectType.INT64, new PolicyInt64Compiler());
        types.put(PolicyObjectType.DOUBLE, new PolicyDoubleCompiler());
        types.put(PolicyObjectType.DATE, new PolicyDateCompiler());
        types.put(PolicyObjectType.STRING, new PolicyStringCompiler());
        types.put(PolicyObjectType.LIST, new PolicyListCompiler());
        types.put(PolicyObjectType.TABLE, new PolicyTableCompiler());
        types.put(PolicyObjectType.BLOB, new PolicyBlobCompiler());
    }

    /**
     * Replaces the provider given to the constructor; every later lookup of feature policies and
     * defaults in the instance methods uses the new one.
     */
    public void setFeaturePolicyProvider(FeaturePolicyProvider featurePolicyProvider) {
        this.featurePolicyProvider = featurePolicyProvider;
    }

    @Inject
    public PolicyCompiler(PolicyDao policyDao,
                          PolicyUpdateDao policyUpdateDao,
                          PolicyChangeDao policyChangeDao,
                          FeaturePolicyProvider featurePolicyProvider,
                          EventBus eventBus) {
        this.policyDao = policyDao;
        this.policyUpdateDao = policyUpdateDao;
        this.policyChangeDao = policyChangeDao;
        this.featurePolicyProvider = featurePolicyProvider;
        this.eventBus = eventBus;
    }

    /**
     * Disassembles (a single) policy item from policy object and returns policy value.
     *
     * @throws IllegalArgumentException
     */
    public static PolicyValue disassemblePolicyObject(FeaturePolicy featurePolicy, PolicyBaseObject policyObject, PolicyBaseObject defaultValue) {
        // The compiler is picked from the default item's type; the type of policyObject plays no
        // part in the choice.
        PolicyValueCompiler valueCompiler = types.get(defaultValue.getType());
        if (valueCompiler == null) {
            throw new IllegalArgumentException(String.format("Class [%s] not supported", defaultValue.getType().name()));
        }
        return valueCompiler.buildPolicyValue(featurePolicy, policyObject, defaultValue);
    }

    /**
     * Assembles (a single) policy item from policy value and returns policy object.
     *
     * @throws IllegalArgumentException
     */
    public static PolicyBaseObject assemblePolicyObject(FeaturePolicy featurePolicy, PolicyValue policyValue, PolicyBaseObject defaultValue) {
        // As with reading, the default's type picks the compiler. The returned object is what
        // setPolicyItem serializes as a pending change and what setPolicyItemAndUpdateAndSave
        // merges straight into updates.
        PolicyValueCompiler valueCompiler = types.get(defaultValue.getType());
        if (valueCompiler == null) {
            throw new IllegalArgumentException(String.format("Class [%s] not supported", defaultValue.getType().name()));
        }
        return valueCompiler.buildPolicyBaseObject(featurePolicy, policyValue, defaultValue);
    }

    public static PolicyValueValidation validatePolicyObject(FeaturePolicy featurePolicy, PolicyValue policyValue, PolicyBaseObject defaultValue) {
        // Same dispatch as assemble and disassemble. Here only an unsupported type throws; the
        // outcome of checking the value comes back in the returned validation.
        PolicyValueCompiler valueCompiler = types.get(defaultValue.getType());
        if (valueCompiler == null) {
            throw new IllegalArgumentException(String.format("Class [%s] not supported", defaultValue.getType().name()));
        }
        return valueCompiler.validatePolicyBaseObject(featurePolicy, policyValue, defaultValue);
    }

    public static PolicyNest policyNestFromBlob(ByteString input) throws InvalidProtocolBufferException {
        // Throws InvalidProtocolBufferException on bytes that are not a valid PolicyNest. Callers
        // wrap it as INVALID_GPB_DATA for defaults, or log and skip for stored updates.
        return PolicyNest.parseFrom(input, policyExtensionRegistry);
    }

    public static PolicyBaseObject policyBaseObjectFromBlob(ByteString input) throws InvalidProtocolBufferException {
        // Used for single pending change values; a corrupt value aborts compileChangesForFeature
        // and getPolicyItemList with INVALID_GPB_DATA.
        return PolicyBaseObject.parseFrom(input, policyExtensionRegistry);
    }

    /**
     * Searches for a particular policy item in a list of items.
     */
    public static Optional<PolicyBaseObject> findPolicyObject(PolicyNest policyNest, String oid) {
        // OIDs inside objects are in DER form, so the text OID is encoded once and then compared
        // byte for byte.
        final ByteString derOid = ByteString.copyFrom(PolicyOid.derFromString(oid));
        // Items lacking a type or an OID never match, so such entries are invisible to lookups; if
        // an OID repeats, the first item wins.
        return policyNest.getItemsList().stream().filter(o -> o.hasType() && o.hasOid() && derOid.equals(o.getOid())).findFirst();
    }

    /**
     * Searches for a particular policy item in a list of items.
     */
    public static Optional<PolicyBaseObject> findPolicyObject(PolicyNest policyNest, ByteString derOid) {
        // The caller must pass the OID already DER-encoded, since it is compared byte for byte
        // with each item's OID.
        return policyNest.getItemsList().stream().filter(o -> o.hasType() && o.hasOid() && derOid.equals(o.getOid())).findFirst();
    }

    /**
     * Creates a complete new PolicyUpdate using compiled PolicyChanges.
     *
     * @param compiledChanges List of policy items.
     */
    public static PolicyUpdate newStartOverFullUpdate(Policy policy, BCLicenseFeature feature, StationPlatform platform, List<PolicyBaseObject> compiledChanges) {
        PolicyUpdate policyUpdate = new PolicyUpdate();
        policyUpdate.setCompanyId(policy.getCompanyId());
        policyUpdate.setFeature(feature);
        policyUpdate.setPlatform(platform);
        policyUpdate.setPolicyId(policy.getId());
        policyUpdate.setRevision(policy.getRevision());
        policyUpdate.setBaseRevision(0L); //Base revision 0 marks a full update
        // Items are stored in list order as a serialized PolicyNest; an empty list yields an empty
        // nest, which is still saved as a full update.
        policyUpdate.setUpdateData(PolicyNest.newBuilder().addAllItems(compiledChanges).build().toByteString());
        return policyUpdate;
    }

    /**
     * Creates a new diff PolicyUpdate against the given base revision using compiled PolicyChanges.
     *
     * @param compiledChanges List of policy items.
     */
    public static PolicyUpdate newBaseDiffUpdate(Policy policy, BCLicenseFeature feature, StationPlatform platform,
                                                 List<PolicyBaseObject> compiledChanges, long baseRevision) {
        PolicyUpdate policyUpdate = new PolicyUpdate();
        policyUpdate.setCompanyId(policy.getCompanyId());
        policyUpdate.setPolicyId(policy.getId());
        policyUpdate.setFeature(feature);
        policyUpdate.setPlatform(platform);
        policyUpdate.setRevision(policy.getRevision());
        // The diff leads from baseRevision to the policy's current revision. Callers pass the
        // revision from just before the bump, so the diff holds only that step's changes.
        policyUpdate.setBaseRevision(baseRevision);
        policyUpdate.setUpdateData(PolicyNest.newBuilder().addAllItems(compiledChanges).build().toByteString());
        return policyUpdate;
    }

    /**
     * Finds a satisfactory PolicyUpdate from a collection.
     * A corrupted PolicyUpdate is logged and treated as not found.
     *
     * @param listUpdates Mandatory list of PolicyUpdates.
     */
    public static Optional<PolicyNest> findPolicyUpdate(List<PolicyUpdate> listUpdates, BCLicenseFeature feature,
                                                        StationPlatform platform) {
        // Enum identity is enough for feature and platform. Only the first matching entry is
        // parsed, so with several matches the list order decides which one is used.
        Optional<PolicyUpdate> policyUpdate = listUpdates.stream().filter(o -> o.getFeature() == feature && o.getPlatform() == platform).findFirst();
        if (policyUpdate.isPresent()) {
            try {
                return Optional.of(policyNestFromBlob(policyUpdate.get().getUpdateData()));
            } catch (InvalidProtocolBufferException e) {
                // Logging instead of throwing lets reads fall back to the defaults for every OID
                // of this feature and platform when the stored update is corrupt.
                LOGGER.error("Corrupted actual policy: {}, feature: {}, platform: {}",
                        Hex.encodeHexString(policyUpdate.get().getPolicyId().toByteArray()), feature.name(), platform.name(), e);
            }
        }
        return Optional.empty();
    }

    /**
     * Compiles change items to a list of PolicyItems filtered by feature and platform.
     *
     * @param policyChanges not null
     * @throws BusinessConsoleException If corrupted PolicyChange found.
     */
    private List<PolicyBaseObject> compileChangesForFeature(List<PolicyChange> policyChanges, BCLicenseFeature feature,
                                                 StationPlatform platform) {
        // Keeps the input order, so when an OID was changed more than once the later object comes
        // later and wins when mergePolicyContent applies them one by one.
        List<PolicyBaseObject> compiled = new ArrayList<>();
        for (PolicyChange policyChange : policyChanges) {
            // The same change list is passed once per feature policy, so changes for other
            // features or platforms are skipped here.
            if (policyChange.getFeature() != feature || policyChange.getPlatform() != platform) {
                continue;
            }

            // A reset to default is stored without a value, so it is rebuilt here as a bare object
            // holding just the OID and type DEFAULT; once merged into a nest, it replaces the old
            // item for that OID.
            if (policyChange.getHint() == PolicyChangeHint.DEFAULT) {
                PolicyBaseObject.Builder policyObject = PolicyBaseObject.newBuilder();
                policyObject.setOid(ByteString.copyFrom(PolicyOid.derFromString(policyChange.getOid())));
                policyObject.setType(PolicyBaseObject.PolicyObjectType.DEFAULT);
                compiled.add(policyObject.build());
            } else {
                try {
                    // Any other hint means the change value is a serialized PolicyBaseObject, as
                    // written by setPolicyItem.
                    compiled.add(policyBaseObjectFromBlob(policyChange.getValue()));
                } catch (InvalidProtocolBufferException e) {
                    // One corrupt pending change stops the whole save before anything is written,
                    // because this runs inside the feature loop, ahead of all batch writes.
                    throw new BusinessConsoleException(
                            String.format(
                                    "Corrupted policy change with ID [%s]",
                                    Hex.encodeHexString(policyChange.getId().toByteArray())
                            ),
                            BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA,
                            e
                    );
                }
            }
        }
        return compiled;
    }


    /**
     * Puts full updates (base revision 0) before all diffs. Full updates are ordered newest
     * revision first and diffs highest base revision first; equal keys give 0. The update loops
     * rely on this: while scanning one feature's entries, a diff met before any full update means
     * there is no full update at the old revision.
     */
    private class PolicyUpdateSort implements Comparator<PolicyUpdate> {
        @Override
        public int compare(PolicyUpdate o1, PolicyUpdate o2) {
            // Both full: the higher revision sorts first, so revisions 7 and 5 order as 7, 5.
            if (o1.getBaseRevision() == 0L && o2.getBaseRevision() == 0L) {
                if (o1.getRevision() > o2.getRevision()) {
                    return -1;
                } else if (o1.getRevision() < o2.getRevision()) {
                    return 1;
                } ;
            } else {
                // If exactly one is full, it goes first. Otherwise both are diffs, and base
                // revisions 6 and 4 order as 6, 4.
                if (o1.getBaseRevision() == 0L) {
                    return -1;
                } else if (o2.getBaseRevision() == 0L) {
                    return 1;
                } else if (o1.getBaseRevision() > o2.getBaseRevision()) {
                    return -1;
                } else if (o1.getBaseRevision() < o2.getBaseRevision()) {
                    return 1;
                } ;
            }
            return 0;
        }
    }

    /**
     * @throws InvalidProtocolBufferException if actualContent is a corrupted GPB
     */
    public static ByteString mergePolicyContent(ByteString actualContent, List<PolicyBaseObject> compiledChanges)
            throws InvalidProtocolBufferException {
        PolicyNest.Builder policyNestBuilder;
        // A null blob starts from an empty nest, so every compiled change with an OID is appended.
        if (actualContent == null) {
            policyNestBuilder = PolicyNest.newBuilder();
        } else {
            policyNestBuilder = PolicyNest.newBuilder(policyNestFromBlob(actualContent));
        }
        // Example: stored items A=1, B=2 merged with changes B=3, C=4, A=DEFAULT give A=DEFAULT,
        // B=3, C=4. Existing positions are kept and new OIDs are appended in change order, so a
        // later change for the same OID replaces an earlier one.
        for (PolicyBaseObject newObject : compiledChanges) {
            // Objects without an OID cannot be matched or placed, and they are left out of the
            // result.
            if (!newObject.hasOid()) {
                continue;
            }
            boolean merged = false;
            // The scan does not stop at the first hit, so if the stored nest already repeats an
            // OID, every copy is replaced.
            for (int idx = 0; idx < policyNestBuilder.getItemsCount(); idx++) {
                if (newObject.getOid().equals(policyNestBuilder.getItems(idx).getOid())) {
                    //Replace
                    PolicyBaseObject.Builder actualObject = policyNestBuilder.getItems(idx).toBuilder();
                    // Clearing before merging makes the new object replace the old one outright,
                    // so no field of the old object survives. A DEFAULT marker therefore wipes the
                    // stored value.
                    actualObject.clear();
                    actualObject.mergeFrom(newObject);
                    policyNestBuilder.setItems(idx, actualObject);
                    merged = true;
                }
            }

            if (!merged) {
                //Add
                policyNestBuilder.addItems(newObject);
            }
        }
        return policyNestBuilder.build().toByteString();
    }

    /**
     * Builds one PolicyItem per requested OID, in query order. Each holds the effective value and
     * its state: the user's unsaved change if there is one, else the stored item, else the
     * default. Without a logged-in user, pending changes are ignored. Throws
     * IllegalArgumentException when a feature policy has no defaults or an OID is missing from
     * them.
     */
    public List<PolicyItem> getPolicyItemList(Optional<ByteString> loggedInUserId, ByteString policyId, List<PolicyQuery> query) {

        List<PolicyItem> policyItems = new ArrayList<>();
        Policy policy = policyDao.getCheckExists(policyId);

        // Unique feature and platform pairs, so stored updates for all of them are fetched in one
        // query.
        Set<FeatureWithPlatform> fpSet = new HashSet<>();
        for (PolicyQuery policyQuery : query) {
            fpSet.add(new FeatureWithPlatform(policyQuery.getFeature(), policyQuery.getPlatform()));
        }

        List<PolicyChange> allChange;
        if (loggedInUserId.isPresent()) {
            allChange = policyChangeDao.getByUserAndPolicyQuery(policyId, loggedInUserId.get(), query);
        } else {
            allChange = Collections.emptyList();
        }
        // Fetched once for all pairs at the policy's current revision; each pair then picks its
        // own entry with findPolicyUpdate.
        List<PolicyUpdate> allActual = policyUpdateDao.getFullUpdatesByFeatureWithPlatform(policyId, policy.getRevision(), fpSet);

        for (PolicyQuery policyQuery : query) {
            FeaturePolicy featurePolicy = featurePolicyProvider.getFeaturePolicy(policyQuery.getFeature(), policyQuery.getPlatform());
            if (!featurePolicy.hasDefaults()) {
                throw new IllegalArgumentException(String.format("Missing policy defaults, feature [%s], platform [%s]", featurePolicy.getFeature().name(), featurePolicy.getPlatform().name()));
            }

            PolicyNest nestDefault;
            try {
                // Defaults are parsed once per query entry, not once per OID.
                nestDefault = policyNestFromBlob(featurePolicy.getDefaults());
            } catch (InvalidProtocolBufferException e) {
                throw new BusinessConsoleException(String.format("Corrupted policy defaults, feature [%s], platform [%s]",
                        featurePolicy.getFeature().name(), featurePolicy.getPlatform().name()),
                        BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
            }

            // An absent or corrupt stored update leaves this empty, so every OID of the pair shows
            // its default unless a pending change exists.
            Optional<PolicyNest> nestActual = findPolicyUpdate(allActual, featurePolicy.getFeature(), featurePolicy.getPlatform());
            for (String oid : policyQuery.getOids()) {
                Optional<PolicyBaseObject> itemDefault = findPolicyObject(nestDefault, oid);
                // The default object is required because its type chooses the compiler that reads
                // the value.
                if (!itemDefault.isPresent() || !itemDefault.get().hasType() || !itemDefault.get().hasOid()) {
                    throw new IllegalArgumentException(String.format("OID [%s] not found in default policy, feature [%s], platform [%s].",
                            oid, featurePolicy.getFeature().name(), featurePolicy.getPlatform().name()));
                }

                // Pending changes are matched on the OID text stored on the change record, and the
                // first match is taken.
                Optional<PolicyChange> policyChange = allChange.stream().filter(o -> o.getFeature() == featurePolicy.getFeature() && o.getPlatform() == featurePolicy.getPlatform() && o.getOid().equals(oid)).findFirst();
                Optional<PolicyBaseObject> itemActual;
                PolicyItemState itemState;

                // Any pending change, whether a reset or an edit, marks the item UNSAVED; a
                // pending reset shows the default value.
                if (policyChange.isPresent()) {
                    if (policyChange.get().getHint() == PolicyChangeHint.DEFAULT) {
                        itemState = PolicyItemState.UNSAVED;
                        itemActual = itemDefault;
                    } else { //CHANGE
                        try {
                            itemActual = Optional.of(policyBaseObjectFromBlob(policyChange.get().getValue()));
                        } catch (InvalidProtocolBufferException e) {
                            throw new BusinessConsoleException(
                                    String.format("Unsaved policy change with ID [%s] is corrupted", Hex.encodeHexString(policyChange.get().getId().toByteArray())),
                                    BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA,
                                    e
                            );
                        }
                        itemState = PolicyItemState.UNSAVED;
                    }
                } else {
                    //Check if actual
                    if (nestActual.isPresent()) {
                        // With no pending change, a stored item for the OID makes the state
                        // CHANGED; otherwise the default is shown with state DEFAULT.
                        itemActual = findPolicyObject(nestActual.get(), oid);
                        //Type number 0 means the item is back at its default
                        if (itemActual.isPresent() && itemActual.get().hasType() && itemActual.get().getType().getNumber() == 0) {
                            itemActual = Optional.empty();
                        }
                    } else {
                        itemActual = Optional.empty();
                    }
                    if (itemActual.isPresent()) {
                        itemState = PolicyItemState.CHANGED;
                    } else {
                        itemActual = itemDefault;
                        itemState = PolicyItemState.DEFAULT;
                    }
                }

                // Here itemActual is always present and itemDefault was checked above, so neither
                // null fallback is used; the value is read with the default's compiler.
                PolicyValue itemValue = disassemblePolicyObject(featurePolicy, itemActual.orElse(null), itemDefault.orElse(null));
                // A null value is still wrapped and added, so the result keeps one entry per
                // requested OID.
                if (itemValue != null) {
                    itemValue.setOid(oid);
                    itemValue.setState(itemState);
                }

                PolicyItem singleItem = new PolicyItem();
                singleItem.setFeature(featurePolicy.getFeature());
                singleItem.setPlatform(featurePolicy.getPlatform());
                singleItem.setValue(itemValue);
                policyItems.add(singleItem);
            }
        }
        return policyItems;
    }

    /**
     * Records the user's edits as pending PolicyChange records without touching stored updates or
     * the revision. Each item reuses the user's existing change for the same feature, platform and
     * OID, or creates a new one. A PolicyDefault value becomes a reset; any other value is
     * converted against the default. Validation failures throw before anything is written.
     */
    public void setPolicyItem(ByteString loggedInUserId, ByteString policyId, List<PolicyItem> policyItems) {

        Map<String, PolicyChange> changesToCreate = new HashMap<>();
        Map<String, PolicyChange> changesToUpdate = new HashMap<>();

        Policy policy = policyDao.getCheckExists(policyId);
        for (PolicyItem item : policyItems) {
            FeaturePolicy featurePolicy = featurePolicyProvider.getFeaturePolicy(item.getFeature(), item.getPlatform());
            if (!featurePolicy.hasDefaults()) {
                throw new IllegalArgumentException(
                        String.format(
                                "Default policy for feature [%s] and platform [%s] not found.",
                                item.getFeature().name(), item.getPlatform().name()
                        )
                );
            }

            // The OID keys both the lookup of an existing change and the de-duplication key below,
            // so it must be set.
            if (item.getValue().getOid() == null) {
                throw new IllegalArgumentException("Missing OID parameter.");
            }

            // Nothing is written until after the loop, so duplicate items in one call see the same
            // stored state.
            PolicyChange change = policyChangeDao.getByUserAndFeatureAndOid(
                    policyId,
                    loggedInUserId,
                    item.getFeature(),
                    item.getPlatform(),
                    item.getValue().getOid());

            boolean newChange;
            if (change != null) { //policyChangeDao returns null when not found
                newChange = false; //existing policy change
            } else {
                newChange = true; //new policy change
                change = new PolicyChange();
                change.setCompanyId(policy.getCompanyId());
                change.setUserId(loggedInUserId);
                change.setOid(item.getValue().getOid());
                change.setPolicyId(policyId);
                change.setFeature(item.getFeature());
                change.setPlatform(item.getPlatform());
            }


            // The exact class is compared, so only a PolicyDefault itself counts as a reset, not a
            // subclass. The value is cleared because a reset carries none.
            if (item.getValue().getClass() == PolicyDefault.class) {
                change.setHint(PolicyChangeHint.DEFAULT);
                change.setValue(null);
            } else {
                change.setHint(PolicyChangeHint.CHANGE);

                PolicyNest defaultPolicy;
                try {
                    // The parsed defaults both confirm that the OID exists and supply the object
                    // whose type picks the compiler.
                    defaultPolicy = policyNestFromBlob(featurePolicy.getDefaults());
                } catch (InvalidProtocolBufferException e) {
                    throw new BusinessConsoleException(String.format("Corrupted policy defaults, feature [%s], platform [%s]",
                            featurePolicy.getFeature().name(), featurePolicy.getPlatform().name()),
                            BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
                }
                Optional<PolicyBaseObject> itemDefault = findPolicyObject(defaultPolicy, item.getValue().getOid());
                if (!itemDefault.isPresent()) {
                    throw new IllegalArgumentException(String.format("OID [%s] not found in default policy for feature [%s] and platform [%s].",
                            item.getValue().getOid(), item.getFeature().name(), item.getPlatform().name()));
                }

                // Only the serialized object is stored; it is read back through
                // compileChangesForFeature or getPolicyItemList.
                PolicyBaseObject itemChange = assemblePolicyObject(featurePolicy, item.getValue(), itemDefault.get());
                change.setValue(itemChange.toByteString());
            }


            String changeKey = item.getFeature().name() + ":" + item.getPlatform().name() + ":" + item.getValue().getOid();
            if (newChange) {
                // Keyed by feature, platform and OID, so a later item for the same setting replaces
                // an earlier one in the same call.
                changesToCreate.put(changeKey, change);
            } else {
                // The same key rule applies to existing changes: two items for one stored setting
                // each fetch it anew, and the later item's object is the one updated.
                changesToUpdate.put(changeKey, change);
            }
        }

        // Read before the writes below, so it tells whether the user had any pending change before
        // this call.
        List<PolicyChange> existingChanges = policyChangeDao.getAllByPolicyAndUser(policyId, loggedInUserId);

        if (!changesToCreate.isEmpty()) {
            policyChangeDao.batchCreate(new ArrayList<>(changesToCreate.values()));
        }

        if (!changesToUpdate.isEmpty()) {
            policyChangeDao.batchUpdate(new ArrayList<>(changesToUpdate.values()));
        }

        // Send event
        if (existingChanges.isEmpty() && (!changesToCreate.isEmpty() || !changesToUpdate.isEmpty())) {
            // Published only when the user goes from no pending changes to some, so further edits
            // while changes are pending raise no new event.
            eventBus.publish(new PolicyChangePendingEvent(policy));
        }
    }

    /**
     * Applies all of the user's pending changes as a new policy revision, then deletes those
     * changes. With no changes the revision is kept, but the edit time is still refreshed, the
     * policy is saved and an applied event is published with the empty list.
     */
    public Policy updateAndSaveChanges(User loggedInUser, Policy policy) {
        // The revision is read from storage, not from the passed policy, so the new revision is
        // exactly one above the stored one, whatever the caller sent.
        long oldPolicyRevision = policyDao.getCheckExists(policy.getId()).getRevision();
        List<PolicyChange> allChange = policyChangeDao.getAllByPolicyAndUser(policy.getId(), loggedInUser.getId());


        if (allChange.isEmpty()) {
            policy.setRevision(oldPolicyRevision);
            LOGGER.debug("No changes were made to the policy, preserving revision number; id:{}, revision:{}",
                    Hex.encodeHexString(policy.getId().toByteArray()), oldPolicyRevision);
        } else {
            //Apply all changes to the policy, increase revision
            long newPolicyRevision = oldPolicyRevision + 1L;
            // Example: stored revision 7 gives revision 8, and only stored updates at revision 7
            // are carried forward below.
            policy.setRevision(newPolicyRevision);

            List<PolicyUpdate> listToCreate = new ArrayList<>();
            List<PolicyUpdate> listToUpdate = new ArrayList<>();

            // Every update of the policy, across all features and platforms. Entries carried
            // forward are removed from this list, and whatever remains is deleted at the end.
            List<PolicyUpdate> oldUpdates = policyUpdateDao.getAllByPolicy(policy.getId());
            Collections.sort(oldUpdates, new PolicyUpdateSort());

            //Iterate through all features and create updates
            for (FeaturePolicy featurePolicy : featurePolicyProvider.getFeaturePolicies()) {
                // Feature policies without defaults get no new updates; their old updates stay in
                // oldUpdates and are deleted.
                if (!featurePolicy.hasDefaults()) {
                    continue;
                }

                // The list may be empty, and the pair still gets updates at the new revision. Its
                // old updates are matched only at the old revision and would otherwise be deleted
                // with nothing to replace them.
                List<PolicyBaseObject> compiledChanges = compileChangesForFeature(allChange, featurePolicy.getFeature(), featurePolicy.getPlatform());
                boolean fullUpdateReady = false;
                long diffUpdateNo = 0L;

                // The new diff from the old revision counts toward diffUpdateMax. The full update
                // is always carried forward, and older diffs fill the remaining slots.
                if (featurePolicy.getDiffUpdateMax() > 0L) {
                    // This diff leads from the old revision to the new one and holds only this
                    // step's changes.
                    listToCreate.add(newBaseDiffUpdate(policy, featurePolicy.getFeature(), featurePolicy.getPlatform(), compiledChanges, oldPolicyRevision));
                    diffUpdateNo++;
                }

                //Iterate through old updates
                for (Iterator<PolicyUpdate> iteratorOld = oldUpdates.iterator(); iteratorOld.hasNext(); ) {
                    // The cap applies only once the full update is carried forward, so the full
                    // update is always claimed and only older diffs are limited.
                    if (fullUpdateReady && diffUpdateNo >= featurePolicy.getDiffUpdateMax()) {
                        // Example with diffUpdateMax 3: the new diff makes the count 1, the
                        // carried full update 2 and one older diff 3, and then the loop stops.
                        // With diffUpdateMax 0, no new diff is made and the loop stops right after
                        // the full update.
                        break;
                    }
                    PolicyUpdate policyUpdate = iteratorOld.next();

                    //Check if relevant update
                    if (policyUpdate.getFeature() != featurePolicy.getFeature()
                            || policyUpdate.getPlatform() != featurePolicy.getPlatform()
                            || policyUpdate.getRevision() != oldPolicyRevision) {
                        // Updates of other features or platforms, or at other revisions, stay in
                        // oldUpdates and are deleted at the end.
                        continue;
                    }

                    try {
                        // An older diff from base B to the old revision, merged with this step's
                        // changes, becomes a diff from B to the new revision; its record is
                        // updated in place, not recreated.
                        if (fullUpdateReady) {
                            policyUpdate.setUpdateData(mergePolicyContent(policyUpdate.getUpdateData(), compiledChanges));
                            policyUpdate.setRevision(newPolicyRevision);
                            listToUpdate.add(policyUpdate);
                            //Delete old update
                            iteratorOld.remove();
                            diffUpdateNo++;
                        } else if (policyUpdate.getBaseRevision() == 0L) { //Only the first !fullUpdateReady is Full update
                            policyUpdate.setUpdateData(mergePolicyContent(policyUpdate.getUpdateData(), compiledChanges));
                            policyUpdate.setRevision(newPolicyRevision);
                            listToUpdate.add(policyUpdate);
                            //Delete old update
                            iteratorOld.remove();
                            diffUpdateNo++;
                            fullUpdateReady = true;
                        } else {
                            //We got Diff Update, i.e. end of full update sequence
                            break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A corrupt update is logged and skipped. It stays in oldUpdates and is
                        // deleted; if it was the full update, a start-over one is created below
                        // unless another full update follows.
                        LOGGER.warn("Invalid policy update; policyId: {}, feature: {}, revision: {}, base revision: {}",
                                Hex.encodeHexString(policyUpdate.getPolicyId().toByteArray()),
                                policyUpdate.getFeature().name(),
                                policyUpdate.getRevision(),
                                policyUpdate.getBaseRevision(),
                                e);
                    }
                }

                // Reached when no readable full update at the old revision was found for this
                // pair, including when the first matching entry is a diff. The start-over full
                // update holds only this step's changes.
                if (!fullUpdateReady) {
                    listToCreate.add(newStartOverFullUpdate(policy, featurePolicy.getFeature(), featurePolicy.getPlatform(), compiledChanges));
                }
            }

            //Save all new or updated updates in a batch
            if (!listToCreate.isEmpty()) {
                policyUpdateDao.batchCreate(listToCreate);
            }
            if (!listToUpdate.isEmpty()) {
                policyUpdateDao.batchUpdate(listToUpdate);
            }
            //Remove unused old updates
            if (!oldUpdates.isEmpty()) {
                // Deletes diffs beyond the cap, corrupt entries, entries at other revisions and
                // entries of feature policies without defaults.
                policyUpdateDao.batchDelete(oldUpdates);
            }
            //Delete set of changes
            if (!allChange.isEmpty()) {
                policyChangeDao.batchDelete(allChange);
            }

            LOGGER.debug("New policy revision; id:{}, revision: {}, previous:{}",
                    Hex.encodeHexString(policy.getId().toByteArray()), newPolicyRevision, oldPolicyRevision);
        }

        // Set in both branches, so even an apply without changes updates the edit time.
        policy.setEditTime(System.currentTimeMillis());
        final Policy updatedPolicy = policyDao.update(policy);

        // Listeners receive the saved policy and the applied changes; in the changed branch, those
        // changes have already been deleted from storage by this point.
        eventBus.publish(new PolicyChangeAppliedEvent(updatedPolicy, allChange));

        return updatedPolicy;
    }

    /**
     * Applies the given items directly as a new revision without using pending PolicyChange
     * records. Each item is converted to a protobuf object, grouped by feature and platform, and
     * merged into the updates in the same way as in updateAndSaveChanges. Pending changes of any
     * user are neither read nor deleted.
     */
    public Policy setPolicyItemAndUpdateAndSave(Policy policy, List<PolicyItem> policyItems) {
        Table<BCLicenseFeature, StationPlatform, List<PolicyBaseObject>> table = HashBasedTable.create();

        Policy oldPolicy = policyDao.getCheckExists(policy.getId());
        long oldPolicyRevision = oldPolicy.getRevision();

        for (PolicyItem item : policyItems) {
            FeaturePolicy featurePolicy = featurePolicyProvider.getFeaturePolicy(item.getFeature(), item.getPlatform());
            if (!featurePolicy.hasDefaults()) {
                throw new IllegalArgumentException(
                        String.format(
                                "Default policy for feature [%s] and platform [%s] not found.",
                                item.getFeature().name(), item.getPlatform().name()
                        )
                );
            }

            if (item.getValue().getOid() == null) {
                throw new IllegalArgumentException("Missing OID parameter.");
            }

            PolicyBaseObject itemChange = null;

            // A PolicyDefault item becomes a bare DEFAULT marker holding only the OID, the same
            // shape compileChangesForFeature builds for a stored reset.
            if (item.getValue().getClass() == PolicyDefault.class) {
                PolicyBaseObject.Builder policyObject = PolicyBaseObject.newBuilder();
                policyObject.setOid(ByteString.copyFrom(PolicyOid.derFromString(item.getValue().getOid())));
                policyObject.setType(PolicyBaseObject.PolicyObjectType.DEFAULT);
                itemChange = policyObject.build();
            } else {

                PolicyNest defaultPolicy;
                try {
                    defaultPolicy = policyNestFromBlob(featurePolicy.getDefaults());
                } catch (InvalidProtocolBufferException e) {
                    throw new BusinessConsoleException(String.format("Corrupted policy defaults, feature [%s], platform [%s]",
                            featurePolicy.getFeature().name(), featurePolicy.getPlatform().name()),
                            BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
                }
                Optional<PolicyBaseObject> itemDefault = findPolicyObject(defaultPolicy, item.getValue().getOid());
                if (!itemDefault.isPresent()) {
                    throw new IllegalArgumentException(String.format("OID [%s] not found in default policy for feature [%s] and platform [%s].",
                            item.getValue().getOid(), item.getFeature().name(), item.getPlatform().name()));
                }

                itemChange = assemblePolicyObject(featurePolicy, item.getValue(), itemDefault.get());
            }

            // Groups objects per feature and platform in submission order. Duplicates for one OID
            // are all kept, and when they are merged into a stored nest the last one wins.
            List<PolicyBaseObject> changes = table.get(item.getFeature(), item.getPlatform());
            if (changes == null) {
                changes = new ArrayList<>();
                table.put(item.getFeature(), item.getPlatform(), changes);
            }
            changes.add(itemChange);
        }

        List<PolicyUpdate> listToCreate = new ArrayList<>();
        List<PolicyUpdate> listToUpdate = new ArrayList<>();

        // The table is empty only when policyItems is empty, since every item either adds an
        // object or throws.
        if (table.isEmpty()) {
            policy.setRevision(oldPolicyRevision);
            LOGGER.debug("No changes were made to the policy, preserving revision number; id:{}, revision:{}",
                    Hex.encodeHexString(policy.getId().toByteArray()), oldPolicyRevision);

        } else {
            //Apply all changes to the policy, increase revision
            long newPolicyRevision = oldPolicyRevision + 1L;
            policy.setRevision(newPolicyRevision);

            List<PolicyUpdate> oldUpdates = policyUpdateDao.getAllByPolicy(policy.getId());
            Collections.sort(oldUpdates, new PolicyUpdateSort());

            //Iterate through all features and create updates
            for (FeaturePolicy featurePolicy : featurePolicyProvider.getFeaturePolicies()) {
                if (!featurePolicy.hasDefaults()) {
                    continue;
                }

                // Pairs without submitted items get an empty list, so their full update still
                // moves to the new revision, and an empty diff is created when diffs are enabled.
                List<PolicyBaseObject> compiledChanges = table.get(featurePolicy.getFeature(), featurePolicy.getPlatform());
                if (compiledChanges == null) {
                    compiledChanges = new ArrayList<>();
                }
                boolean fullUpdateReady = false;
                long diffUpdateNo = 0L;

                if (featurePolicy.getDiffUpdateMax() > 0L) {
                    listToCreate.add(newBaseDiffUpdate(policy, featurePolicy.getFeature(), featurePolicy.getPlatform(), compiledChanges, oldPolicyRevision));
                    diffUpdateNo++;
                }

                //Iterate through old updates
                for (Iterator<PolicyUpdate> iteratorOld = oldUpdates.iterator(); iteratorOld.hasNext(); ) {
                    // Same cap rule and walk over sorted old updates as in updateAndSaveChanges:
                    // the full update is always claimed, then older diffs until the count reaches
                    // diffUpdateMax.
                    if (fullUpdateReady && diffUpdateNo >= featurePolicy.getDiffUpdateMax()) {
                        break;
                    }
                    PolicyUpdate policyUpdate = iteratorOld.next();

                    //Check if relevant update
                    if (policyUpdate.getFeature() != featurePolicy.getFeature()
                            || policyUpdate.getPlatform() != featurePolicy.getPlatform()
                            || policyUpdate.getRevision() != oldPolicyRevision) {
                        continue;
                    }

                    try {
                        if (fullUpdateReady) {
                            policyUpdate.setUpdateData(mergePolicyContent(policyUpdate.getUpdateData(), compiledChanges));
                            policyUpdate.setRevision(newPolicyRevision);
                            listToUpdate.add(policyUpdate);
                            //Delete old update
                            iteratorOld.remove();
                            diffUpdateNo++;
                        } else if (policyUpdate.getBaseRevision() == 0L) { //Only the first !fullUpdateReady is Full update
                            policyUpdate.setUpdateData(mergePolicyContent(policyUpdate.getUpdateData(), compiledChanges));
                            policyUpdate.setRevision(newPolicyRevision);
                            listToUpdate.add(policyUpdate);
                            //Delete old update
                            iteratorOld.remove();
                            diffUpdateNo++;
                            fullUpdateReady = true;
                        } else {
                            //We got Diff Update, i.e. end of full update sequence
                            break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        LOGGER.warn("Invalid policy update; policyId: {}, feature: {}, revision: {}, base revision: {}",
                                Hex.encodeHexString(policyUpdate.getPolicyId().toByteArray()),
                                policyUpdate.getFeature().name(),
                                policyUpdate.getRevision(),
                                policyUpdate.getBaseRevision(),
                                e);
                    }
                }

                if (!fullUpdateReady) {
                    listToCreate.add(newStartOverFullUpdate(policy, featurePolicy.getFeature(), featurePolicy.getPlatform(), compiledChanges));
                }
            }

            //Save all new or updated updates in a batch
            if (!listToCreate.isEmpty()) {
                policyUpdateDao.batchCreate(listToCreate);
            }
            if (!listToUpdate.isEmpty()) {
                policyUpdateDao.batchUpdate(listToUpdate);
            }
            //Remove unused old updates
            if (!oldUpdates.isEmpty()) {
                // Whatever was not carried forward is deleted, as in updateAndSaveChanges.
                policyUpdateDao.batchDelete(oldUpdates);
            }

            LOGGER.debug("New policy revision; id:{}, revision: {}, previous:{}",
                    Hex.encodeHexString(policy.getId().toByteArray()), newPolicyRevision, oldPolicyRevision);
        }

        policy.setEditTime(System.currentTimeMillis());
        final Policy updatedPolicy = policyDao.update(policy);

        // No pending change records were applied, so the event carries an empty list.
        eventBus.publish(new PolicyChangeAppliedEvent(updatedPolicy, Collections.emptyList()));

        return updatedPolicy;
    }
}
