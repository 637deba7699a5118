/*
 * Builds the list of FeaturePolicy entries, each pairing a licence feature and a station platform
 * with a serializer and, for antivirus entries, the diff-update limit and mostly a defaults data
 * file. Spring injects the two serializers and the settings through the setters, and
 * featurePolicies then calls allFeaturePolicies, which fills the list through the private factory
 * helpers, one helper for each platform and serializer kind. The two protected helpers rebuild
 * that same list and filter it on the operating system feature, so featurePoliciesDefault can put
 * the operating system entries first. The behaviour-shield toggle adds an IDP entry for Windows
 * workstations and one for Windows servers while it is active.
 */
package com.avast.bc.policy.settings.core.config;

import com.avast.bc.avmdependency.policy.device.DevicePolicyDefaultsLoader;
import com.avast.bc.avmdependency.policy.patch.PatchPolicyDefaultsLoader;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.featuretoggles.BusinessConsoleFeature.Injector;
import com.avast.bc.policy.settings.core.config.settings.PolicySettings;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.feature.serializer.FeatureSerializerAvastBusiness;
import com.avast.bc.policy.settings.core.impl.feature.serializer.FeatureSerializerOperatingSystem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;

import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_BPC;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_CORE;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_FW;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_RESCUEDISK;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SECURELINE;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SFZONE;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SHREDDER;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SNX;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SWHEALTH;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_WEBREP;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_EXCH;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_FIL;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_IDP;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_MAI;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_SHP;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_SPM;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_WEB;

/**
 * Base of the configuration class BcAvmPolicyConfiguration, which publishes these beans (and its own
 * "featurePolicies" with patch and device management); not a configuration class itself, so that the
 * bean name "featurePolicies" is registered once.
 */
public class PolicyConfiguration {
    /**
     * Passed to every entry built by the AB helpers, which are all the entries whose feature is
     * not ALC_BCC_OPERATING_SYSTEM.
     */
    private FeatureSerializerAvastBusiness featureSerializerAvastBusiness;
    /**
     * Passed to every entry built by the OS helpers, which take neither a defaults file nor the
     * diff-update limit.
     */
    private FeatureSerializerOperatingSystem featureSerializerOperatingSystem;
    /**
     * Every AB helper reads the diff-update limit from this field, so it must be injected before
     * featurePolicies is built. Subclasses read it for the entries they add.
     */
    protected PolicySettings policySettings;

    /**
     * Setter injection leaves the fields null until Spring calls these setters, and the factory
     * helpers hand the fields to FeaturePolicy as they are, so no list may be built before all
     * three setters have run.
     */
    @Inject
    public void setFeatureSerializerAvastBusiness(FeatureSerializerAvastBusiness featureSerializerAvastBusiness) {
        this.featureSerializerAvastBusiness = featureSerializerAvastBusiness;
    }

    @Inject
    public void setFeatureSerializerOperatingSystem(FeatureSerializerOperatingSystem featureSerializerOperatingSystem) {
        this.featureSerializerOperatingSystem = featureSerializerOperatingSystem;
    }

    @Inject
    public void setPolicySettings(PolicySettings policySettings) {
        this.policySettings = policySettings;
    }

    /**
     * Each call returns a new list. With the behaviour-shield toggle off it holds 30 entries (15
     * Windows workstation, 10 Windows server, 5 Mac). With the toggle on it holds 32.
     */
    @Bean(name = "featurePolicies")
    public List<FeaturePolicy> featurePolicies(Injector featureManagerInjector) {
        return allFeaturePolicies();
    }

