/*
 * Defines the application's togglz feature toggles as enum constants and answers whether each one
 * is active. Each constant first asks the shared FeatureManager for its global state. Constants
 * built as company features then let ToggleStatus replace that state with the status stored for
 * the company of the current execution context. The nested Injector bean hands the FeatureManager
 * and the optional ToggleStatus to every constant at startup, so isActive may only be called after
 * Spring has created Injector. EnabledByDefault gives the state the FeatureManager falls back to
 * when its state repository has no entry for a constant.
 */
package com.avast.bc.featuretoggles;

import java.util.EnumSet;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Lazy;
import org.togglz.core.Feature;
import org.togglz.core.annotation.EnabledByDefault;
import org.togglz.core.annotation.Label;
import org.togglz.core.manager.FeatureManager;

/**
 * Feature toggles for our application. You can locate usages be finding references on enum values.
 */
public enum BusinessConsoleFeature implements Feature {

    /*
     * If you need to turn off some FT by default, don't add EnabledByDefault to enum
     */
    @EnabledByDefault @Label("IPM - 211 - Free vs. Paid comparision page")
    IPM_COMPARISON_PAGE,

    /**
     * Without EnabledByDefault, as here, the constant is inactive unless the state repository
     * reports it as enabled.
     */
    @Label("DEV ONLY - Hourly scheduling of recurring tasks")
    HOURLY_RECURRING_TASKS,

    @Label("Use trial notifications from intercom.")
    @EnabledByDefault
    TRIAL_NOTIFICATIONS_FROM_INTERCOM,

    @Label("CBC-4812 Add the Profile parametr to packet rules")
    @EnabledByDefault
    FIREWALL_COMPATIBILITY_17_1,

    @Label("Mirror")
    @EnabledByDefault
    MIRROR,

    @Label("Mirror for MAC - disable this just in case the external teams don't catch our release")
    @EnabledByDefault
    MIRROR_FOR_MAC,

    @Label("New logo")
    @EnabledByDefault
    NEW_LOGO,

    @Label("Salesforce chat")
    @EnabledByDefault
    SF_CHAT,

    @Label("CBC-5617 Add support of new troubleshootings item in AV")
    @EnabledByDefault
    POLICY_ANTI_ROOTKIT,

    @Label("CBC-5656 Add the Webcam Shield as a new component for managed business AV")
    @EnabledByDefault
    WEBCAM_SHIELD,

    @Label("Master Agent")
    @EnabledByDefault
    MASTER_AGENT,

    @Label("DEV ONLY - Master Agent - use agent's wan-ip in a cloud as in on-premise")
    MASTER_AGENT_DEBUG_AGENT_WANIP_IN_CLOUD_AS_ONPREMISE,

    @Label("Master Agent - multiple mirrors")
    MASTER_AGENT_MULTIPLE_MIRRORS,

    @Label("Master Agent - allow enable mirror always")
    @EnabledByDefault
    ALLOW_ENABLE_MIRROR_ALWAYS,

    @Label("Onpremise SMTP settings")
    @EnabledByDefault
    ONPREMISE_SMTP_SETTINGS,

    @Label("Allows to install cc agent to AV 17.5 customers")
    @EnabledByDefault
    CC_AGENT_DEPLOY,

    @Label("Full package with CC Agent")
    @EnabledByDefault
    FULL_PACKAGE,

    @Label("SOA/EA migration")
    @EnabledByDefault
    ZOMBIE_IS_COMING,

    @Label("Allows marking station as reinstall even if there are multiple stations with the same MIDEX (HW unique ID)")
    @EnabledByDefault
    ALLOW_REINSTALL_MULTIPLE_MATCHING_FOUND,

    @Label("Checks on alpha whether a license has changed.")
    @EnabledByDefault
    LICENSE_CHANGED_ON_ALPHA_CHECK,

    @Label("CBC-5742: Let's shorten the synchronization period in some defined cases")
    @EnabledByDefault
    SHORT_SYNC_PERIOD_IN_SOME_DEFINED_CASES,

