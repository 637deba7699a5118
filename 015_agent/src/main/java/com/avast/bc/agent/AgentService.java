/*
 * Keeps the stored agent records in step with what agents report and publishes events when they
 * change. Reported data is merged into a copy of the stored record field by field, and only real
 * changes are written. Versions are compared against the latest release info for the agent's
 * brand, platform and channel, and the housekeeping pass hands those same release values to the
 * DAO to mark outdated agents. Lookups go by midex, serial number or the hardware part of the
 * unique id, depending on feature toggles. The constructor subscribes the instance to the event
 * bus, so status-change events that update publishes can come back into handleUninstalledAgent.
 */
package com.avast.bc.agent;

import com.avast.avm.agent.InstalledAgentInfoProvider;
import com.avast.avm.agent.model.InstalledAgentInfo;
import com.avast.bc.agent.event.AgentEventPublisher;
import com.avast.bc.agent.event.AgentStatusChangedEvent;
import com.avast.bc.agent.event.AgentUninstalledEvent;
import com.avast.bc.agent.event.AgentUpgradedEvent;
import com.avast.bc.agent.impl.AgentDao;
import com.avast.bc.agent.impl.AgentHistoryDao;
import com.avast.bc.agent.impl.AgentIdUpdater;
import com.avast.bc.agent.impl.AgentNicDao;
import com.avast.bc.agent.impl.rule.SupportedServicesFilter;
import com.avast.bc.agent.impl.upgrade.MissingAgentDao;
import com.avast.bc.agent.impl.wanip.AgentWanIpResolver;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.model.AgentHistory;
import com.avast.bc.agent.model.AgentNic;
import com.avast.bc.agent.model.AgentStatus;
import com.avast.bc.agent.model.MissingAgent;
import com.avast.bc.company.event.PersistableDeletedEvent;
import com.avast.bc.device.AgentReleaseInfoStore;
import com.avast.bc.device.AgentSettingResolver;
import com.avast.bc.device.model.DeviceReinstallView;
import com.avast.bc.device.model.ReinstallHistoryView;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.product.antivirus.StationWithDeviceAssociationListener;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.station.model.Station;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.eventbus.EventBus;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.dm.event.AgentUpdatedEvent;
import com.avast.dm.model.AgentSnapshot;
import com.avast.dm.model.DmDeviceDetail;
import com.avast.dm.model.EndpointService;
import com.avast.dm.model.IPAddress;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.avast.bc.common.util.IdUtil.idAsString;
import static org.springframework.util.StringUtils.hasText;

/**
 * A single injected bean that also serves as a housekeeping task: performHouseKeepTask is the
 * HouseKeepTask entry point and runs the outdated-version detection for one company. The class
 * holds no mutable state of its own; every change goes through the DAOs and the event bus.
 */
