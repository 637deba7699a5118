/*
 * Creates, updates and deletes managed settings, which are stored as policies. Callers get a
 * ManagedSettingBuilder from newSetting or updateSetting, fill in changes and pass it to populate.
 * populate validates the changes and then saves: it picks or creates the target policy, converts
 * the changes into policy items, compiles any firewall application and packet rules into blob
 * items, refuses an existing setting with unsaved changes, applies the items and returns a setting
 * built from the policy id. Default policies take a name and description localized to the
 * company's locale, with fixed text when the company is missing.
 */
package com.avast.bc.policy.settings.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.company.impl.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.settings.ManagedSettingBuilder;
import com.avast.bc.policy.settings.ManagedSettingFactory;
import com.avast.bc.policy.settings.SettingPopulator;
import com.avast.bc.policy.settings.SettingValidator;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.impl.apply.PolicyApplyAntivirusOnlyService;
import com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationBuilder;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRepositoryHandler;
import com.avast.bc.policy.settings.core.impl.blob.provider.PolicyBlobPassThroughProvider;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.impl.read.PolicyReadAntivirusOnlyService;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.db.PolicyView;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValueType;
import com.avast.bc.policy.settings.exception.SettingDeletionException;
import com.avast.bc.policy.settings.exception.SettingPopulationException;
import com.avast.bc.policy.settings.exception.UnsavedSettingException;
import com.avast.bc.policy.settings.impl.converter.SettingConversion;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.validation.PolicyValueValidationResult;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.Internationalization;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SettingPopulatorImpl implements SettingPopulator {
    /**
     * Resource bundle and keys that getLocalizedDefaultString uses for a new default policy's name
     * and description.
     */
    private static final String RESOURCE_BUNDLE_NAME = "i18n.settings";
    private static final String RESOURCE_BUNDLE_KEY_DEFAULT_POLICY_NAME = "defaultPolicyName";
    private static final String RESOURCE_BUNDLE_KEY_DEFAULT_POLICY_DESCRIPTION = "defaultPolicyDescription";
    /**
     * Used when companyDao finds no company for the id; the empty description passes
     * populateDefault, which requires only the name to be non-empty.
     */
    private static final String FALLBACK_DEFAULT_POLICY_NAME = "Default";
    private static final String FALLBACK_DEFAULT_POLICY_DESCRIPTION = "";
    private final CompanyDao companyDao;
    private final PolicyDao policyDao;
    private final PolicyBlobPassThroughProvider policyBlobPassThroughProvider;
    private final PolicyService policyService;
    private final SettingConversion conversion;
    private final SettingValidator validator;
    private final PolicyApplyAntivirusOnlyService policyApplyService;
    private final PolicyReadAntivirusOnlyService policyReadService;
    private final ManagedSettingFactory managedSettingFactory;

    @Inject
    public SettingPopulatorImpl(
        CompanyDao companyDao,
        PolicyDao policyDao,
        PolicyApplyAntivirusOnlyService policyApplyService,
        PolicyService policyService,
        PolicyBlobPassThroughProvider policyBlobPassThroughProvider,
        SettingConversion conversion,
        SettingValidator validator,
        PolicyReadAntivirusOnlyService policyReadService,
        ManagedSettingFactory managedSettingFactory
    ) {
        this.companyDao = companyDao;
        this.policyDao = policyDao;
        this.policyApplyService = policyApplyService;
        this.policyBlobPassThroughProvider = policyBlobPassThroughProvider;
        this.policyService = policyService;
        this.conversion = conversion;
        this.validator = validator;
        this.policyReadService = policyReadService;
        this.managedSettingFactory = managedSettingFactory;
    }

    @Override
    public ManagedSettingBuilder newSetting() {
        return new ManagedSettingBuilder(this);
    }

    @Override
    public ManagedSettingBuilder updateSetting(ByteString managedSettingId) {
        // Marks the builder as targeting an existing policy, so policyToUpdate loads that policy
        // instead of creating one and save checks it for unsaved changes.
        return new ManagedSettingBuilder(this).forExistingSetting(managedSettingId);
    }

    @Override
    public void deleteSetting(ByteString managedSettingId) throws SettingDeletionException {
        // Builds the setting from its stored state; the checks below read its root status and
        // device assignment from it.
        ManagedSetting setting = managedSettingFactory.newSetting(managedSettingId);

        // The root setting, and any setting that still has a device assigned, is refused with a
        // SettingDeletionException before anything is deleted.
        if (setting.isRoot()) {
            throw new SettingDeletionException(managedSettingId, "Setting is the root one - it cannot be ever deleted.");
        }

        if (setting.hasAnyDeviceAssigned()) {
            throw new SettingDeletionException(managedSettingId, "Setting has at least one device assigned.");
        }

        policyService.delete(setting.id(), setting.version());
    }

    @Override
    public ManagedSetting populate(ManagedSettingBuilder builder, final boolean omitOs)
        throws UnsavedSettingException, SettingPopulationException {
        // A null builder or a null change collection is rejected before validation; an empty
        // collection is not rejected here.
        ArgumentAssertion.mustNotBeNull(builder, "builder");
        ArgumentAssertion.mustNotBeNull(builder.getChanges(), "changes");

        Collection<PolicyValueValidationResult> failures = validate(builder.getChanges(), omitOs);

        // All failures are gathered first and thrown together, so nothing is saved unless every
        // change is valid.
        if (!failures.isEmpty()) {
            throw new SettingPopulationException(failures);
        }

        return save(builder);
    }

    /**
     * omitOs selects validateSettingsOmittingSystem instead of the full validate; the one-argument
     * populate always uses the full check.
     */
    private Collection<PolicyValueValidationResult> validate(Collection<PolicyValue> values, boolean omitOs) {
        if (omitOs) {
            return validator.validateSettingsOmittingSystem(values);
        } else {
            return validator.validate(values);
        }
    }

    private ManagedSetting save(ManagedSettingBuilder builder) throws UnsavedSettingException {
        // For a new setting this call already creates the policy, before conversion, rule
        // compilation or the unsaved check run. A new policy therefore exists even when there are
        // no changes to apply.
        Policy defaultPolicy = policyToUpdate(builder);
        // Rule items are appended to this list below, so the list returned here has to accept add.
        List<PolicyItem> changes = conversion.convertSettings(builder.getChanges());
        // Both compile methods return null when their rule list is null or empty; only non-null
        // items are added.
        PolicyItem applicationRules = compileApplicationsRules(defaultPolicy.getId(),
            builder.getApplicationRules()
        );
        PolicyItem packetRules = compilePacketRules(defaultPolicy.getId(),
            builder.getPacketRules()
        );

        if (applicationRules != null) {
            changes.add(applicationRules);
        }
        if (packetRules != null) {
            changes.add(packetRules);
        }

        // Only updates are checked: the stored view of the setting is read, and an
        // UnsavedSettingException is thrown if it reports unsaved changes, before anything is
        // applied.
        if (builder.isForExistingSetting()) {
            PolicyView policyView = policyService.getViewByPolicyId(null, builder.getSettingId());

            if (policyView.isUnsavedChanges()) {
                throw new UnsavedSettingException(policyView.getName(), policyView.getId());
            }
        }

        // With no value changes and no rules, nothing is applied, but the returned setting is
        // still built from the policy chosen above.
        if (!changes.isEmpty()) {
            policyApplyService.setPolicyItemAndUpdateAndSave(defaultPolicy, changes);
        }

        return managedSettingFactory.newSetting(defaultPolicy.getId());
    }

    @Override
    public ManagedSetting populate(ManagedSettingBuilder builder) throws UnsavedSettingException, SettingPopulationException {
        return populate(builder, false);
    }

    /**
     * Chooses the target policy in priority order: first an existing setting by id, then a new
     * policy with the builder's name and description, and otherwise a new default policy named for
     * the company's locale.
     */
    private Policy policyToUpdate(final ManagedSettingBuilder builder) {
        if (builder.isForExistingSetting()) {
            return populateExisting(builder.getSettingId());
        }
        else if (builder.isNamed()) {
            return populateDefault(builder.getCompanyId(), builder.getName(), builder.getDescription());
        }
        else {
            return populateDefaultPolicy(builder.getCompanyId());
        }
    }

    /**
     * Produces one policy item holding the StationPlatform.WIN_WKS firewall application rules. It
     * builds the item with a delete pass over all apps, followed by an add pass of appRules, and
     * returns null for a null or empty list. The item is not stored here; save adds it to the
     * changes it applies.
     */
    public PolicyItem compileApplicationsRules(final ByteString policyId, final List<ApplicationRulesApplication> appRules) {
        if (appRules != null && !appRules.isEmpty()) {
            // Holds the blob item between the delete and add passes instead of storing it.
            PolicyItem[] blob = new PolicyItem[1];

            // Delete pass: get reads the policy's current item through the read service, taking
            // the first match or null, while set captures the provider's result in blob[0] instead
            // of persisting it.
            policyBlobPassThroughProvider.deleteValue(new PolicyBlobRepositoryHandler() {
                @Override
                public PolicyItem get(ByteString loggedInUserId, ByteString policyId, PolicyQuery query) {
                    List<PolicyItem> result = policyReadService.getPolicyItemList(Optional.ofNullable(loggedInUserId), policyId, Collections.singletonList(query));
                    return result.isEmpty() ? null : result.get(0);
                }

                @Override
                public void set(ByteString loggedInUserId, ByteString policyId, PolicyItem item) {
                    blob[0] = item;
                }
            },
                    policyId,
                    PolicyBlobIdentificationBuilder.identification()
                            .adheringToPlatform(StationPlatform.WIN_WKS)
                            .ofType(PolicyBlobValueType.FIREWALL_APPLICATION)
                            .forAllApps()
                            .get());

            // Copies into a List<PresentablePolicyBlob> because generics are invariant: a
            // List<ApplicationRulesApplication> cannot be used where that type is declared.
            List<PresentablePolicyBlob> toAdd = appRules.stream().collect(Collectors.toList());

            // Add pass: get returns the item left by the delete pass rather than the stored one,
            // so the new rules build on it; the result replaces blob[0].
            policyBlobPassThroughProvider.addValues(new PolicyBlobRepositoryHandler() {
                @Override
                public PolicyItem get(ByteString loggedInUserId, ByteString policyId, PolicyQuery query) {
                    return blob[0];
                }

                @Override
                public void set(ByteString loggedInUserId, ByteString policyId, PolicyItem item) {
                    blob[0] = item;
                }
            }, policyId, PolicyBlobIdentificationBuilder.identification()
                    .adheringToPlatform(StationPlatform.WIN_WKS)
                    .ofType(PolicyBlobValueType.FIREWALL_APPLICATION)
                    .get(), toAdd);

            // Null if the provider never called set during either pass.
            return blob[0];
        }
        return null;
    }

    /**
     * Uses the same delete-then-add scheme as compileApplicationsRules, but for advanced packet
     * rules. The delete pass covers all rows of that blob type, then packetRules are added; null
     * or empty input returns null.
     */
    public PolicyItem compilePacketRules(final ByteString policyId, final List<PacketRule> packetRules) {
        if (packetRules != null && !packetRules.isEmpty()) {
            // Holds the blob item between the delete and add passes instead of storing it.
            PolicyItem[] blob = new PolicyItem[1];

            policyBlobPassThroughProvider.deleteValue(new PolicyBlobRepositoryHandler() {
                @Override
                public PolicyItem get(ByteString loggedInUserId, ByteString policyId, PolicyQuery query) {
                    List<PolicyItem> result = policyReadService.getPolicyItemList(Optional.ofNullable(loggedInUserId), policyId, Collections.singletonList(query));
                    return result.isEmpty() ? null : result.get(0);
                }

                @Override
                public void set(ByteString loggedInUserId, ByteString policyId, PolicyItem item) {
                    blob[0] = item;
                }
            },
                    policyId,
                    PolicyBlobIdentificationBuilder.identification()
                            .adheringToPlatform(StationPlatform.WIN_WKS)
                            .ofType(PolicyBlobValueType.FIREWALL_ADVANCED_PACKET_RULE)
                            .forAllRows()
                            .get());

            // Widens the element type to PresentablePolicyBlob for addValues, as is done for
            // application rules.
            List<PresentablePolicyBlob> toAdd = packetRules.stream().collect(Collectors.toList());

            policyBlobPassThroughProvider.addValues(new PolicyBlobRepositoryHandler() {
                @Override
                public PolicyItem get(ByteString loggedInUserId, ByteString policyId, PolicyQuery query) {
                    return blob[0];
                }

                @Override
                public void set(ByteString loggedInUserId, ByteString policyId, PolicyItem item) {
                    blob[0] = item;
                }
            }, policyId, PolicyBlobIdentificationBuilder.identification()
                    .adheringToPlatform(StationPlatform.WIN_WKS)
                    .ofType(PolicyBlobValueType.FIREWALL_ADVANCED_PACKET_RULE)
                    .get(), toAdd);

            return blob[0];
        }
        return null;
    }

    @Override
    public ManagedSetting populateDefault(ByteString companyId) {
        // Creates the policy at once, outside populate, so no validation or rule compilation
        // applies here.
        Policy populatedPolicy = populateDefaultPolicy(companyId);
        return managedSettingFactory.newSetting(populatedPolicy.getId());
    }

    private Policy populateDefaultPolicy(ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");

        String name = FALLBACK_DEFAULT_POLICY_NAME;
        String description = FALLBACK_DEFAULT_POLICY_DESCRIPTION;

        // A missing company keeps the fallback name "Default" and the empty description; a found
        // company gets both texts localized to company.locale().
        Company company = companyDao.get(companyId);

        if (company != null) {
            name = getDefaultPolicyName(company);
            description = getDefaultPolicyDescription(company);
        }

        return populateDefault(companyId, name, description);
    }

    private Policy populateCustom(Policy policy) {
        // Persists the new policy through the policy service and returns the created Policy, whose
        // id save and populateDefault then use.
        return policyService.create(policy);
    }

    private Policy populateExisting(ByteString policyId) {
        return policyService.get(policyId);
    }

    @Override
    public boolean isPopulated(ByteString policyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(policyId, "policyId");

        // True only if the DAO returns a policy for this id; null means the policy is not
        // populated.
        Policy policy = policyDao.get(policyId);

        return policy != null;
    }

    @Override
    public boolean isSettingPopulated(ByteString companyId, String policyName) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(policyName, "policyName");

        // True when getByCompanyAndName returns at least one policy, so duplicate names also count
        // as populated.
        Collection<Policy> policy = policyDao.getByCompanyAndName(companyId, policyName);

        return !policy.isEmpty();
    }

    private Policy populateDefault(ByteString companyId, String name, String description) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
        // Only the name must be non-empty; the description may be empty, as the fallback
        // description is.
        ArgumentAssertion.mustNotBeNullOrEmpty(name, "name");

        Policy defaultPolicy = new Policy();

        defaultPolicy.setCompanyId(companyId);
        defaultPolicy.setName(name);
        defaultPolicy.setDescription(description);

        return populateCustom(defaultPolicy);
    }

    private String getDefaultPolicyName(Company company) {
        return getLocalizedDefaultString(RESOURCE_BUNDLE_KEY_DEFAULT_POLICY_NAME, company.locale());
    }

    private String getDefaultPolicyDescription(Company company) {
        return getLocalizedDefaultString(RESOURCE_BUNDLE_KEY_DEFAULT_POLICY_DESCRIPTION, company.locale());
    }

    private String getLocalizedDefaultString(String key, Locale locale) {
        // Loads the bundle through this class's class loader, so the i18n.settings resources have
        // to be visible to that loader.
        ClassLoader classLoader = getClass().getClassLoader();
        return Internationalization.getLocalizedString(RESOURCE_BUNDLE_NAME, key, locale, classLoader);
    }
}