    @Label("CBC-6072: Managed policy should read also device component overrides as well as policy installability and true enabling value")
    @EnabledByDefault
    MANAGED_POLICY_READS_ALSO_DEVICE_COMPONENT_OVERRIDES,

    @Label("CBC-4682: Uninstall avast_business when it was delete (not valid) with status = UNINSTALL_PENDING")
    @EnabledByDefault
    UNINSTALL_CLIENT_WHEN_ALREADY_DELETED,

    @Label("CBC-5943: Removing SafeZoneBrowser component from all computers")
    @EnabledByDefault
    SFZONE_SEPPUKU,

    @Label("CBC-6177: Uninstall currently installed AV when installing Avast AV.")
    @EnabledByDefault
    COMPETITIVE_AV_UNINSTALL,

    @Label("Progressive task cancel and delete on station sync")
    @EnabledByDefault
    PROGRESSIVE_TASK_CANCEL_AND_DELETE_ON_STATION_SYNC,

    @Label("Remote deployment")
    @EnabledByDefault
    REMOTE_DEPLOYMENT,

    @Label("Only one deployment at the time")
    @EnabledByDefault
    REMOTE_DEPLOYMENT_ONLY_ONE_AT_THE_TIME,

    @Label("CBC-6624: Allow me as OBC to work behind proxy server")
    @EnabledByDefault
    ON_PREMISE_BEHIND_PROXY_SERVER,

    @Label("Error page when no upgrade coupon is available.")
    @EnabledByDefault
    MISSING_UPGRADE_COUPON_ERROR,

    @Label("https://tracker.example/browse/CBC-6498")
    @EnabledByDefault
    CBC_6498_SETTING_ID_IS_NOT_UPDATED_IN_AVM,

    /**
     * The true argument makes this a company feature: isActive first takes the global state, which
     * is on by default here, and then lets the current company's stored status override it.
     */
    @Label("Device Management settings")
    @EnabledByDefault
    DEVICE_MANAGEMENT_SETTINGS(true),

    @Label("https://tracker.example/browse/CBC-7391")
    @EnabledByDefault
    CC_AGENT_REINSTALL_DETECTION_HW_ID,

    @Label("https://tracker.example/browse/CBC-6885")
    @EnabledByDefault
    BUSINESS_AGENT_UPGRADE,

    @Label("Force feature remover")
    @EnabledByDefault
    REMOVE_USING_FORCE_FEATURE_REMOVER,

    @Label("https://tracker.example/browse/CBC-7130")
    @EnabledByDefault
    DAILY_INTERCOM_SYNCHRONISATION,

    /**
     * A company feature with no default, so it is globally off unless configured; a company whose
     * stored status for BETA_AGENT is enabled gets true from isActive, while companies with no
     * stored status get false.
     */
    @Label("It should be enabled ONLY on company level.")
    BETA_AGENT(true),

    @Label("Custom TAG for agent - QA can set specific TAG and agent marked with this TAG on cuckoo will be downloaded")
    CUSTOM_TAG_AGENT,


    @Label("https://tracker.example/browse/CBC-7300")
    @EnabledByDefault
    VPN_INSTALLED_BY_SETTING,

    @EnabledByDefault
    @Label("CBC-6827 Enable this FT to remove and uninstall software updater component!")
    SOFTWARE_UPDATER_SEPPUKU,

    @Label("https://tracker.example/browse/CBC-6544")
    @EnabledByDefault
    PATCH_MANAGEMENT_NOTIFICATIONS,

    @EnabledByDefault
    @Label("Watches the agent (if installed) whether communicate and is not bricked.")
    BRICKED_AGENT_WATCH_DOG,

    @EnabledByDefault
    @Label("Throttles the agent upgrade.")
    AGENT_UPGRADE_THROTTLING,

    @EnabledByDefault
    @Label("If enabled, displays print button in reports section")
    PRINT_PREVIEW,

    @EnabledByDefault
    @Label("Support section region contact information section")
    REGION_CONTACT,