@Named
public class AgentService implements AgentSettingResolver, StationWithDeviceAssociationListener, InstalledAgentInfoProvider, HouseKeepTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(AgentService.class);

    private final AgentDao agentDao;
    private final AgentHistoryDao agentHistoryDao;
    private final AgentNicDao agentNicDao;
    /**
     * Supplies the raw id that generateNewToken pairs with the current shard context to form a new
     * agent token.
     */
    private final IdGenerator<ByteString> idGenerator;
    /**
     * Both updateAgentWanIp and getWanIpAwareAgent check this for null, so they quietly skip WAN
     * IP resolution when no resolver is present.
     */
    private final AgentWanIpResolver wanIpResolver;
    private final EventBus eventBus;
    private final AgentIdUpdater agentIdUpdater;
    private final SupportedServicesFilter supportedServicesFilter;
    /**
     * Source of the registration time in create and createDummyAgent and of the timestamp carried
     * by the reinstall event.
     */
    private final Clock clock;
    /**
     * Together with brandResolver this gives the latest release for a brand, platform and
     * classifier (beta, stable or release), which isLatestVersion and the housekeeping pass
     * compare against.
     */
    private final AgentReleaseInfoStore agentReleaseInfoStore;
    private final MissingAgentDao missingAgentDao;
    private final BrandResolver brandResolver;

    @Inject
    public AgentService(
            AgentDao agentDao,
            AgentHistoryDao agentHistoryDao,
            AgentNicDao agentNicDao,
            IdGenerator<ByteString> idGenerator,
            EventBus eventBus,
            AgentWanIpResolver wanIpResolver,
            AgentIdUpdater agentIdUpdater,
            SupportedServicesFilter supportedServicesFilter,
            Clock clock,
            AgentReleaseInfoStore agentReleaseInfoStore,
            MissingAgentDao missingAgentDao,
            BrandResolver brandResolver) {
        this.agentDao = agentDao;
        this.agentHistoryDao = agentHistoryDao;
        this.agentNicDao = agentNicDao;
        this.idGenerator = idGenerator;
        this.wanIpResolver = wanIpResolver;
        this.eventBus = eventBus;
        this.agentIdUpdater = agentIdUpdater;
        this.supportedServicesFilter = supportedServicesFilter;
        this.clock = clock;
        this.agentReleaseInfoStore = agentReleaseInfoStore;
        this.missingAgentDao = missingAgentDao;
        this.brandResolver = brandResolver;

        // Registration runs last, after every field has been assigned, so any event delivered to
        // handleUninstalledAgent finds its collaborators already set.
        eventBus.subscribe(this);
    }

    /**
     * Requires a non-null agent and company id and a non-empty installation token; settingId and
     * agentVersion may be null. The passed agent is filled in place with defaults, so the caller's
     * object is changed too. An agentVersion that does not parse as three dot-separated parts
     * leaves the version fields unset instead of failing the create.
     */
    public Agent create(Agent agent, ByteString companyId, ByteString installationToken, ByteString settingId, String agentVersion, boolean beta) {
        ArgumentAssertion.mustNotBeNull(agent, "agent");
        ArgumentAssertion.mustNotBeNull(companyId, "company");
        ArgumentAssertion.mustNotBeNullOrEmpty(installationToken, "installation token");

        //prepare default values
        agent.setToken(generateNewToken().asString());
        agent.setCompanyId(companyId);
        agent.setMirror(false);
        agent.setPendingChanges(false);
        agent.setSettingId(settingId);
        agent.setInstallationToken(installationToken);
        agent.setBeta(beta);
        agent.setRegistration(clock.millis());
        // The boolean result is ignored here. The call still sets version and build when they
        // parse, and it clears outdatedVersionSince when they match the latest release for the
        // agent's channel.
        updateAgentVersion(agentVersion, agent);

        //insert new agent
        Agent agentCreated = agentDao.create(agent, false);

        //reload the created agent
        Agent result = agentDao.get(agentCreated.getId());

        if (BusinessConsoleFeature.PUBLISH_INITIAL_AGENT_STATUS.isActive()) {
            AgentSnapshot agentSnapshot = Agent.toAgentSnapshot(result);
            // A null previous status marks this as the first status the agent ever had. The event
            // goes out only while the toggle is on.
            eventBus.publish(new AgentStatusChangedEvent(result.getCompanyId(), agentSnapshot, null, result.getStatus()));
        }
        LOGGER.info("Agent record is about to be created [id={}; agent-id={}]", IdUtil.idAsString(result.getId()), result.getAgentId());
        return result;
    }

    /**
     * Requires a ShardExecutionContext in the current execution environment, because the shard is
     * taken from it and bundled with the generated id.
     */
    public ShardAwareId generateNewToken() {
        ByteString generatedId = idGenerator.generate();
        return ShardAwareId.create(generatedId, ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext());
    }

    /**
     * Merges a reported agent into a copy of the stored record and returns the saved result. A
     * reported null means the value was not reported, so it never clears a stored value. When
     * nothing differs, the call returns existingAgent with no write and no events. After a save, a
     * status change always emits AgentStatusChangedEvent. The upgrade and update events go out
     * only while the new status is not UNINSTALLED.
     */
    public Agent update(Agent existingAgent, Agent agent, ByteString installationToken, ByteString settingId, String agentVersion, Boolean beta) {
        ArgumentAssertion.mustNotBeNull(existingAgent, "existingAgent");
        ArgumentAssertion.mustNotBeNull(agent, "agent");

        boolean changeToSave = false;
        boolean agentUpgraded = false;

        // All changes go to this copy, so existingAgent still holds the old values that the log
        // lines, the status comparison and the upgrade event read later.
        Agent agentToUpdate = existingAgent.copy();

        if (!agentToUpdate.isValid()) {
            // An invalid record is only logged here. The merge and save still go ahead.
            LOGGER.info("Agent is NOT valid [id={}; agent-id={}; agent={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), agentToUpdate);
        }

        //updating only changed stuff, settingId, installationToken
        if (settingIdChanged(settingId, agentToUpdate)) {
            agentToUpdate.setSettingId(settingId);
            changeToSave = true;
            LOGGER.info("Agent has assigned new setting [id={}; agent-id={}; settingId previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getSettingId(), agentToUpdate.getSettingId());
        }

        if (installationIdChanged(installationToken, agentToUpdate)) {
            agentToUpdate.setInstallationToken(installationToken);
            changeToSave = true;
            LOGGER.info("Agent is reinstalled with different installation token [id={}; agent-id={}; installationToken previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getInstallationToken(), agentToUpdate.getInstallationToken());
        }

        // Every field below follows the same pattern. For example, with "PC-1" stored, a reported
        // null leaves the name alone, "PC-1" changes nothing, and "PC-2" sets the name and marks
        // the record for saving.
        String name = agent.getName();
        if (nameChanged(name, agentToUpdate)) {
            agentToUpdate.setName(name);
            changeToSave = true;
            LOGGER.info("Agent is changing name [id={}; agent-id={}; name previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getName(), agentToUpdate.getName());
        }

        String description = agent.getDescription();
        if (descriptionChanged(description, agentToUpdate)) {
            agentToUpdate.setDescription(description);
            changeToSave = true;
            LOGGER.info("Agent is changing description [id={}; agent-id={}; description previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getDescription(), agentToUpdate.getDescription());
        }

        String comment = agent.getComment();
        if (commentChanged(comment, agentToUpdate)) {
            agentToUpdate.setComment(comment);
            changeToSave = true;
            LOGGER.info("Agent is changing comment [id={}; agent-id={}; comment previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getComment(), agentToUpdate.getComment());
        }

        String manufacturer = agent.getManufacturer();
        if (manufacturerChanged(manufacturer, agentToUpdate)) {
            agentToUpdate.setManufacturer(manufacturer);
            changeToSave = true;
            LOGGER.info("Agent is changing manufacturer [id={}; agent-id={}; manufacturer previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getManufacturer(), agentToUpdate.getManufacturer());
        }

        AgentStatus updatedStatus = agent.getStatus();
        if (statusChanged(updatedStatus, agentToUpdate)) {
            boolean allowStatus = true;
            // With the toggle on, if the stored platform is not MAC and the stored status is
            // INSTALLED, a reported UNINSTALLED is dropped. If the stored status is
            // UNINSTALL_INITIATED, it is accepted. The check reads existingAgent, so it sees the
            // platform as stored before any platform change in this same call. Other changed
            // fields are still saved.
            if (BusinessConsoleFeature.AGENT_UNINSTALLED_STATE_IS_IGNORED_WHEN_ARRIVING_DIRECTLY_FROM_AGENT.isActive()) {
                // ignore UNINSTALLED status of a non-Mac agent unless the uninstall was initiated
                if (existingAgent.getPlatform() != DevicePlatform.MAC && updatedStatus == AgentStatus.UNINSTALLED && existingAgent.getStatus() != AgentStatus.UNINSTALL_INITIATED) {
                    allowStatus = false;
                }
            }

            if (allowStatus) {
                agentToUpdate.setStatus(updatedStatus);
                changeToSave = true;
                LOGGER.info("Agent is changing the status [id={}; agent-id={}; status previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getStatus(), updatedStatus);
            }
        }

        // When a mirror change is pending and the reported mirror flag now equals the stored one,
        // the agent has applied it, so the pending flag is cleared. The mirror value itself is
        // never copied from the report.
        if (mirrorPendingChangeApplied(agent.getMirror(), agentToUpdate)) {
            agentToUpdate.setPendingChanges(false);
            changeToSave = true;
            LOGGER.info("Agent applied mirror change [id={}; agent-id={}; mirror previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getMirror(), agentToUpdate.getMirror());
        }

        DevicePlatform platform = agent.getPlatform();
        if (platformChanged(platform, agentToUpdate)) {
            // The platform is applied before the version step below, so a version check made in
            // this call looks up release info for the new platform.
            agentToUpdate.setPlatform(platform);
            changeToSave = true;
            LOGGER.info("Agent is changing platform [id={}; agent-id={}; platform previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getPlatform(), agentToUpdate.getPlatform());
        }

        DeviceOs deviceOs = agent.getOs();
        if (deviceOsChanged(deviceOs, agentToUpdate)) {
            agentToUpdate.setOs(deviceOs);
            changeToSave = true;
            LOGGER.info("Agent is changing device os [id={}; agent-id={}; os previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getOs(), agentToUpdate.getOs());
        }

        Integer osId = agent.getOsId();
        if (osIdChanged(osId, agentToUpdate)) {
            agentToUpdate.setOsId(osId);
            changeToSave = true;
            LOGGER.info("Agent is changing os id [id={}; agent-id={}; osId previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getOsId(), agentToUpdate.getOsId());
        }

        String wanIp = agent.getWanIp();
        if (wanIpChanged(wanIp, agentToUpdate)) {
            agentToUpdate.setWanIp(wanIp);
            changeToSave = true;
            LOGGER.info("Agent is changing wan ip [id={}; agent-id={}; wanIp previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getWanIp(), agentToUpdate.getWanIp());
        }

        String uniqueId = agent.getUniqueId();
        if (uniqueIdChanged(uniqueId, agentToUpdate)) {
            agentToUpdate.setUniqueId(uniqueId);
            changeToSave = true;
            LOGGER.info("Agent is changing the cc unique id [id={}; agent-id={}; uniqueId previous={}, new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getUniqueId(), agentToUpdate.getUniqueId());
        }

        // Changes agentToUpdate in place and returns true only when the parsed version or build
        // differs from what is stored. Beta is applied after this step, so the latest-version
        // check inside it uses the channel as stored before this call.
        if (updateAgentVersion(agentVersion, agentToUpdate)) {
            agentUpgraded = true;
            changeToSave = true;
            LOGGER.info("Agent was upgraded [id={}; agent-id={}; version previous={} new={} build previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(),
                    existingAgent.getAgentVersion(), agentToUpdate.getAgentVersion(), existingAgent.getAgentBuild(), agentToUpdate.getAgentBuild());
        }

        if (betaChanged(beta, agentToUpdate)) {
            agentToUpdate.setBeta(beta);
            changeToSave = true;
            LOGGER.info("Agent is changing channel [id={}; agent-id={}; beta previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getBeta(), agentToUpdate.getBeta());
        }

        String netGroup = agent.getNetGroup();
        if (netGroupChanged(netGroup, agentToUpdate)) {
            agentToUpdate.setNetGroup(netGroup);
            changeToSave = true;
            LOGGER.info("Agent is changing netGroup [id={}; agent-id={}; netGroup previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getNetGroup(), agentToUpdate.getNetGroup());
        }

        String osDisplay = agent.getOsDisplay();
        if (osDisplayChanged(osDisplay, agentToUpdate)) {
            agentToUpdate.setOsDisplay(osDisplay);
            changeToSave = true;
            LOGGER.info("Agent is changing os display [id={}; agent-id={}; osDisplay previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getOsDisplay(), agentToUpdate.getOsDisplay());
        }

        String osBuild = agent.getOsBuild();
        if (osBuildChanged(osBuild, agentToUpdate)) {
            agentToUpdate.setOsBuild(osBuild);
            changeToSave = true;
            LOGGER.info("Agent is changing os build [id={}; agent-id={}; osBuild previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getOsBuild(), agentToUpdate.getOsBuild());
        }

        String osInternalVersion = agent.getOsInternalVersion();
        if (osInternalVersionChanged(osInternalVersion, agentToUpdate)) {
            agentToUpdate.setOsInternalVersion(osInternalVersion);
            changeToSave = true;
            LOGGER.info("Agent is changing os internal version [id={}; agent-id={}; osInternalVersion previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getOsInternalVersion(), agentToUpdate.getOsInternalVersion());
        }

        String midex = agent.getMidex();
        if (midexChanged(midex, agentToUpdate)) {
            agentToUpdate.setMidex(midex);
            changeToSave = true;
            LOGGER.info("Agent is changing midex [id={}; agent-id={}; midex previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getMidex(), agentToUpdate.getMidex());
        }

        String serialNumber = agent.getSerialNumber();
        if (serialNumberChanged(serialNumber, agentToUpdate)) {
            agentToUpdate.setSerialNumber(serialNumber);
            changeToSave = true;
            LOGGER.info("Agent is changing serial number [id={}; agent-id={}; serialNumber previous={} new={}]", IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), existingAgent.getSerialNumber(), agentToUpdate.getSerialNumber());
        }

        if (!changeToSave) {
            // Returning the original instance with no DAO call keeps repeated identical reports
            // from writing or publishing anything.
            return existingAgent;
        }

        Agent updatedAgent = agentDao.update(agentToUpdate);

        if (!updatedAgent.isValid()) {
            LOGGER.info("Agent is NOT valid after update. Id [{}]; agent-id [{}]; agent to update [{}] agent after update [{}]",
                    IdUtil.idAsString(agentToUpdate.getId()), agentToUpdate.getAgentId(), agentToUpdate, updatedAgent);
        }

        // One snapshot of the saved record is shared by the status event and the generic update
        // event.
        AgentSnapshot agentSnapshot = Agent.toAgentSnapshot(updatedAgent);

        // if agent state was changed, publish an event containing all information
        if (updatedAgent.getStatus() != existingAgent.getStatus()) {
            // The previous status comes from existingAgent, because agentToUpdate already holds
            // the new value.
            eventBus.publish(new AgentStatusChangedEvent(updatedAgent.getCompanyId(), agentSnapshot, existingAgent.getStatus(), updatedAgent.getStatus()));
        }

        // everything else is published only for agents that are not in UNINSTALLED state
        if (updatedAgent.getStatus() != AgentStatus.UNINSTALLED) {
            if (agentUpgraded) {
                // Carries the previous version and build from existingAgent. It also checks
                // against current release info again to report whether the saved agent is on the
                // latest version.
                eventBus.publish(new AgentUpgradedEvent(updatedAgent.getCompanyId(), updatedAgent, existingAgent.getAgentVersion(), existingAgent.getAgentBuild(), isLatestVersion(updatedAgent)));
            }

            // Published after any saved change, even a comment-only edit, as long as the agent is
            // not UNINSTALLED.
            eventBus.publish(AgentUpdatedEvent.newBuilder().withAgentSnapshot(agentSnapshot).build());
        }

        return updatedAgent;
    }

    private boolean updateAgentVersion(String agentVersion, Agent agent) {
        final int AGENT_VERSION_ARR_SIZE = 3;
        if (agentVersion == null) {
            return false;
        }
        String[] agentVersionArr = agentVersion.split("\\.");
        if (agentVersionArr.length != AGENT_VERSION_ARR_SIZE) {
            return false;
        }
        String newVersion = String.format("%s.%s", agentVersionArr[0], agentVersionArr[1]);
        Long newBuild;
        try {
            newBuild = Long.valueOf(agentVersionArr[2]);
        } catch (NumberFormatException e) {
            return false;
        }
        if (agent.getAgentVersion() != null && agent.getAgentVersion().equals(newVersion) && agent.getAgentBuild() != null && agent.getAgentBuild().equals(newBuild)) {
            return false;
        }
        agent.setAgentVersion(newVersion);
        agent.setAgentBuild(newBuild);
        boolean isLatestVersion = isLatestVersion(agent);
        if (isLatestVersion) {
            agent.setOutdatedVersionSince(null);
        }
        return true;
    }

    /**
     * Takes the version and build already separated. When both are equal to what is stored (null
     * equals null), it returns the same instance without a write or event. Otherwise it changes
     * the agent in place, saves through the version-only DAO update, and always publishes
     * AgentUpgradedEvent, whatever the agent's status.
     */
    public Agent updateAgentVersion(Agent agent, String agentVersion, Integer incrementalVersion) {
        // A null incremental version stays null, so an agent can end up with no build.
        Long agentBuild = incrementalVersion != null ? Long.valueOf(incrementalVersion) : null;
        // The old values are captured before the setters below overwrite them on the same
        // instance, so the event can report what changed.
        String originalVersion = agent.getAgentVersion();
        Long originalBuild = agent.getAgentBuild();

        if (Objects.equals(agentVersion, agent.getAgentVersion())) {
            if (Objects.equals(agentBuild, agent.getAgentBuild())) {
                return agent;
            }
        }
        agent.setAgentVersion(agentVersion);
        agent.setAgentBuild(agentBuild);
        boolean isLatestVersion = isLatestVersion(agent);
        if (isLatestVersion) {
            agent.setOutdatedVersionSince(null);
        }
        Agent updated = agentDao.updateVersion(agent);
        eventBus.publish(new AgentUpgradedEvent(updated.getCompanyId(), updated, originalVersion, originalBuild, isLatestVersion));
        LOGGER.debug("Agent [{} / {}] version [{}] build [{}] was updated.", IdUtil.idAsString(agent.getId()), agent.getAgentId(), updated.getAgentVersion(), updated.getAgentBuild());
        return updated;
    }

    /**
     * A beta agent is compared only against the beta release. Any other agent, including one with
     * a null beta flag, counts as latest when it matches either the stable or the release build.
     * Both of those lookups always run. For example, a non-beta agent on the release build whose
     * stable build differs is still latest.
     */
    private boolean isLatestVersion(Agent agent) {
        if (Boolean.TRUE.equals(agent.getBeta())) {
            return isLatestVersion(agent, ReleaseInfoClassifier.AGENT_BETA);
        }
        boolean isStableVersion = isLatestVersion(agent, ReleaseInfoClassifier.AGENT_STABLE);
        boolean isReleaseVersion = isLatestVersion(agent, ReleaseInfoClassifier.AGENT_RELEASE);

        return isStableVersion || isReleaseVersion;
    }

    private boolean isLatestVersion(Agent agent, ReleaseInfoClassifier classifier) {
        // The brand is resolved from the company on every call, so each version check makes a
        // brand lookup and a release-info lookup.
        Brand brand = brandResolver.resolveByCompanyId(agent.getCompanyId());
        ProductVersion actualVersion = agentReleaseInfoStore.getLatestAgentReleaseInfo(brand, agent.getPlatform(), classifier).getProductVersion();
        return areVersionsEqual(agent, actualVersion);
    }

    /**
     * A null agent version or agent build never matches. The release build string
     * is parsed with Long.parseLong, so a null or non-numeric build throws. The release version is
     * brought to the same "major.minor" form through toUnifiedString before the comparison.
     */
    private boolean areVersionsEqual(Agent agent, ProductVersion actualVersion) {
        // Because of the &&, the release build is parsed only when major.minor already matches. A
        // release with a null build therefore throws only for agents on that same major.minor.
        return Objects.equals(agent.getAgentVersion(), AgentReleaseInfo.toUnifiedString(actualVersion.getMajor(), actualVersion.getMinor()))
                && Objects.equals(agent.getAgentBuild(), Long.parseLong(actualVersion.getBuild()));
    }

    public List<Agent> getByCompany(ByteString companyId) {
        return agentDao.getByCompany(companyId);
    }

    /**
     * lastSeen must be non-null. The event snapshot holds only the id and last-seen time, so
     * consumers get a partial snapshot. It is published whatever the agent's status.
     */
    public Agent updateLastSeen(Agent agent, Instant lastSeen) {
        agent.setLastSeen(lastSeen.toEpochMilli());

        Agent updated = agentDao.updateLastSeen(agent);

        AgentSnapshot agentSnapshot = AgentSnapshot.newBuilder()
                .withId(updated.getId())
                .withLastSeen(updated.getLastSeen())
                .build();

        eventBus.publish(AgentUpdatedEvent.newBuilder().withAgentSnapshot(agentSnapshot).build());
        LOGGER.debug("Agent [{}] is updating last seen [{}]", IdUtil.idAsString(agent.getId()), lastSeen);
        return updated;
    }

    /**
     * Writes only the setting through a dedicated DAO call and publishes no event, unlike a
     * setting change that arrives through update.
     */
    public Agent assignSetting(Agent agent, ByteString settingId) {
        agent.setSettingId(settingId);

        Agent updated = agentDao.updateSetting(agent);
        LOGGER.debug("Agent [{}] has assigned new setting [{}]", IdUtil.idAsString(agent.getId()), IdUtil.idAsString(settingId));
        return updated;
    }

    public void agentReinstalled(Agent reinstalledAgent, Agent formerAgent) {
        ByteString companyId = reinstalledAgent.getCompanyId();
        ByteString agentId = reinstalledAgent.getId();
        // The reinstalled agent's unique id must be non-null, because getHardwareId splits it.
        // When it is not in the two-part form, the whole unique id is recorded instead of the
        // hardware part.
        String uniqueId = getHardwareId(reinstalledAgent.getUniqueId()).orElse(reinstalledAgent.getUniqueId());

        // formerAgent is used only in this log line.
        LOGGER.info("Agent is reinstalled; reinstalled agent [{}] former agent [{}] uniqueId [{}]", reinstalledAgent.getIdAsString(), formerAgent.getIdAsString(), uniqueId);
        AgentHistory agentHistory = new AgentHistory();
        agentHistory.setCompanyId(companyId);
        agentHistory.setAgentId(agentId);
        agentHistory.setUniqueId(uniqueId);

        agentHistoryDao.insertHistory(agentHistory);

        // The event time comes from the injected clock, not from the history row.
        eventBus.publish(new AgentEventPublisher.AgentReinstalledAsyncEvent(companyId, agentId, clock.millis(), uniqueId));
    }

    /**
     * Counts history rows by the hardware part of the unique id. It returns 0 when the unique id
     * is null or is not exactly two space-separated parts; in that second case getHardwareId also
     * logs a warning.
     */
    public int getReinstallCount(Agent agent) {

        if (agent.getUniqueId() != null && getHardwareId(agent.getUniqueId()).isPresent()) {
            return agentHistoryDao.getReinstallCount(agent.getCompanyId(), getHardwareId(agent.getUniqueId()).get());
        }
        return 0;
    }

    /**
     * Each ...Changed helper below returns true only for a non-null reported value that differs
     * from the stored one, and a stored null counts as different. For example, with beta null
     * stored, a reported false gives true, while a reported null gives false whatever is stored.
     */
    private boolean betaChanged(Boolean beta, Agent dbAgent) {
        return beta != null && (dbAgent.getBeta() == null || !dbAgent.getBeta().equals(beta));
    }

    private boolean platformChanged(DevicePlatform platform, Agent dbAgent) {
        return platform != null && (dbAgent.getPlatform() == null || !dbAgent.getPlatform().equals(platform));
    }

    private boolean deviceOsChanged(DeviceOs deviceOs, Agent dbAgent) {
        return deviceOs != null && (dbAgent.getOs() == null || !dbAgent.getOs().equals(deviceOs));
    }

    private boolean osIdChanged(Integer osId, Agent dbAgent) {
        return osId != null && (dbAgent.getOsId() == null || !dbAgent.getOsId().equals(osId));
    }

    private boolean nameChanged(String name, Agent dbAgent) {
        return name != null && (dbAgent.getName() == null || !dbAgent.getName().equals(name));
    }

    private boolean descriptionChanged(String description, Agent dbAgent) {
        return description != null && (dbAgent.getDescription() == null || !dbAgent.getDescription().equals(description));
    }

    private boolean commentChanged(String comment, Agent dbAgent) {
        return comment != null && (dbAgent.getComment() == null || !dbAgent.getComment().equals(comment));
    }

    private boolean manufacturerChanged(String manufacturer, Agent dbAgent) {
        return manufacturer != null && (dbAgent.getManufacturer() == null || !dbAgent.getManufacturer().equals(manufacturer));
    }

    /**
     * ByteString equality compares contents, so an equal setting id in a new ByteString instance
     * does not count as a change.
     */
    private boolean settingIdChanged(ByteString settingId, Agent dbAgent) {
        return settingId != null && (dbAgent.getSettingId() == null || !dbAgent.getSettingId().equals(settingId));
    }

    private boolean installationIdChanged(ByteString newInstallationToken, Agent dbAgent) {
        return newInstallationToken != null && (dbAgent.getInstallationToken() == null || !dbAgent.getInstallationToken().equals(newInstallationToken));
    }

    /**
     * For example, turnOnMirror stores mirror true with changes pending. A later report with
     * mirror true returns true, and one with mirror false keeps the change pending. With no
     * changes pending this always returns false.
     */
    private boolean mirrorPendingChangeApplied(Boolean mirror, Agent dbAgent) {
        return dbAgent.getPendingChanges() && Objects.equals(mirror, dbAgent.getMirror());
    }

    private boolean wanIpChanged(String wanIp, Agent dbAgent) {
        return wanIp != null && (dbAgent.getWanIp() == null || !dbAgent.getWanIp().equals(wanIp));
    }

    private boolean statusChanged(AgentStatus newAgentStatus, Agent dbAgent) {
        return newAgentStatus != null && (dbAgent.getStatus() == null || !dbAgent.getStatus().equals(newAgentStatus));
    }

    private boolean uniqueIdChanged(String newUniqueId, Agent dbAgent) {
        return newUniqueId != null && (dbAgent.getUniqueId() == null || !dbAgent.getUniqueId().equals(newUniqueId));
    }

    private boolean netGroupChanged(String newNetGroup, Agent dbAgent) {
        return newNetGroup != null && (dbAgent.getNetGroup() == null || !dbAgent.getNetGroup().equals(newNetGroup));
    }

    private boolean osDisplayChanged(String newOsDisplay, Agent dbAgent) {
        return newOsDisplay != null && (dbAgent.getOsDisplay() == null || !dbAgent.getOsDisplay().equals(newOsDisplay));
    }

    private boolean osBuildChanged(String newOsBuild, Agent dbAgent) {
        return newOsBuild != null && (dbAgent.getOsBuild() == null || !dbAgent.getOsBuild().equals(newOsBuild));
    }

    private boolean osInternalVersionChanged(String newOsInternalVersion, Agent dbAgent) {
        return newOsInternalVersion != null && (dbAgent.getOsInternalVersion() == null || !dbAgent.getOsInternalVersion().equals(newOsInternalVersion));
    }

    private boolean midexChanged(String newMidex, Agent dbAgent) {
        return newMidex != null && (dbAgent.getMidex() == null || !dbAgent.getMidex().equals(newMidex));
    }

    private boolean serialNumberChanged(String newSerialNumber, Agent dbAgent) {
        return newSerialNumber != null && (dbAgent.getSerialNumber() == null || !dbAgent.getSerialNumber().equals(newSerialNumber));
    }

    public Optional<MissingAgent> getMissingAgentByHwUniqueNumber(ByteString companyId, String hwUniqueId) {
        return missingAgentDao.getByCompanyAndHwUniqueId(companyId, hwUniqueId);
    }

    public List<Agent> getBySettingId(ByteString settingId) {
        return agentDao.getBySettingId(settingId);
    }

    /**
     * By default only valid records are returned.
     */
    public Optional<Agent> getByToken(String token) {
        return getByToken(token, true);
    }

    public Optional<Agent> getByToken(String token, boolean validOnly) {
        return agentDao.getByToken(token, validOnly);
    }

    /**
     * A blank unique id returns empty without touching the database. getHardwareId runs even when
     * the toggle is off, so a unique id not in the two-part form logs a warning either way. With
     * the toggle on and a hardware part present, the search is by hardware part; otherwise it is
     * by the full unique id.
     */
    Optional<Agent> getByUniqueIdAndCompanyId(ByteString companyId, String uniqueId, boolean validOnly) {
        if (!hasText(uniqueId)) {
            return Optional.empty();
        }

        Optional<String> hardwareId = getHardwareId(uniqueId);

        if (BusinessConsoleFeature.CC_AGENT_REINSTALL_DETECTION_HW_ID.isActive() && hardwareId.isPresent()) {
            return agentDao.getByHardwareId(hardwareId.get(), companyId, validOnly);
        } else {
            return agentDao.getByUniqueId(uniqueId, companyId, validOnly);
        }
    }

    /**
     * Same choice as above, but the hardware-id path also matches the name. The fallback search by
     * full unique id ignores the name.
     */
    Optional<Agent> getByUniqueIdAndNameAndCompanyId(ByteString companyId, String uniqueId, String name, boolean validOnly) {
        if (!hasText(uniqueId)) {
            return Optional.empty();
        }

        Optional<String> hardwareId = getHardwareId(uniqueId);

        if (BusinessConsoleFeature.CC_AGENT_REINSTALL_DETECTION_HW_ID.isActive() && hardwareId.isPresent()) {
            return agentDao.getByHardwareIdAndName(hardwareId.get(), name, companyId, validOnly);
        } else {
            return agentDao.getByUniqueId(uniqueId, companyId, validOnly);
        }
    }

    /**
     * Splits on a single space and accepts exactly two parts. For example, "AAA BBB" gives "BBB".
     * "AAA" gives empty, as does "AAA " (the trailing empty part is dropped). "AAA  BBB" with two
     * spaces gives three parts, so it is empty too. Part lengths are not checked, and a null
     * argument throws.
     */
    public Optional<String> getHardwareId(String uniqueId) {
        //uniqueId is concatenated machine id and machine hardware id => : <32 character Common machine id><sp><40 character Machine Hardware ID>
        String[] uniqueIdParts = uniqueId.split(" ");

        if (uniqueIdParts.length == 2) {
            return Optional.of(uniqueIdParts[1]);
        } else {
            LOGGER.warn("Got unsupported format of unique agent ID [{}]. Expected ID in format '<32 character Common machine id><sp><40 character Machine Hardware ID>'.", uniqueId);
            return Optional.empty();
        }
    }

    /**
     * With the toggle on, a non-blank midex decides alone: the DAO is asked by midex or unique id,
     * and an empty result is returned as is, with no legacy fallback. Without a midex, a MAC agent
     * with a serial number is looked up by serial number. Every other case, and everything while
     * the toggle is off, goes to the legacy unique-id lookup.
     */
    public Optional<Agent> lookupAgentInDatabase(ByteString companyId, Agent agent, boolean validOnly) {
        if (BusinessConsoleFeature.AGENT_LOOKUP_BY_MIDEX_AND_SERIAL_NUMBER.isActive()) {
            if (hasText(agent.getMidex())) { //check if MIDEX is provided
                Optional<Agent> maybeAgent = agentDao.getByCompanyIdAndMidexOrUniqueId(companyId, agent.getMidex(), agent.getUniqueId(), validOnly);
                if (maybeAgent.isPresent()) {
                    LOGGER.info("Agent was found by midex [{}] id [{}]", agent.getMidex(), maybeAgent.get().getIdAsString());
                } else {
                    LOGGER.info("Agent was NOT found by midex [{}]", agent.getMidex());
                }
                return maybeAgent;
            } else if (agent.getPlatform() == DevicePlatform.MAC && hasText(agent.getSerialNumber())) { // otherwise check by serial number in case of MacOS
                Optional<Agent> maybeAgent = agentDao.getByCompanyIdAndSerialNumber(companyId, agent.getSerialNumber(), validOnly);
                if (maybeAgent.isPresent()) {
                    LOGGER.info("Agent on MAC was found by serial number [{}] id [{}]", agent.getSerialNumber(), maybeAgent.get().getIdAsString());
                } else {
                    LOGGER.info("Agent on MAC was NOT found by serial number [{}]", agent.getSerialNumber());
                }
                return maybeAgent;
            }
        }

        //fallback lookup by legacy unique id
        return lookupByLegacyUniqueId(companyId, agent, validOnly);

    }

    private Optional<Agent> lookupByLegacyUniqueId(ByteString companyId, Agent agent, boolean validOnly) {
        Optional<Agent> maybeAgent;
        // Non-MAC agents that report a name are matched on name as well as hardware id. MAC
        // agents, and agents without a name, are matched on the unique id alone.
        if (agent.getPlatform() != DevicePlatform.MAC && hasText(agent.getName())) {
            maybeAgent = getByUniqueIdAndNameAndCompanyId(companyId, agent.getUniqueId(), agent.getName(), validOnly);
        } else {
            maybeAgent = getByUniqueIdAndCompanyId(companyId, agent.getUniqueId(), validOnly);
        }

        if (maybeAgent.isPresent()) {
            LOGGER.info("Agent was found by cclid unique id [{}] id [{}]", agent.getUniqueId(), maybeAgent.get().getIdAsString());
        } else {
            LOGGER.info("Agent was NOT found by cclid unique id [{}]", agent.getUniqueId());
        }
        return maybeAgent;
    }

    /**
     * The int overloads search by the numeric agent id. The ByteString overloads read the record
     * by its primary id, and a null from the DAO becomes an empty Optional.
     */
    public Optional<Agent> getByAgentId(int agentId) {
        return agentDao.getByAgentId(agentId);
    }

    public Optional<Agent> getByAgentId(int agentId, boolean validOnly) {
        return agentDao.getByAgentId(agentId, validOnly);
    }

    public Optional<Agent> getByAgentId(ByteString agentId) {
        return Optional.ofNullable(agentDao.get(agentId));
    }

    /**
     * handleUninstalledAgent and deviceAssociated pass true and then test isValid, so with true
     * the result can be an invalid record.
     */
    public Optional<Agent> getByAgentId(ByteString agentId, boolean includeInvalid) {
        return Optional.ofNullable(agentDao.get(agentId, includeInvalid));
    }

    public Agent getCheckExists(ByteString agentId) {
        return agentDao.getCheckExists(agentId);
    }

    @Deprecated
    public Optional<Agent> getByStationId(ByteString stationId) {
        return agentDao.getByStationId(stationId);
    }

    @Deprecated
    public Optional<InstalledAgentInfo> getAgentInfo(ByteString stationId, boolean validOnly) {
        // Copies only the id, station id, company id and last-seen time into the returned info.
        return agentDao.getByStationId(stationId, validOnly)
                .map(agent -> new InstalledAgentInfo(agent.getId(), agent.getStationId(), agent.getCompanyId(), agent.getLastSeen()));
    }

    /**
     * Turns on mirror for one agent per company.
     *
     * @param agentId - agent which gets mirror
     */
    public void turnOnMirror(ByteString agentId) {
        Agent agent = agentDao.get(agentId);

        if (agent == null) {
            return;
        }

        // The company's mirror is cleared first so that, as far as the DAO enforces it, only the
        // chosen agent holds the mirror. Pending changes stay set until the agent reports the new
        // mirror state through update. An unknown id returns quietly, and no event is published.
        agentDao.turnOffMirrorInCompany(agent.getCompanyId());

        agent.setMirror(true);
        agent.setPendingChanges(true);

        LOGGER.info("Agent is updating when MIRROR is TURN ON [id={}; agent={}]", IdUtil.idAsString(agent.getId()), agent);

        agentDao.update(agent);
    }

    public void turnOffMirror(ByteString agentId) {
        Agent agent = agentDao.get(agentId);

        if (agent == null) {
            return;
        }

        // Only this agent is touched. The change is marked as pending even when mirror was already
        // off.
        agent.setMirror(false);
        agent.setPendingChanges(true);

        LOGGER.info("Agent is updating when MIRROR is TURN OFF [id={}; agent={}]", IdUtil.idAsString(agent.getId()), agent);

        agentDao.update(agent);
    }

    //gwtic:include
    public List<Agent> getAgentsWithMirrorByCompanyId(ByteString companyId, boolean onlyAssociatedAgents) {
        // The company id must be non-null and non-empty.
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "CompanyId");

        return agentDao.getAgentsWithMirrorByCompanyId(companyId, onlyAssociatedAgents);
    }

    // <editor-fold defaultstate="collapsed" desc="M - Agent Association (automatic association logic)">

    @Deprecated
    public void deviceAssociated(ByteString agentId, Station station) {
        // There are three cases. If a record with this id exists, valid or not, any other agent
        // holding the station is detached first, then this record is attached; an invalid record
        // is also made valid again. If there is no record by id but one holds the station, that
        // record is re-keyed to agentId. Otherwise a dummy record is created.
        Optional<Agent> maybeAgent = getByAgentId(agentId, true);
        if (maybeAgent.isPresent()) {
            boolean wasInvalid = !maybeAgent.get().isValid();
            // For example, when valid agent A reports station S and agent B holds S, B's station
            // is set to null and saved, and the result is true, so A is attached. If A already
            // holds S, the result is false and nothing is written.
            boolean update = checkAndPrepareAgent(maybeAgent.get(), station.getId());
            if (wasInvalid) {
                associateStationAndInvalidAgentByStation(maybeAgent.get(), station.getId());
            } else if (update) {
                associateStationAndAgentByStation(maybeAgent.get(), station.getId());
            }
            return;
        }

        maybeAgent = getByStationId(station.getId());
        if (maybeAgent.isPresent()) {
            associateStationAndAgentByAgent(maybeAgent.get(), agentId);
            return;
        }

        createDummyAgent(agentId, station);
    }

    @Deprecated
    private boolean checkAndPrepareAgent(Agent agent, ByteString stationId) {
        Optional<Agent> maybeAgentWithSameStationId = getByStationId(stationId);
        if (!maybeAgentWithSameStationId.isPresent()) {
            return true;
        }
        if (maybeAgentWithSameStationId.get().getId().equals(agent.getId())) {
            return false;
        }
        //stationId is associated to different agent, which is wrong
        associateStationAndAgentByStation(maybeAgentWithSameStationId.get(), null);
        return true;
    }

    @Deprecated
    private void associateStationAndAgentByAgent(Agent agent, ByteString agentId) {

        LOGGER.info("The association between device [id={}] and agent [uuid={}] is about to be updated. By agent. Agent [{}]",
                idAsString(agent.getStationId()), idAsString(agentId), agent);
        // Re-keying is left to agentIdUpdater; this service only logs and delegates.
        agentIdUpdater.updateAgentId(agent, agentId);
    }

    @Deprecated
    private void associateStationAndAgentByStation(Agent agent, ByteString stationId) {
        // A null stationId detaches the agent, as checkAndPrepareAgent does for an agent holding a
        // station it should not.
        agent.setStationId(stationId);

        LOGGER.info("The association between device [id={}] and agent [id={},uuid={}] is about to be updated. By station. Agent [{}]",
                idAsString(stationId), agent.getAgentId(), idAsString(agent.getId()), agent);
        agentDao.update(agent);
    }

    @Deprecated
    private void associateStationAndInvalidAgentByStation(Agent agent, ByteString stationId) {
        agent.setStationId(stationId);

        // The device has reported an installed agent while its record is marked as not valid,
        // so the status is set to INSTALLED and the record is made valid again.
        agent.setStatus(AgentStatus.INSTALLED);
        agent.setValid(true);

        LOGGER.warn("[station-device] Updated association between station [id={}] and agent [id={}] Agent [{}] that was invalidated",
                idAsString(stationId), idAsString(agent.getId()), agent);
        // A plain DAO update with no event, so the return to INSTALLED does not produce
        // AgentStatusChangedEvent.
        agentDao.update(agent);
    }

    /**
     * determines the wan ip of an agent and returns it. Also service updates the wan ip of the agent.
     *
     * @param agent for each we resolve wan IP (nic or record)
     * @param wanIp wan IP resolved from the request
     * @return resolved WAN IP
     */
    public String updateAgentWanIp(Agent agent, String wanIp) {
        if (wanIpResolver != null
                && agent != null
                && wanIp != null
                && !wanIp.isEmpty()) {
            //if wan ip of an agent is the same we don't update it in database
            if (wanIp.equalsIgnoreCase(agent.getWanIp())) {
                return wanIpResolver.resolveWanIp(agent);
            }
            agent.setWanIp(wanIp);
            // The agent is changed in place and saved through a WAN-IP-only update. The resolver
            // then uses the record the DAO returned.
            Agent updatedAgent = agentDao.updateWanIp(agent);

            //WAN IP has changed, so publish an agent updated event
            publishAgentUpdatedEventWithUpdatedWanIp(agent.getId(), wanIp);

            //resolve wan ip from the updated agent
            return wanIpResolver.resolveWanIp(updatedAgent);
        }

        return "";
    }

    public void publishAgentUpdatedEventWithUpdatedWanIp(ByteString agentId, String wanIp) {
        // The snapshot carries only the id and the WAN IP, so consumers receive a partial update.
        AgentSnapshot agentSnapshot = AgentSnapshot.newBuilder()
                .withId(agentId)
                .withWanIpAddress(wanIp)
                .build();

        eventBus.publish(AgentUpdatedEvent.newBuilder().withAgentSnapshot(agentSnapshot).build());
    }

    public Agent getWanIpAwareAgent(Agent agent) {
        if (wanIpResolver != null && agent != null) {
            // Overwrites the in-memory WAN IP with the resolved value without saving it, and
            // returns the same instance. A null agent is passed back unchanged.
            agent.setWanIp(wanIpResolver.resolveWanIp(agent));

            return agent;
        } else {
            return agent;
        }
    }

    /**
     * Builds a minimal record with the given id, the station, and the station's company. It has an
     * empty token, no installation token or setting, INSTALLED status, non-beta, and the current
     * registration time. Version, platform and unique id are left unset.
     */
    @Deprecated
    private void createDummyAgent(ByteString agentId, Station station) {

        LOGGER.info("The association between station [id={}] and agent [id={}] is about to be created", idAsString(station.getId()), idAsString(agentId));
        Agent agent = new Agent();
        agent.setId(agentId);
        agent.setStationId(station.getId());
        agent.setCompanyId(station.getCompanyId());
        agent.setToken("");
        agent.setInstallationToken(null);
        agent.setSettingId(null);
        agent.setStatus(AgentStatus.INSTALLED);
        agent.setPendingChanges(false);
        agent.setBeta(false);
        agent.setRegistration(clock.millis());

        Agent createdAgent = agentDao.create(agent, false);
        LOGGER.warn("Created dummy agent for association between station [id={}] and agent [id={}] Agent [{}]",
                idAsString(station.getId()), idAsString(agentId), createdAgent);
    }

    /**
     * Should set agent as invalid and set status to UNINSTALLED.
     *
     * @param agentId id of the agent
     */
    public void deleteAgent(ByteString agentId) {
        // An unknown id returns quietly. The record is invalidated and set to UNINSTALLED through
        // a plain update. This method publishes no event itself, so handleUninstalledAgent is not
        // triggered by it and NICs are not removed here.
        Agent agent = agentDao.get(agentId);
        if (agent == null) {
            return;
        }

        // we will make agent invalid and set status to uninstalled
        agent.setValid(false);
        agent.setStatus(AgentStatus.UNINSTALLED);

        agentDao.update(agent);
    }

    /**
     * Should set agent state to UNINSTALL_INITIATED.
     *
     * @param deviceId id of the agent
     */
    public void uninstallAgent(ByteString deviceId) {
        Agent agent = agentDao.get(deviceId);
        if (agent == null) {
            return;
        }

        // Setting UNINSTALL_INITIATED is what lets update accept a later UNINSTALLED report from a
        // non-MAC agent while the ignore toggle is on.
        agent.setStatus(AgentStatus.UNINSTALL_INITIATED);
        Agent updated = agentDao.update(agent);

        LOGGER.info("Agent was updated for uninstall. Agent id [{}] Agent [{}]", IdUtil.idAsString(agent.getId()), updated);
    }
    // </editor-fold>

    public Optional<ByteString> getAgentSettingId(ByteString agentId) {
        // Empty both when no agent exists and when the agent has no setting.
        Optional<Agent> maybeAgent = this.getByAgentId(agentId);
        if (!maybeAgent.isPresent()) {
            return Optional.empty();
        }

        Agent agent = maybeAgent.get();
        return Optional.ofNullable(agent.getSettingId());
    }

    public boolean isServiceSupported(Agent agent, EndpointService service) {
        ArgumentAssertion.mustNotBeNull(agent, "Agent");
        ArgumentAssertion.mustNotBeNull(service, "EndpointService");

        return supportedServicesFilter.isSupported(agent, service);
    }

    public Optional<AgentNic> getNicByNicId(Integer nicId) {
        // Null ids return empty without a DAO call. getNicsByAgentId returns a new mutable list
        // for a null id.
        if (nicId == null) {
            return Optional.empty();
        }

        return agentNicDao.getByNicId(nicId);
    }

    public Optional<AgentNic> getNicByAgentIdAndMac(ByteString agentId, String mac) {
        if (agentId == null) {
            return Optional.empty();
        }

        return agentNicDao.getByAgentIdAndMac(agentId, mac);
    }

    public List<AgentNic> getNicsByAgentId(ByteString agentId) {
        if (agentId == null) {
            return new ArrayList<>();
        }

        return agentNicDao.getByAgentId(agentId);
    }

    public AgentNic createNic(Agent agent, String mac, String ipv4, String ipv6) {
        AgentNic agentNic = new AgentNic(agent.getCompanyId(), agent.getId());
        agentNic.setIpv4(ipv4);
        agentNic.setIpv6(ipv6);
        agentNic.setMac(mac);

        // The returned NIC is read back by the id that create returned, so it reflects the stored
        // row.
        return agentNicDao.get(agentNicDao.<AgentNic>create(agentNic).getId());
    }

    public void batchCreateNics(List<AgentNic> agentNics) {
        agentNicDao.batchCreate(agentNics);
    }

    public AgentNic updateNic(Agent agent, AgentNic agentNic, String mac, String ipv4, String ipv6) {
        agentNic.setIpv4(ipv4);
        agentNic.setIpv6(ipv6);
        agentNic.setMac(mac);

        return agentNicDao.update(agentNic);
    }

    public void deleteNic(Agent agent, AgentNic agentNic) {
        // Removes the NIC by the owning agent's id together with the NIC id.
        agentNicDao.removeByAgentIdAndNicId(agent.getId(), agentNic.getNicId());
    }

    /**
     * Reacts only to transitions into UNINSTALLED, including those that update publishes itself.
     * The agent is reloaded with invalid records included. All of its NICs are removed, and it is
     * invalidated if still valid. Both events are published even when the record was already
     * invalid. A missing record stops the handler before anything is deleted.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handleUninstalledAgent(AgentStatusChangedEvent event) {
        if (event.getStatusTo() != AgentStatus.UNINSTALLED) {
            // we are not interested here
            return;
        }

        LOGGER.info("Agent status changed event (UNINSTALLED) received. Agent id [{}] Event [{}]", IdUtil.idAsString(event.getAgentId()), event);

        Optional<Agent> maybeAgent = getByAgentId(event.getAgentId(), true);
        if (!maybeAgent.isPresent()) {
            return;
        }

        // delete agent nics
        Agent agent = maybeAgent.get();
        // NICs are removed before the validity check, so they go even for a record that was
        // already invalid.
        deleteNic(agent.getId());

        if (agent.isValid()) {
            agent.setValid(false);
            Agent updated = agentDao.update(agent);
            LOGGER.info("Agent was updated to NOT valid. Agent id [{}] Agent [{}]", IdUtil.idAsString(agent.getId()), updated);
        }

        eventBus.publish(new AgentUninstalledEvent(agent.getCompanyId(), agent));
        eventBus.publish(new PersistableDeletedEvent(agent.getCompanyId(), agent));
    }

    @Override
    public void performHouseKeepTask(ByteString companyId) {
        detectOutdatedAgentVersions(companyId);
    }

    public void detectOutdatedAgentVersions(ByteString companyId) {
        // Each DevicePlatform value gets its own beta pass and then its own stable/release pass,
        // so release info is looked up separately for every platform.
        for (DevicePlatform platform : DevicePlatform.values()) {
            detectOutdatedBetaAgentVersions(companyId, platform);
            detectOutdatedAgentVersions(companyId, platform);
        }
    }

    private void detectOutdatedAgentVersions(ByteString companyId, DevicePlatform platform) {
        ImmutablePair<String, Long> stableVersionAndBuild = agentVersionAndBuild(companyId, platform, ReleaseInfoClassifier.AGENT_STABLE);
        ImmutablePair<String, Long> releaseVersionAndBuild = agentVersionAndBuild(companyId, platform, ReleaseInfoClassifier.AGENT_RELEASE);
        // The DAO receives the stable and release versions and builds for one platform and does
        // the marking. This method only supplies the latest values.
        agentDao.detectOutdatedAgentVersions(companyId, stableVersionAndBuild.left, releaseVersionAndBuild.left, stableVersionAndBuild.right, releaseVersionAndBuild.right, platform);
    }

    private void detectOutdatedBetaAgentVersions(ByteString companyId, DevicePlatform platform) {
        ImmutablePair<String, Long> agentVersionAndBuild = agentVersionAndBuild(companyId, platform, ReleaseInfoClassifier.AGENT_BETA);
        agentDao.detectOutdatedBetaAgentVersions(companyId, agentVersionAndBuild.left, agentVersionAndBuild.right, platform);
    }

    /**
     * The version becomes "major.minor" through toUnifiedString. A null release build becomes 0,
     * while a non-numeric one throws NumberFormatException. For example, build "345" gives 345L,
     * and no build gives 0L.
     */
    private ImmutablePair<String, Long> agentVersionAndBuild(ByteString companyId, DevicePlatform platform, ReleaseInfoClassifier classifier) {
        Brand brand = brandResolver.resolveByCompanyId(companyId);
        AgentReleaseInfo releaseInfo = agentReleaseInfoStore.getLatestAgentReleaseInfo(brand, platform, classifier);
        ProductVersion productVersion = releaseInfo.getProductVersion();
        String agentVersion = AgentReleaseInfo.toUnifiedString(productVersion.getMajor(), productVersion.getMinor());
        long agentBuild = productVersion.getBuild() != null ? Long.parseLong(productVersion.getBuild()) : 0;

        return ImmutablePair.of(agentVersion, agentBuild);
    }

    public void deleteNic(ByteString agentId) {
        // A null id is a no-op, so callers need not check first.
        if (agentId == null) {
            return;
        }

        agentNicDao.removeByAgentId(agentId);
    }

    public void deleteMissingAgent(ByteString companyId, String hwUniqueId){
        // A null company or hardware id does nothing. A missing entry is not an error.
        if(hwUniqueId == null || companyId == null){
            return;
        }

        Optional<MissingAgent> missingAgent = missingAgentDao.getByCompanyAndHwUniqueId(companyId, hwUniqueId);
        if(missingAgent.isPresent()){
            missingAgentDao.delete(missingAgent.get());
        }
        return;

    }

    public ReinstallHistoryView getReinstallHistoryByDevice(ByteString deviceId){
        ReinstallHistoryView reinstallHistoryView = new ReinstallHistoryView();

        Optional<Agent> maybeAgent = getByAgentId(deviceId);

        // The view is returned empty when the device is unknown, has no unique id, or its unique
        // id has no two-part hardware id. Otherwise the total is the size of the returned list.
        if(maybeAgent.isPresent() && maybeAgent.get().getUniqueId() != null && getHardwareId(maybeAgent.get().getUniqueId()).isPresent()){
            List<DeviceReinstallView> reinstallViewList = agentHistoryDao.getReinstallView(maybeAgent.get().getCompanyId(), getHardwareId(maybeAgent.get().getUniqueId()).get());
            reinstallHistoryView.setData(reinstallViewList);
            reinstallHistoryView.setTotal(reinstallViewList.size());
        }

        return reinstallHistoryView;
    }

    public Collection<Agent> getOutdatedAgents(ByteString companyId) {
        ArgumentAssertion.mustNotBeNull(companyId, "company ID");
        return agentDao.getOutdatedAgents(companyId);
    }

    public DmDeviceDetail getDeviceDetail(ByteString deviceId) {
        Optional<Agent> maybeAgent = getByAgentId(deviceId);
        if (!maybeAgent.isPresent()) {
            // An unknown device gets a placeholder with mirror off, registration 0 and no
            // addresses. Version, build and reinstall count are left unset.
            return DmDeviceDetail.newBuilder()
                    .withMirror(false)
                    .withRegistration(0L)
                    .withIPAddresses(new ArrayList<>())
                    .build();
        }

        // NICs are read by the device id directly, and the reinstall count comes from
        // getReinstallCount, so a malformed unique id gives 0.
        List<IPAddress> ipAddresses = extractIpAddressesFromAgentNics(this.agentNicDao.getByAgentId(deviceId));
        Agent agent = maybeAgent.get();
        return DmDeviceDetail.newBuilder()
                .withMirror(agent.getMirror())
                .withRegistration(agent.getRegistration())
                .withAgentVersion(agent.getAgentVersion())
                .withAgentBuild(agent.getAgentBuild())
                .withReinstallCount(getReinstallCount(agent))
                .withIPAddresses(ipAddresses)
                .build();
    }

    private List<IPAddress> extractIpAddressesFromAgentNics(List<AgentNic> agentNics) {
        List<IPAddress> ipAddresses = new ArrayList<>();

        // Null entries are skipped, and the rest keep their order, giving one address per NIC with
        // its MAC, IPv4 and IPv6.
        for (AgentNic agentNic : agentNics) {
            if (agentNic != null) {
                IPAddress address = IPAddress.builder()
                        .withMac(agentNic.getMac())
                        .withIpv4(agentNic.getIpv4())
                        .withIpv6(agentNic.getIpv6())
                        .build();

                ipAddresses.add(address);
            }
        }

        return ipAddresses;
    }

}
