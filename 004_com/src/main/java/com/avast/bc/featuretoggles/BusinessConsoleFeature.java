package com.avast.bc.featuretoggles;

import java.util.EnumSet;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Lazy;
import org.togglz.core.Feature;
import org.togglz.core.annotation.EnabledByDefault;
import org.togglz.core.annotation.Label;
import org.togglz.core.manager.FeatureManager;

/**
 * Central Feature configuration in Business Console.
 *
 * <p>Toggles may be set to temporarily disable parts of the code, for example during
 * enhancement / bug-fixing.
 */
public enum BusinessConsoleFeature implements Feature {

    // @formatter:off
    @EnabledByDefault
    @Label("IPM - 211 - Free vs. Paid comparision page")
    IPM_COMPARISON_PAGE,

    @Label("DEV ONLY - Hourly scheduling of recurring tasks")
    HOURLY_RECURRING_TASKS,

    @Label("Enables to change maintenance configuration for sandbox module in web browsers tab.")
    SANDBOX_WEB_BROWSERS_MAINTENANCE,

    @Label("Throwing a specific exception when station or client was not found")
    STATION_AND_CLIENT_NOT_FOUND_EXCEPTIONS,

    @Label("Triggers device to make one communication round when an event of interest occurs")
    @EnabledByDefault
    DEVICE_PUSH_NOTIFICATION,

    @Label("Cancel auto renewals for up-front licenses.")
    CANCEL_AUTO_RENEWALS,

    @Label("Frame delay millis computed based on whether a client supports push mechanism")
    @EnabledByDefault
    FRAME_DELAY_ACCORDING_TO_PUSH_SUPPORT,

    @Label("Use trial notifications from intercom.")
    @EnabledByDefault
    TRIAL_NOTIFICATIONS_FROM_INTERCOM,

    @Label("Welcome email not being sent during signing up, handled by the Intercom")
    SEND_WELCOME_EMAIL,

    // --- BACKEND SETTINGS AS FEATURES -----
    @Label("Symmetric key in cassandra")
    @EnabledByDefault
    SYMMETRIC_KEY_IN_CASSANDRA,

    @Label("It does not use Syringe Avast account filters.")
    @EnabledByDefault
    FILTER_CHAIN,

    @Label("DB upgrades / version check using Flyway framework")
    @EnabledByDefault
    FLYWAY_DB,

    // --- PRODUCT FEATURES -----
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

    @Label("Firewall - Allow stealth mode for public networks. Available from 17.X client.")
    @EnabledByDefault
    STEALTH_MODE,

    @Label("CBC-4736: Decoupling product activation from billing.")
    NEW_PRODUCT_ACTIVATION_FLOW,

    @Label("CBC-4809: Selected company events are stored.")
    @EnabledByDefault
    EVENT_COLLECTOR,

    @Label("CBC-4812 Add the Profile parametr to packet rules")
    FIREWALL_COMPATIBILITY_17_1,


    // --- BETA FUNCTIONS --- (beta toggles are active only while beta is active)

    @Label("CBC-3438 Summary reports - GUI")
    @EnabledByDefault
    REPORTS_SUMMARY(constHelper.BETA),

    @Label("Install CC agent that will be installing the AV.")
    @EnabledByDefault
    CC_AGENT(constHelper.BETA),

    /**
     * Listed among the beta functions but built with the default constructor, so it is not a beta
     * toggle.
     */
    @Label("Mixing of AV editions within one account.")
    MIX_EDITIONS,

    // --- MIRROR related stuff ----
    @Label("Mirror")
    @EnabledByDefault
    MIRROR(constHelper.BETA),

    // --- New menu and theme ----
    @Label("New left navigation menu")
    @EnabledByDefault
    NEW_MENU(constHelper.BETA),

    @Label("New theme")
    @EnabledByDefault
    NEW_THEME(constHelper.BETA);

    // @formatter:on

    /** A beta toggle is active only while beta is active. */
    private boolean betaToggle;
    /**
     * Transient and filled in by Injector. Enum constants are singletons, so this state is shared
     * by every user of the constant. Until it is wired, isActive throws NullPointerException on
     * featureManager.
     */
    private transient FeatureManager featureManager;
    private transient BetaStatus betaStatus;

    /**
     * Plain toggle: the feature manager alone decides whether it is active.
     */
    BusinessConsoleFeature() {
        betaToggle = false;
    }

    /**
     * Pass constHelper.BETA to make the toggle also depend on beta being active.
     */
    BusinessConsoleFeature(boolean betaToggle) {
        this.betaToggle = betaToggle;
    }

    public boolean isBetaToggle() {
        return betaToggle;
    }

    public void setFeatureManager(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }

    public void setBetaStatus(BetaStatus betaStatus) {
        this.betaStatus = betaStatus;
    }

    /**
     * Determines if the feature is active, without forcing beta on demand.
     *
     * @return "true" if active
     */
    public boolean isActive() {
        return isActive(false);
    }

    /**
     * Determines if the feature should be active.
     * @param betaActiveOnDemand `true` to force beta to be active for this check.
     * @return `true` if the feature is active
     */
    public boolean isActive(boolean betaActiveOnDemand) {
        final boolean featureActive = featureManager.isActive(this);
        // Without a BetaStatus, beta counts as inactive, so every beta toggle stays off.
        final boolean betaActive = betaStatus != null && betaStatus.isBetaActive(betaActiveOnDemand);
        // A plain toggle needs only the manager, while a beta toggle needs both. For example,
        // REPORTS_SUMMARY enabled with beta inactive gives false, but with isActive(true) it gives
        // true.
        return featureActive && (betaActive || !isBetaToggle());
    }

    /**
     * Instead of using possibly confusing constants "true" and "false" this is somewhat better readable.
     */
    static class constHelper {
        static final boolean BETA = true;
    }

    /**
     * Sets the available {@link FeatureManager} and {@link BetaStatus} to the enum values.
     */
    @Lazy(false)
    @Named
    public static class Injector {
        private final FeatureManager featureManager;
        private final BetaStatus betaStatus;

        @Inject
        public Injector(FeatureManager featureManager, BetaStatus betaStatus) {
            this.featureManager = featureManager;
            this.betaStatus = betaStatus;
        }

        @PostConstruct
        public void postConstruct() {
            // Because the constants are JVM-wide, a second Injector, for example from another
            // context, overwrites this wiring for everyone.
            EnumSet.allOf(BusinessConsoleFeature.class).forEach(feature -> {
                feature.setFeatureManager(featureManager);
                feature.setBetaStatus(betaStatus);
            });
        }
    }
}