    @EnabledByDefault
    @Label("Support section region contact informations section")
    SUPPORT_TICKET_FORM,

    @EnabledByDefault
    @Label("Says which AV version should be installed and updated.")
    ANTIVIRUS_VERSION_SWITCH,

    /**
     * Also a company feature that is off by default, so only a company status or a configured
     * state turns it on.
     */
    @Label("User is able to edit version switch in policy settings.")
    EDITABLE_ANTIVIRUS_VERSION_SWITCH(true),

    @EnabledByDefault
    @Label("Emergency switch to turn off the sentry on the frontend")
    ENABLE_FRONTEND_SENTRY,

    @EnabledByDefault
    @Label("CBC-7742 New NPS")
    NPS,

    @EnabledByDefault
    @Label("CBC-8170 Subscription page")
    SUBSCRIPTION_PAGE,

    @EnabledByDefault
    @Label("CBC-8482")
    STATION_DETAIL_PRODUCT_PAGE_SHOW_UNINSTALLED_COMPONENTS,

    @Label("It trying to reflect new architecture")
    ZOMBIE_IS_COMING_IN_NEW_ARCHITECTURE,

    @EnabledByDefault
    @Label("CBC-8479 Czech language for business console")
    CZECH_LANGUAGE,

    @Label("We have to stop spontaneous uninstalling devices! - DO NOT ALLOW THIS FT IF YOU DON'T KNOW THE CONSEQUENCES")
    AGENT_UNINSTALLED_STATE_IS_IGNORED_WHEN_ARRIVING_DIRECTLY_FROM_AGENT,

    @Label("Data aggregation of reports for companies with lot of devices")
    AGGREGATE_BIG_DATA_FOR_REPORTS,

    @EnabledByDefault
    @Label("CBC-8986 AV SB flow enabled (service_configurations / sb_flow_enabled)")
    AV_SB_FLOW_ENABLED,

    @EnabledByDefault
    @Label("CBC-9024 Publish event with initial agent status during agent registration")
    PUBLISH_INITIAL_AGENT_STATUS,

    @EnabledByDefault
    @Label("CBC-9043 Enable analytics reporting from Business Agent")
    AGENT_ANALYTICS_REPORTING,

    /**
     * A company feature without EnabledByDefault; its labsFeature flag stays false, because only
     * the two-argument constructor sets that flag.
     */
    @Label("Disables all labs functionality.")
    LABS_ENABLED(true),

    @EnabledByDefault
    @Label("Show option for users to enable/disable labs feature for their account.")
    LABS_SETTINGS_TOGGLE,

    /**
     * The only constant built with the two-argument constructor, so it is the only one whose
     * isLabsFeature returns true; it is also a company feature and is on by default.
     */
    @EnabledByDefault
    @Label("Enables domain protection service for users")
    LABS_DOMAIN_PROTECTION_SERVICE(true, true),

    @Label("Fill out device_patch_service_data table as house keep job.")
    PATCH_DATA_MIGRATION,

    /**
     * With both EnabledByDefault and the company flag, the global state is on, yet a company whose
     * stored status is disabled gets false from isActive.
     */
    @EnabledByDefault
    @Label("CBC-7698 Redesigned device status")
    NEW_RISK_CHECKS(true),

    @EnabledByDefault
    @Label("CBC-9407 Device status/risk checks redesign")
    DEVICE_STATUS_REDESIGN(true),

    @Label("CBC-9423 & CBC-9424 Register missing agent")
    REGISTER_MISSING_AGENT,

    @Label("Use generated temporary license file instead of fully licensed alpha based license file - do not enable if you don't know what you are doing")
    USE_GENERATED_TEMPORARY_LICENSE_FILE,

    @Label("AVM: Full override control of protected items in policy settings - by default enabled only on DEV")
    FULL_OVERRIDE_CONTROL_OF_PROTECTED_ITEMS_IN_POLICY_SETTINGS,

    @Label("CBC-9802 Hide increase seats operation")
    INCREASE_SEATS_OPERATION(true),