    /**
     * Builds the list itself; the bean method and the subclass helpers below share it. Calling
     * the bean method from inside the configuration would return the registered bean instead.
     */
    private List<FeaturePolicy> allFeaturePolicies() {
        // The order matters to the filtering helpers below, which keep it: Windows workstation
        // entries come first, then Windows server, then Mac, and each platform block ends with its
        // operating system entry.
        List<FeaturePolicy> featurePolicies = new ArrayList<>();

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_SHL_FIL,
                        "policy_defaults_avast_business_alc_shl_fil.data"));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_SHL_MAI,
                        "policy_defaults_avast_business_alc_shl_mai.data"));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_SHL_WEB,
                        "policy_defaults_avast_business_alc_shl_web.data"));

        // RESCUEDISK and WEBREP go through the overload without a defaults file. Every other
        // antivirus entry names a defaults file.
        featurePolicies.add(newFeaturePolicyWinWksAB(ALC_CMP_RESCUEDISK));
        featurePolicies.add(newFeaturePolicyWinWksAB(ALC_CMP_WEBREP));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_SHL_SPM,
                        "policy_defaults_avast_business_alc_shl_spm.data"));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_CMP_BPC,
                        "policy_defaults_avast_business_alc_cmp_bpc.data"));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_CMP_FW,
                        "policy_defaults_avast_business_alc_cmp_fw_v2.data"));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_CMP_SECURELINE,
                        "policy_defaults_avast_business_alc_cmp_secureline.data"));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_CMP_SFZONE,
                        "policy_defaults_avast_business_alc_cmp_sfzone.data"));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_CMP_SHREDDER,
                        "policy_defaults_avast_business_alc_cmp_shredder.data"));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_CMP_SNX,
                        "policy_defaults_avast_business_alc_cmp_snx.data"));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_CMP_SWHEALTH,
                        "policy_defaults_avast_business_alc_cmp_swhealth.data"));

        featurePolicies.add(
                newFeaturePolicyWinWksAB(ALC_CMP_CORE,
                        "policy_defaults_avast_business_alc_cmp_core.data"));

        // The toggle is read each time the list is built, including the builds done by the two
        // filtering helpers, so its state at that moment sets the entry count.
        if (BusinessConsoleFeature.BEHAVIOUR_SHIELD.isActive()) {
            featurePolicies.add(
                    newFeaturePolicyWinWksAB(ALC_SHL_IDP,
                            "policy_defaults_avast_business_alc_shl_idp.data"));
        }

        // The operating system entries close each platform block; featurePoliciesOperatingSystem
        // picks out these three entries by their feature.
        featurePolicies.add(newFeaturePolicyWinWksOS(ALC_BCC_OPERATING_SYSTEM));

        // Windows server reuses the workstation defaults file of the same feature and adds EXCH
        // and SHP, which have no workstation entry. It has no RESCUEDISK, WEBREP, BPC, FW,
        // SECURELINE, SFZONE or SNX entry.
        featurePolicies.add(
                newFeaturePolicyWinSrvAB(ALC_SHL_FIL,
                        "policy_defaults_avast_business_alc_shl_fil.data"));

        featurePolicies.add(
                newFeaturePolicyWinSrvAB(ALC_SHL_MAI,
                        "policy_defaults_avast_business_alc_shl_mai.data"));

        featurePolicies.add(
                newFeaturePolicyWinSrvAB(ALC_SHL_WEB,
                        "policy_defaults_avast_business_alc_shl_web.data"));

        featurePolicies.add(
                newFeaturePolicyWinSrvAB(ALC_SHL_EXCH,
                        "policy_defaults_avast_business_alc_shl_exch.data"));

        featurePolicies.add(
                newFeaturePolicyWinSrvAB(ALC_SHL_SHP,
                        "policy_defaults_avast_business_alc_shl_shp.data"));

        featurePolicies.add(
                newFeaturePolicyWinSrvAB(ALC_SHL_SPM,
                        "policy_defaults_avast_business_alc_shl_spm.data"));

        featurePolicies.add(
                newFeaturePolicyWinSrvAB(ALC_CMP_SHREDDER,
                        "policy_defaults_avast_business_alc_cmp_shredder.data"));

        featurePolicies.add(
                newFeaturePolicyWinSrvAB(ALC_CMP_SWHEALTH,
                        "policy_defaults_avast_business_alc_cmp_swhealth.data"));

        featurePolicies.add(
                newFeaturePolicyWinSrvAB(ALC_CMP_CORE,
                        "policy_defaults_avast_business_alc_cmp_core.data"));

        if (BusinessConsoleFeature.BEHAVIOUR_SHIELD.isActive()) {
            featurePolicies.add(
                    newFeaturePolicyWinSrvAB(ALC_SHL_IDP,
                            "policy_defaults_avast_business_alc_shl_idp.data"));
        }

        featurePolicies.add(newFeaturePolicyWinSrvOS(ALC_BCC_OPERATING_SYSTEM));

        // Mac entries read their own _mac defaults files and cover only FIL, MAI, WEB and CORE,
        // besides the operating system entry.
        featurePolicies.add(
                newFeaturePolicyMacAB(ALC_SHL_FIL,
                        "policy_defaults_avast_business_alc_shl_fil_mac.data"));

        featurePolicies.add(
                newFeaturePolicyMacAB(ALC_SHL_MAI,
                        "policy_defaults_avast_business_alc_shl_mai_mac.data"));

        featurePolicies.add(
                newFeaturePolicyMacAB(ALC_SHL_WEB,
                        "policy_defaults_avast_business_alc_shl_web_mac.data"));

        featurePolicies.add(
                newFeaturePolicyMacAB(ALC_CMP_CORE,
                        "policy_defaults_avast_business_alc_cmp_core_mac.data"));

        featurePolicies.add(newFeaturePolicyMacOS(ALC_BCC_OPERATING_SYSTEM));

        return featurePolicies;
    }

    /**
     * The default list without patch and device management: the operating system entries, then
     * the antivirus ones. A subclass that adds those publishes its override under the bean name
     * "featurePolicies".
     */
    public List<FeaturePolicy> featurePoliciesDefault(Injector featureManagerInjector,
                                                      PatchPolicyDefaultsLoader patchPolicyDefaultsLoader,
                                                      DevicePolicyDefaultsLoader devicePolicyDefaultsLoader) {
        // With the toggle off, the 3 operating system entries (workstation, server, Mac) come
        // first, then the other 27 in their original order, 30 in all. These are the same feature
        // and platform pairs as in featurePolicies, rearranged.
        List<FeaturePolicy> featurePolicies = new ArrayList<>();
        featurePoliciesOperatingSystem(featurePolicies);
        featurePoliciesAntivirus(featurePolicies);
        return featurePolicies;
    }

    /**
     * Appends the operating system entries of featurePolicies, in their order there.
     */
    protected void featurePoliciesOperatingSystem(List<FeaturePolicy> featurePolicies) {
        // Each call rebuilds the whole list and keeps only the matching part, so the entries
        // appended here are new FeaturePolicy objects, not the ones held in the registered
        // featurePolicies list.
        allFeaturePolicies().stream()
                .filter(fp -> fp.getFeature() == ALC_BCC_OPERATING_SYSTEM)
                .forEach(featurePolicies::add);
    }

    /**
     * Appends the antivirus entries of featurePolicies (all but the operating system ones), in
     * their order there.
     */
    protected void featurePoliciesAntivirus(List<FeaturePolicy> featurePolicies) {
        // This filter is the complement of the operating system one: it yields 27 entries with the
        // toggle off and 29 with it on. Under the same toggle state, the two helpers together
        // cover every feature and platform pair of the full list once.
        allFeaturePolicies().stream()
                .filter(fp -> fp.getFeature() != ALC_BCC_OPERATING_SYSTEM)
                .forEach(featurePolicies::add);
    }

    /**
     * The AB helpers differ only in the platform they pass. The defaults file name is handed to
     * FeaturePolicy unchanged and is not checked here.
     */
    private FeaturePolicy newFeaturePolicyWinWksAB(BCLicenseFeature feature, String defaultsFile) {
        return new FeaturePolicy(
                feature,
                StationPlatform.WIN_WKS,
                defaultsFile,
                policySettings.getPolicyDiffUpdateMax(),
                featureSerializerAvastBusiness);
    }

    /**
     * This overload matches the one above but passes no defaults file; only the RESCUEDISK and
     * WEBREP workstation entries use it.
     */
    private FeaturePolicy newFeaturePolicyWinWksAB(BCLicenseFeature feature) {
        return new FeaturePolicy(
                feature,
                StationPlatform.WIN_WKS,
                policySettings.getPolicyDiffUpdateMax(),
                featureSerializerAvastBusiness);
    }

    /**
     * The OS helpers pass only the feature, the platform and the operating system serializer, so
     * policySettings is not read for these entries.
     */
    private FeaturePolicy newFeaturePolicyWinWksOS(BCLicenseFeature feature) {
        return new FeaturePolicy(
                feature,
                StationPlatform.WIN_WKS,
                featureSerializerOperatingSystem);
    }

    /**
     * Only the Windows server antivirus entries are built here, with the same defaults file names
     * that the workstation entries of those features use.
     */
    private FeaturePolicy newFeaturePolicyWinSrvAB(BCLicenseFeature feature, String defaultsFile) {
        return new FeaturePolicy(
                feature,
                StationPlatform.WIN_SRV,
                defaultsFile,
                policySettings.getPolicyDiffUpdateMax(),
                featureSerializerAvastBusiness);
    }

    /**
     * This builds the single Windows server operating system entry, which closes the server block.
     */
    private FeaturePolicy newFeaturePolicyWinSrvOS(BCLicenseFeature feature) {
        return new FeaturePolicy(
                feature,
                StationPlatform.WIN_SRV,
                featureSerializerOperatingSystem);
    }

    /**
     * Only the Mac antivirus entries come from here, and their callers pass the _mac variants of
     * the defaults files.
     */
    private FeaturePolicy newFeaturePolicyMacAB(BCLicenseFeature feature, String defaultsFile) {
        return new FeaturePolicy(
                feature,
                StationPlatform.MAC,
                defaultsFile,
                policySettings.getPolicyDiffUpdateMax(),
                featureSerializerAvastBusiness);
    }

    /**
     * This builds the last entry of the full list, the Mac operating system entry, which is also
     * the third entry that featurePoliciesOperatingSystem appends.
     */
    private FeaturePolicy newFeaturePolicyMacOS(BCLicenseFeature feature) {
        return new FeaturePolicy(
                feature,
                StationPlatform.MAC,
                featureSerializerOperatingSystem);
    }
}
