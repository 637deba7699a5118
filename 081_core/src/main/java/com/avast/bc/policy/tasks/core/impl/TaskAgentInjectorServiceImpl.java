/*
 * Decides whether the station sending a request should receive a DeployAgent command, and with
 * which installer arguments. ensureDeployAgent runs a chain of checks and returns empty at the
 * first one that fails. The checks are: feature toggle, known station, company origin, approval,
 * Windows platform, no working agent, a resolvable product version of at least 17.5, and a
 * registration older than a configured number of minutes. When all pass, it builds the extras
 * string from the download server path and one of two force-install flags chosen by version. The
 * fields are all injected collaborators, and no mutable state is kept.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.avm.agent.AgentInstallationServicePathProvider;
import com.avast.avm.agent.InstalledAgentInfoProvider;
import com.avast.avm.agent.model.InstalledAgentInfo;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.policy.AbstractPureStationAwareService;
import com.avast.bc.policy.CompanyAttributesResolver;
import com.avast.bc.policy.tasks.core.TaskAgentInjectorService;
import com.avast.bc.policy.tasks.core.config.settings.TaskSettings;
import com.avast.bc.policy.tasks.core.model.client.DeployAgent;
import com.avast.bc.station.StationProductVersionResolver;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationProductVersion;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;

@Named
public class TaskAgentInjectorServiceImpl
        extends AbstractPureStationAwareService
        implements TaskAgentInjectorService {

    /**
     * Version thresholds as major.minor: deployment needs at least 17.5, and from 19.8 on the
     * newer force-install flag replaces the legacy one.
     */
    private static final int DEPLOY_AGENT_AV_MINIMAL_VERSION_MAJOR = 17;
    private static final int DEPLOY_AGENT_AV_MINIMAL_VERSION_MINOR = 5;
    private static final int FORCE_INSTALL_AV_MINIMAL_VERSION_MAJOR = 19;
    private static final int FORCE_INSTALL_AV_MINIMAL_VERSION_MINOR = 8;

    private static final String DEPLOY_AGENT_EXTRA_PARAMETER_DOWNLOAD_SERVER = "--download-server=";
    private static final String DEPLOY_AGENT_FORCE_INSTALL_LEGACY = "--cc-service-name=cc-force-install";
    private static final String DEPLOY_AGENT_FORCE_INSTALL = "--force-install";

    private final InstalledAgentInfoProvider agentInfoProvider;
    private final StationProductVersionResolver stationProductVersionResolver;
    private final AgentInstallationServicePathProvider agentInstallationServicePathProvider;
    private final CompanyAttributesResolver companyAttributesResolver;
    private final TaskSettings taskSettings;
    private final Clock clock;
    private final BrickedAgentWatchDog brickedAgentWatchDog;

    @Inject
    public TaskAgentInjectorServiceImpl(ClientDao clientDao,
                                        StationDao stationDao,
                                        InstalledAgentInfoProvider agentInfoProvider,
                                        StationProductVersionResolver stationProductVersionResolver,
                                        AgentInstallationServicePathProvider agentInstallationServicePathProvider,
                                        CompanyAttributesResolver companyAttributesResolver,
                                        TaskSettings taskSettings,
                                        Clock clock,
                                        BrickedAgentWatchDog brickedAgentWatchDog) {
        super(clientDao, stationDao);
        this.agentInfoProvider = agentInfoProvider;
        this.stationProductVersionResolver = stationProductVersionResolver;
        this.agentInstallationServicePathProvider = agentInstallationServicePathProvider;
        this.companyAttributesResolver = companyAttributesResolver;
        this.taskSettings = taskSettings;
        this.clock = clock;
        this.brickedAgentWatchDog = brickedAgentWatchDog;
    }

    @Override
    public Optional<DeployAgent> ensureDeployAgent(
            final ByteString senderId) {
        // senderId must be non-null and non-empty. The toggle is checked before any station
        // lookup, so a disabled feature performs no lookup at all.
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");

        if (!BusinessConsoleFeature.CC_AGENT_DEPLOY.isActive()) {
            // feature is disabled (do not do anything)
            return Optional.empty();
        }

        final Station station = getStation(senderId);

        if (station == null) {
            return Optional.empty();
        }

        final CompanyOrigin companyOrigin = companyAttributesResolver.resolveCompanyOriginByStation(station);
        // Only stations whose company origin passes isAvastBusiness() go further.
        if (!companyOrigin.isAvastBusiness()) {
            // not AB company (do not do anything)
            return Optional.empty();
        }

        if (station.getStatus() != StationStatus.APPROVED) {
            // not approved client (do not do anything)
            return Optional.empty();
        }

        if (!StationPlatform.isWindows(station.getPlatform())) {
            // not correct platform (do not do anything)
            return Optional.empty();
        }

        // check if agent is installed
        Optional<InstalledAgentInfo> maybeAgent = this.agentInfoProvider.getAgentInfo(station.getId(), true);
        // An installed agent stops deployment only when the watchdog does not flag it as bricked.
        // A bricked agent is treated like a missing one and leads to a new deploy command.
        if (maybeAgent.isPresent() && !brickedAgentWatchDog.isAgentIsBricked(maybeAgent.get())) {
            // working agent is already installed (do not do anything)
            return Optional.empty();
        }

        final Optional<StationProductVersion> maybeStationProductVersion = this.stationProductVersionResolver.resolveStationProductVersion(station);

        if (!maybeStationProductVersion.isPresent()) {
            // AV cannot be identified (do not do anything)
            return Optional.empty();
        }

        final StationProductVersion stationProductVersion = maybeStationProductVersion.get();
        // True when the version is below 17.5, meaning major under 17, or major 17 with minor
        // under 5. So 16.9 and 17.4 are skipped, while 17.5 and 18.0 go on.
        if (stationProductVersion.getMajor() <= DEPLOY_AGENT_AV_MINIMAL_VERSION_MAJOR &&
                (stationProductVersion.getMajor() != DEPLOY_AGENT_AV_MINIMAL_VERSION_MAJOR ||
                        stationProductVersion.getMinor() < DEPLOY_AGENT_AV_MINIMAL_VERSION_MINOR)) {
            // AV version is lower than the minimal one supporting agent deployment
            return Optional.empty();
        }

        if (!isStationMatureSufficiently(station)) {
            // station has been registered too recently
            return Optional.empty();
        }

        // Extras always start with the download server parameter joined to the installation
        // service path. Exactly one force-install flag is then appended after a space.
        String extras = DEPLOY_AGENT_EXTRA_PARAMETER_DOWNLOAD_SERVER + this.agentInstallationServicePathProvider.getAgentInstallationServicePath();

        // The same below-threshold test, against 19.8: 19.7 gets
        // "--cc-service-name=cc-force-install", while 19.8 and 20.0 get "--force-install".
        if (stationProductVersion.getMajor() <= FORCE_INSTALL_AV_MINIMAL_VERSION_MAJOR &&
                (stationProductVersion.getMajor() != FORCE_INSTALL_AV_MINIMAL_VERSION_MAJOR ||
                        stationProductVersion.getMinor() < FORCE_INSTALL_AV_MINIMAL_VERSION_MINOR)) {
            // older AV versions get the legacy force-install parameter
            extras +=  " " + DEPLOY_AGENT_FORCE_INSTALL_LEGACY;
        }
        else {
            extras +=  " " + DEPLOY_AGENT_FORCE_INSTALL;
        }

        return Optional.ofNullable(DeployAgent.newBuilder()
                .withExtras(extras)
                .build());
    }

    /**
     * True only when the station registered strictly before now minus the configured minutes, with
     * both values compared as epoch milliseconds and now taken from the injected clock. With a
     * 30-minute setting, a station registered 20 minutes ago is too recent and yields false, while
     * one registered 31 minutes ago yields true.
     */
    private boolean isStationMatureSufficiently(Station station) {
        long now = clock.millis();
        long registration = station.getRegistration();

        long threshold = new DateTime(now).minusMinutes(this.taskSettings.getDoNotTryToInstallAgentAfterRegistrationInMinutes()).getMillis();
        return registration < threshold;
    }
}