    @Label("CBC-9775 Merge imported and installed entities")
    MIGRATING_DEVICES_FROM_RA,

    @Label("CBC-9927 Use 'latest' AV update repository instead of 'stable'")
    AV_UPDATE_REPO_LATEST,

    @Label("CBC-10241 WAN IP")
    SHOW_WAN_IP_ADDRESS,

    @Label("CBC-10547 Page width")
    @EnabledByDefault
    FULL_WIDTH_UI(true),

    @Label("https://tracker.example/browse/CBC-10035")
    @EnabledByDefault
    AGENT_LOOKUP_BY_MIDEX_AND_SERIAL_NUMBER,

    @Label("CBC-10234 Upgraded agent is handled as agent update instead of agent registration")
    @EnabledByDefault
    UPGRADED_AGENT_AS_UPDATE_INSTEAD_OF_REGISTRATION,

    @Label("CBC-16053 Already installed agent is handled as agent update instead of agent registration")
    @EnabledByDefault
    INSTALLED_AGENT_AS_UPDATE_INSTEAD_OF_REGISTRATION,

    /**
     * This constant and the three after it are company features; the three that follow have
     * neither a Label nor EnabledByDefault, so they are inactive unless configured or enabled for
     * a company.
     */
    @Label("Falcon 2, Device list on steroids, tasks into policies")
    TASKS_NEW_POLICY_TASKS(true),

    TASKS_REMOVE_LEGACY_TASKS(true),

    POLICY_ONLY_ON_DEVICES(true),

    DEVICES_IN_REACT_APP(true),

    @Label("CBC-27322 - do not provide service bridges to agents with version lower than 22.1")
    @EnabledByDefault
    DO_NOT_PROVIDE_SERVICES_FOR_DEPRECATED_AGENTS,

    @Label("CBC-23249 - send agent mirror information to all devices periodically")
    @EnabledByDefault
    USE_AGENT_MIRROR_REFRESHER_HOUSEKEEP,

    @Label("Deprecated OS housekeep")
    @EnabledByDefault
    DEPRECATED_OS_HOUSEKEEP,

    @Label("Deprecated OS housekeep - perform also on OBC startup")
    @EnabledByDefault
    DEPRECATED_OS_HOUSEKEEP_ON_OBC_START,

    @Label("Throwing a specific exception when station or client was not found")
    STATION_AND_CLIENT_NOT_FOUND_EXCEPTIONS,

    @Label("Welcome email not being sent during signing up, handled by the Intercom")
    SEND_WELCOME_EMAIL,

    @Label("It does not use Syringe Avast account filters.")
    @EnabledByDefault
    FILTER_CHAIN,

    @Label("DB upgrades / version check using Flyway framework")
    @EnabledByDefault
    FLYWAY_DB,

    @Label("The infections are received in chunks from a device.")
    @EnabledByDefault
    INFECTIONS_RECEIVED_IN_CHUNKS,

    @Label("Do not allow sign-ups as free account.")
    @EnabledByDefault
    NO_FREE_SIGNUP,

    @Label("Changing of devices to unlicensed state.")
    UNLICENSED_DEVICES,

    @Label("Behaviour shield in policy settings. Available from 17.X client.")
    @EnabledByDefault
    BEHAVIOUR_SHIELD,

    @Label("CBC-4736: Decoupling product activation from billing.")
    NEW_PRODUCT_ACTIVATION_FLOW,

    /**
     * The semicolon ends the constant list; every constant shares the fields, constructors and
     * methods below.
     */
    @Label("Mixing of AV editions within one account.")
    MIX_EDITIONS;


    /**
     * Set by Injector on every constant and null until then; isActive calls it without a null
     * check, so a lookup before Injector has run throws NullPointerException.
     */
    private transient FeatureManager featureManager;
    /**
     * Stays null when the application context has no ToggleStatus bean; isActive then returns the
     * global state even for company features.
     */
    private transient ToggleStatus toggleStatus;
    /**
     * Fixed per constant at construction; decides whether isActive consults ToggleStatus at all.
     */
    private final boolean companyFeature;
    /**
     * Read only through isLabsFeature; isActive does not use it.
     */
    private final boolean labsFeature;

    /**
     * Constants declared without arguments are neither company nor labs features.
     */
    BusinessConsoleFeature() {
        this.companyFeature = false;
        this.labsFeature = false;
    }

    /**
     * Constructor for feature that may be overridden based on company configuration
     */
    BusinessConsoleFeature(boolean companyFeature) {
        this.companyFeature = companyFeature;
        this.labsFeature = false;
    }

    /**
     * Constructor for labs feature that should be controlled together with whole labsFeature user settings.
     */
    BusinessConsoleFeature(boolean companyFeature, boolean labsFeature) {
        this.companyFeature = companyFeature;
        this.labsFeature = labsFeature;
    }

    /**
     * Because an enum constant is a single shared instance, setting the manager here changes the
     * lookup for every user of that constant; in the shown code only Injector.postConstruct calls
     * this and the setter below.
     */
    public void setFeatureManager(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }

    public void setToggleStatus(ToggleStatus toggleStatus) {
        this.toggleStatus = toggleStatus;
    }

    /**
     * Resolves the state in two steps: the FeatureManager's global answer, then an optional
     * company override. Example: DEVICE_MANAGEMENT_SETTINGS with a global state of true and a
     * company status of disabled returns false, while a plain constant returns the global answer
     * unchanged.
     */
    public boolean isActive() {
        // Evaluated first for every constant, because it is both the final answer for plain
        // features and the fallback passed into the company override.
        boolean defaultFeatureState = featureManager.isActive(this);

        if (!companyFeature) {
            // do not modify features that are not company-sensitive
            return defaultFeatureState;
        }
        // toggleStatus is null here when Injector received an empty Optional, so no company lookup
        // is possible.
        if (toggleStatus == null) {
            // returns default state if toggleStatus is null
            return defaultFeatureState;
        }

        // if company feature - check company setting for possible override
        return toggleStatus.overrideFeatureByCompany(name(), defaultFeatureState);
    }

    /**
     * None of these toggles depends on beta, so forcing beta on demand changes nothing and the
     * result is that of isActive().
     */
    public boolean isActive(boolean betaActiveOnDemand) {
        return isActive();
    }

    public boolean isCompanyFeature() {
        return companyFeature;
    }

    /**
     * True only for LABS_DOMAIN_PROTECTION_SERVICE, the single constant built with labsFeature
     * set.
     */
    public boolean isLabsFeature() {
        return labsFeature;
    }

    /**
     * <p>
     * Enum values cannot be injected by Spring, therefore we need to do it manually in {@link Injector} component.
     * If you add some enum value to hold some state, make sure {@link Injector} is updated too.
     * </p>
     */
    @Named
    @Lazy(false) // force complete initialization
    public static class Injector {

        /**
         * The same instance is handed to every constant in postConstruct.
         */
        private final FeatureManager featureManager;

        private final ToggleStatus toggleStatus;

        /**
         * Taking an Optional lets the context start without a ToggleStatus bean; Spring then
         * injects an empty Optional.
         */
        @Inject
        public Injector(final FeatureManager featureManager, final Optional<ToggleStatus> maybeToggleStatus) {
            this.featureManager = featureManager;
            // An empty Optional becomes null, which isActive treats as no company override.
            this.toggleStatus = maybeToggleStatus.orElse(null);
        }

        /**
         * Runs once after injection; Lazy(false) on the class makes Spring create this bean
         * eagerly, so the wiring happens during context startup rather than on first use of the
         * bean.
         */
        @PostConstruct
        public void postConstruct() {
            // EnumSet.allOf covers every constant, so all of them share the same FeatureManager
            // and ToggleStatus instances.
            EnumSet.allOf(BusinessConsoleFeature.class).forEach(feature -> {
                feature.setFeatureManager(this.featureManager);
                feature.setToggleStatus(this.toggleStatus);
            });
        }
    }
}
