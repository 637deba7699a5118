/*
 * Keeps the server's master agent records for a company's stations in step with what those
 * stations report, and with station and company lifecycle events. A station's status report comes
 * in through processStatus. The report is recorded, the stored master agent state is advanced by a
 * small state machine, and a reply Update is built. The reply carries the master list when
 * revisions differ, the flags to change, the mirror mode and, when needed, a request for the
 * agent's public key. A key sent back through processMasterPubKeyResponse is polished and stored,
 * and encryptCredentials later encrypts for every agent holding one, while the four event handlers
 * delete, move or recompile data when stations are removed, reinstalled or change network data, or
 * a company closes. Most entry points do nothing while the MASTER_AGENT feature toggle is off.
 */
package com.avast.bc.masteragent.impl;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.company.event.CompanyClosedEvent;
import com.avast.bc.company.model.Company;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.masteragent.config.settings.MasterAgentSettings;
import com.avast.bc.masteragent.impl.dao.MasterAgentDao;
import com.avast.bc.masteragent.impl.dao.MasterAgentStatusDao;
import com.avast.bc.masteragent.impl.dao.MasterAgentUpdateDao;
import com.avast.bc.masteragent.impl.encryptor.MasterAgentPublicKeyPolisher;
import com.avast.bc.masteragent.impl.encryptor.RemoteDeployCredentialsEncryptor;
import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
import com.avast.bc.masteragent.model.MasterAgentMirrorMode;
import com.avast.bc.masteragent.model.SmbupdFileParameters;
import com.avast.bc.masteragent.model.client.Flags;
import com.avast.bc.masteragent.model.client.MasterPubKey;
import com.avast.bc.masteragent.model.client.Status;
import com.avast.bc.masteragent.model.client.Update;
import com.avast.bc.masteragent.model.client.UpdateMasters;
import com.avast.bc.masteragent.model.client.UpdateMirror;
import com.avast.bc.masteragent.model.client.UpdateMirrorConfig;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.masteragent.model.db.MasterAgentStatus;
import com.avast.bc.masteragent.model.db.MasterAgentUpdate;
import com.avast.bc.station.AbstractPureStationAwareService;
import com.avast.bc.station.event.StationReinstalledEvent;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.station.event.StationUpdatedDomainEvent;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSourceType;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses can reach the settings, the master agent and status DAOs, the list compiler, the
 * event bus and the status-change helpers, which are protected.
 */
@Named
public class AvmMasterAgentServiceImpl extends AbstractPureStationAwareService implements AvmMasterAgentService {
  private final static Logger LOGGER = LoggerFactory.getLogger(AvmMasterAgentServiceImpl.class);
  protected final MasterAgentSettings settings;
  protected final MasterAgentDao masterAgentDao;
  protected final MasterAgentStatusDao masterAgentStatusDao;
  private final MasterAgentUpdateDao masterAgentUpdateDao;
  private final MasterAgentListMapper masterAgentListMapper;
  /**
   * Rebuilds a company's master agent list; its recompile result also serves as the list update
   * when none is stored yet (see prepareMasters).
   */
  protected final MasterAgentListCompiler masterAgentListCompiler;
  private final MasterAgentStatusRecorder masterAgentStatusRecorder;
  private final SmbupdFileParametersFactory smbupdFileParametersFactory;
  private final SmbupdFileCompiler smbupdFileCompiler;
  private final BrandResolver brandResolver;
  private final RemoteDeployCredentialsEncryptor credentialsEncryptor;
  protected final EventBus eventBus;

  /**
   * Injected constructor; the superclass is built through its no-argument constructor here.
   */
  @Inject
  public AvmMasterAgentServiceImpl(MasterAgentSettings settings, MasterAgentDao masterAgentDao, MasterAgentStatusDao masterAgentStatusDao, MasterAgentUpdateDao masterAgentUpdateDao, MasterAgentListMapper masterAgentListMapper, MasterAgentListCompiler masterAgentListCompiler, MasterAgentStatusRecorder masterAgentStatusRecorder, SmbupdFileParametersFactory smbupdFileParametersFactory, SmbupdFileCompiler smbupdFileCompiler, BrandResolver brandResolver, RemoteDeployCredentialsEncryptor credentialsEncryptor, EventBus eventBus) {
    this.settings = settings;
    this.masterAgentDao = masterAgentDao;
    this.masterAgentStatusDao = masterAgentStatusDao;
    this.masterAgentUpdateDao = masterAgentUpdateDao;
    this.masterAgentListMapper = masterAgentListMapper;
    this.masterAgentListCompiler = masterAgentListCompiler;
    this.masterAgentStatusRecorder = masterAgentStatusRecorder;
    this.smbupdFileParametersFactory = smbupdFileParametersFactory;
    this.smbupdFileCompiler = smbupdFileCompiler;
    this.brandResolver = brandResolver;
    this.credentialsEncryptor = credentialsEncryptor;
    this.eventBus = eventBus;
    // Passes this instance to the event bus so the @Subscribe methods below are called for the
    // events they take.
    this.eventBus.subscribe(this);
  }

  /**
   * Non-injected variant that hands the client and station DAOs to the superclass constructor;
   * otherwise it sets the same fields and subscribes the same way.
   */
  public AvmMasterAgentServiceImpl(ClientDao clientDao, StationDao stationDao, MasterAgentSettings settings, MasterAgentDao masterAgentDao, MasterAgentStatusDao masterAgentStatusDao, MasterAgentUpdateDao masterAgentUpdateDao, MasterAgentListMapper masterAgentListMapper, MasterAgentListCompiler masterAgentListCompiler, MasterAgentStatusRecorder masterAgentStatusRecorder, SmbupdFileParametersFactory smbupdFileParametersFactory, SmbupdFileCompiler smbupdFileCompiler, BrandResolver brandResolver, RemoteDeployCredentialsEncryptor credentialsEncryptor, EventBus eventBus) {
    super(clientDao, stationDao);
    this.settings = settings;
    this.masterAgentDao = masterAgentDao;
    this.masterAgentStatusDao = masterAgentStatusDao;
    this.masterAgentUpdateDao = masterAgentUpdateDao;
    this.masterAgentListMapper = masterAgentListMapper;
    this.masterAgentListCompiler = masterAgentListCompiler;
    this.masterAgentStatusRecorder = masterAgentStatusRecorder;
    this.smbupdFileParametersFactory = smbupdFileParametersFactory;
    this.smbupdFileCompiler = smbupdFileCompiler;
    this.brandResolver = brandResolver;
    this.credentialsEncryptor = credentialsEncryptor;
    this.eventBus = eventBus;
    this.eventBus.subscribe(this);
  }

  @Subscribe
  @AllowConcurrentEvents
  public void handle(StationRemovedEvent event) {
    mustNotBeNull(event, "event");
    stationIsGoingToBeEliminated(event.getCompanyId(), event.getStationId(), event.getSourceType());
  }

  /**
   * Removes the station's master agent and its status rows, recompiling the company list only when
   * the removed agent could be part of it.
   */
  private void stationIsGoingToBeEliminated(ByteString companyId, ByteString stationId, StationSourceType stationSourceType) {
    // A missing or empty station id is ignored silently rather than rejected.
    if (stationId == null || stationId.isEmpty())
      return;

    if (!BusinessConsoleFeature.MASTER_AGENT.isActive())
      return;

    // Reinstalled stations keep their master agent; it is moved by the StationReinstalledEvent handler
    if (stationSourceType.equals(StationSourceType.REINSTALLED))
      return;

    boolean recompile = false;

    // Read before the deletes below, because afterwards the agent's status, needed to decide about
    // recompiling, is no longer stored.
    MasterAgent masterAgent = masterAgentDao.getByStationId(stationId);

    // Only statuses accepted by isActiveOrDeprecated lead to a recompile; removing an agent in any
    // other status, or a station with no agent, does not.
    if (masterAgent != null && MasterAgentMasterStatus.isActiveOrDeprecated(masterAgent.getStatus()))
      recompile = true;

    // Status rows are deleted before the master agent row; both are matched on the station id as a
    // Station foreign key.
    masterAgentStatusDao.deleteByForeignKey(stationId, Station.class);
    masterAgentDao.deleteByForeignKey(stationId, Station.class);

    if (recompile) {
      // masterAgent is non-null here, since recompile is only set when a record was found.
      LOGGER.info("Active master agent [{}] was deleted. Station [{}]", IdUtil.idAsString(masterAgent.getId()), IdUtil.idAsString(stationId));
      masterAgentListCompiler.recompile(companyId);
    }
  }

  /**
   * Moves the master agent from the original station to the reinstalled one instead of deleting
   * it.
   */
  @Subscribe
  @AllowConcurrentEvents
  public void handle(StationReinstalledEvent event) {
    mustNotBeNull(event, "event");

    ByteString originalStationId = event.getOriginalStationId();
    ByteString reinstalledStationId = event.getReinstalledStationId();

    // Both ids are required; if either is null or empty, nothing is moved.
    if (originalStationId == null || originalStationId.isEmpty() || reinstalledStationId == null || reinstalledStationId.isEmpty())
      return;

    if (!BusinessConsoleFeature.MASTER_AGENT.isActive())
      return;

    MasterAgent masterAgent = masterAgentDao.getByStationId(originalStationId);
    if (masterAgent == null)
      return;

    boolean recompile = false;

    // The recompile decision uses the status as it was before the reset below; e.g. an ACTIVE
    // agent still triggers a recompile even though it leaves this method as JOIN.
    if (MasterAgentMasterStatus.isActiveOrDeprecated(masterAgent.getStatus()))
      recompile = true;

    // Status rows are re-pointed to the new station id rather than deleted, so the history follows
    // the agent.
    masterAgentStatusDao.updateForeignKey(originalStationId, reinstalledStationId, Station.class);

    // JOINING and ACTIVE fall back to JOIN, so the new install goes through the join sequence
    // again: its next report moves JOIN to JOINING, and a report with master set moves JOINING to
    // ACTIVE. LEAVE, LEAVING, UNBOUND and any other status are kept.
    switch (masterAgent.getStatus()) {
      case JOINING:
      case ACTIVE:
        masterAgent.setStatus(MasterAgentMasterStatus.JOIN);
        break;
    }

    masterAgent.setStationId(reinstalledStationId);
    // The public key belonged to the old install, so it is dropped together with the station
    // change.
    masterAgent.setPublicKey(null);
    masterAgentDao.updateAfterStationReinstall(masterAgent);

    if (recompile) {
      // The logged status is the one after the reset, e.g. JOIN for a formerly ACTIVE agent.
      LOGGER.info("Active master agent [{}] was reinstalled. Status [{}] Original station [{}] Reinstalled station [{}]", IdUtil.idAsString(masterAgent.getId()), masterAgent.getStatus().name(), IdUtil.idAsString(originalStationId), IdUtil.idAsString(reinstalledStationId));
      masterAgentListCompiler.recompile(event.companyId());
    }
  }

  /**
   * Deletes the closed company's status rows, its stored list update and its master agent rows; no
   * recompile follows, since the stored update is removed as well.
   */
  @Subscribe
  @AllowConcurrentEvents
  public void handle(CompanyClosedEvent event) {
    mustNotBeNull(event, "event");

    ByteString companyId = event.getCompanyId();

    if (companyId == null || companyId.isEmpty())
      return;

    if (!BusinessConsoleFeature.MASTER_AGENT.isActive())
      return;

    masterAgentStatusDao.deleteByForeignKey(companyId, Company.class);
    masterAgentUpdateDao.deleteByForeignKey(companyId, Company.class);
    masterAgentDao.deleteByForeignKey(companyId, Company.class);

    LOGGER.info("Deleted master agent stuff for closed company [{}]", IdUtil.idAsString(companyId));
  }

  /**
   * Recompiles the company list when a station that is an active or deprecated master agent
   * reports changed network data.
   */
  @Subscribe
  @AllowConcurrentEvents
  public void handle(StationUpdatedDomainEvent event) {
    mustNotBeNull(event, "event");

    ByteString stationId = event.getUpdatedStationId();

    if (stationId == null || stationId.isEmpty())
      return;

    // Updating other than network attributes is not interesting to do recompile
    if (!event.isNetInfoUpdated())
      return;

    if (!BusinessConsoleFeature.MASTER_AGENT.isActive())
      return;

    MasterAgent masterAgent = masterAgentDao.getByStationId(stationId);
    // Stations without an agent, or with an agent in any other status, do not cause a recompile.
    if (masterAgent != null && MasterAgentMasterStatus.isActiveOrDeprecated(masterAgent.getStatus())) {
      LOGGER.info("Network changes detected in active master agent [{}] station [{}]", IdUtil.idAsString(masterAgent.getId()), IdUtil.idAsString(stationId));
      masterAgentListCompiler.recompile(event.companyId());
    }
  }

  /**
   * Resolves the reporting station and gates processing. Null means the report is ignored, which
   * happens for an unknown station, with the feature toggle off, or for a station whose status is
   * not ready for sync. A null or empty sender id fails the argument assertion instead.
   */
  private Station checkSender(ByteString senderId) {
    mustNotBeNullOrEmpty(senderId, "senderId");

    Station station = getStation(senderId);
    if (station == null)
      return null;

    if (!BusinessConsoleFeature.MASTER_AGENT.isActive())
      return null;

    if (!StationStatus.isReadyForSync(station.getStatus()))
      return null;

    return station;
  }

  /**
   * Records a station's status report and returns the reply to send back; it is empty when the
   * sender is gated out or nothing was recorded.
   */
  @Override
  public Optional<Update> processStatus(ByteString senderId, Status status) {
    Station station = checkSender(senderId);
    if (station == null)
      return Optional.empty();

    // Asserted only after the sender passes, so a null status from an ignored sender yields an
    // empty result instead of failing.
    mustNotBeNull(status, "Master agent status");

    LOGGER.trace("Synchronizing status for station with id [{}]", IdUtil.idAsString(station.getId()));

    // The recorded status, not the raw client status, drives the state machine, the flags and the
    // revision check below.
    MasterAgentStatus masterAgentStatus = masterAgentStatusRecorder.record(station, status);

    return prepareMasterAgentUpdate(station, masterAgentStatus, status);
  }

  /**
   * Stores the public key a master agent station sends after being asked for one; an invalid key
   * or a missing record is logged and ignored.
   */
  @Override
  public void processMasterPubKeyResponse(ByteString senderId, MasterPubKey masterPubKey) {
    Station station = checkSender(senderId);
    if (station == null)
      return;

    mustNotBeNull(masterPubKey, "MasterPubKey container");

    LOGGER.trace("Synchronizing master agent pub key container for station with id [{}]", IdUtil.idAsString(station.getId()));

    if (masterPubKey.getKey() == null || masterPubKey.getKey().isEmpty()) {
      LOGGER.debug("Master public key container is not valid for station with id [{}]", IdUtil.idAsString(station.getId()));
      return;
    }

    MasterAgent masterAgent = masterAgentDao.getByStationId(station.getId());

    if (masterAgent == null) {
      LOGGER.debug("Master agent record was not found for station with id [{}]", IdUtil.idAsString(station.getId()));
      return;
    }

    // Polishing may leave nothing usable; a null or empty result is rejected before anything is
    // written.
    String polishedKey = MasterAgentPublicKeyPolisher.polish(masterPubKey.getKey());

    if (polishedKey == null || polishedKey.isEmpty()) {
      LOGGER.debug("Invalid polished key for station with id [{}]", IdUtil.idAsString(station.getId()));
      return;
    }

    masterAgent.setPublicKey(polishedKey);
    masterAgentDao.updatePublicKey(masterAgent);

    LOGGER.info("Public key was updated for master agent with id [{}] and station with id [{}]", IdUtil.idAsString(masterAgent.getId()), IdUtil.idAsString(station.getId()));
  }

  /**
   * Builds the reply to a status report. Stored state is advanced first (possibly changing the
   * status or deleting the record), and only then are flags and the agent id taken from the
   * reloaded record, so the reply reflects the new state.
   */
  private Optional<Update> prepareMasterAgentUpdate(Station station, MasterAgentStatus databaseStatus, Status clientStatus) {
    if (databaseStatus == null)
      return Optional.empty();

    MasterAgent masterAgent = masterAgentDao.getByStationId(station.getId());

    if (masterAgent != null) {
      // A different agent id in the client's status is only logged; the reply carries the server's
      // id further down.
      if (clientStatus.getMasterAgentId() != null && !clientStatus.getMasterAgentId().equals(masterAgent.getId())) {
        LOGGER.debug("Station with id [{}] is assigned to master agent with id [{}] and reports different master agent id [{}] in status!", IdUtil.idAsString(station.getId()), IdUtil.idAsString(masterAgent.getId()), IdUtil.idAsString(clientStatus.getMasterAgentId()));
      }

      boolean updated = updateMasterAgentStateAccordingToStatus(masterAgent, databaseStatus);

      if (updated) {
        // Reloading MasterAgent record, it was changed in database
        LOGGER.debug("Master agent with id [{}] was changed according to status - reloading.", IdUtil.idAsString(masterAgent.getId()));
        // The reload is needed because the transition helpers wrote new status or flag values that
        // the local object may not hold.
        masterAgent = masterAgentDao.getByStationId(station.getId());
      }
    }

    // Each part may be null, meaning nothing to change; e.g. a station at the current revision
    // whose flags all match gets masters and flags null and only the mirror part.
    Update update = Update.newBuilder()
        .withMasters(prepareMasters(station, databaseStatus))
        .withFlags(prepareFlags(station, masterAgent, databaseStatus))
        .withMirror(prepareMirror(station))
        .build();

    if (masterAgent != null) {
      update = Update.newBuilder(update)
          .withMasterAgentId(masterAgent.getId())
          .build();

      // The key is requested only when the recorded status says the station acts as master;
      // requestPubKey is then true exactly when the record has no public key.
      if (databaseStatus.getMaster()) {
        update = Update.newBuilder(update)
            .withRequestPubKey(!masterAgent.hasPublicKey())
            .build();

        // getRequestPubKey is a nullable Boolean, hence the null check before unboxing.
        if (update.getRequestPubKey() != null && update.getRequestPubKey())
          LOGGER.debug("Requesting public key for master agent with id [{}]", IdUtil.idAsString(masterAgent.getId()));
      }
    }

    return Optional.ofNullable(update);
  }

  /**
   * Chooses how the station gets updates: MIRROR when the station is not excluded and its company
   * has an active master with mirror enabled, otherwise DIRECT. The fallback permission and the
   * mirror config come from settings either way.
   */
  private UpdateMirror prepareMirror(Station station) {
    MirrorExclusion mirrorExclusion = station.getMirrorExclusion();

    MasterAgentMirrorMode mode;

    // An excluded station gets DIRECT even if the company has an active mirror.
    if (mirrorExclusion.isExcluded()) {
      mode = MasterAgentMirrorMode.DIRECT;
    } else {
      // For example, one active master with mirror in the company gives MIRROR; none gives DIRECT.
      mode = companyHasActiveMirror(station.getCompanyId()) ? MasterAgentMirrorMode.MIRROR : MasterAgentMirrorMode.DIRECT;
    }

    UpdateMirrorConfig config = UpdateMirrorConfig.newBuilder()
        .withSniffPeriod(settings.getMirrorSniffPeriodIfNotDefault())
        .withServerPort(settings.getMirrorPort())
        .build();

    return UpdateMirror.newBuilder()
        .withMode(mode)
        .withAllowFallback(settings.isMirrorAllowFallback())
        .withConfig(config)
        .build();
  }

  /**
   * True when the DAO returns at least one active master with mirror for the company.
   */
  private boolean companyHasActiveMirror(ByteString companyId) {
    List<MasterAgent> activeMastersWithMirror = masterAgentDao.getActiveWithMirrorByCompanyId(companyId);
    return !activeMastersWithMirror.isEmpty();
  }

  /**
   * Returns the master list only when the station's revision differs from the server's, or when
   * the list had to be compiled just now; otherwise null.
   */
  private UpdateMasters prepareMasters(Station station, MasterAgentStatus status) {
    boolean force = false;

    MasterAgentUpdate masterAgentUpdate = masterAgentUpdateDao.getByCompanyId(station.getCompanyId());

    if (masterAgentUpdate == null) {
      LOGGER.trace("Master agent update was not found in db for company [{}]. Syncing station with id [{}]", IdUtil.idAsString(station.getCompanyId()), IdUtil.idAsString(station.getId()));
      // No stored update yet, so the list is compiled now and sent regardless of the station's
      // revision.
      masterAgentUpdate = masterAgentListCompiler.recompile(station.getCompanyId());
      // A compile that yields nothing means there is no list to send.
      if (masterAgentUpdate == null)
        return null;
      force = true;
    }

    int revision = masterAgentUpdate.getRevision();

    // E.g. device revision 4 and server revision 5 sends the list; both at 5 without force returns
    // null.
    if (status.getRevision() == revision && !force)
      return null;

    LOGGER.info("Master agent list will be synchronized for station [{}]. Device revision [{}] Server revision [{}]", IdUtil.idAsString(station.getId()), status.getRevision(), revision);

    return UpdateMasters.newBuilder()
        .withRevision(revision)
        .withAgentList(masterAgentListMapper.map(masterAgentUpdate.getUpdateData()))
        .build();
  }

  /**
   * Maps the stored status to whether the station should act as master; statuses not listed fall
   * to the default and count as master.
   */
  private boolean shouldBeMasterAgent(MasterAgent masterAgent) {
    MasterAgentMasterStatus masterStatus = masterAgent.getStatus();

    switch (masterStatus) {
      case ACTIVE:
      case JOIN:
      case JOINING:
        return true;
      case UNBOUND:
      case LEAVING:
      case LEAVE:
        return false;
      default:
        return true;
    }
  }

  /**
   * Computes which of the master, deploy and mirror flags the station must change. Each Boolean
   * stays null when the reported value already matches, and null is returned when none differs.
   */
  private Flags prepareFlags(Station station, MasterAgent masterAgent, MasterAgentStatus status) {
    if (masterAgent != null) {
      LOGGER.debug("Station [{}] IS master agent with id [{}].", IdUtil.idAsString(station.getId()), IdUtil.idAsString(masterAgent.getId()));

      Boolean master = null;
      Boolean mirror = null;
      Boolean deploy = null;

      boolean shouldBeMasterAgent = shouldBeMasterAgent(masterAgent);
      // E.g. a record in LEAVE gives false; if the station still reports master true, the reply
      // sets master to false, while deploy and mirror stay null if they match.
      if (status.getMaster() != shouldBeMasterAgent) {
        LOGGER.info("Master agent [{}] on station [{}] have to be updated - MASTER; status [{}] configuration [{}]", IdUtil.idAsString(masterAgent.getId()), IdUtil.idAsString(station.getId()), status.getMaster(), shouldBeMasterAgent);
        master = shouldBeMasterAgent;
      }

      if (status.getDeploy() != masterAgent.isDeployEnabled()) {
        LOGGER.info("Master agent [{}] on station [{}] have to be updated - DEPLOY; status [{}] configuration [{}]", IdUtil.idAsString(masterAgent.getId()), IdUtil.idAsString(station.getId()), status.getDeploy(), masterAgent.isDeployEnabled());
        deploy = masterAgent.isDeployEnabled();
      }

      if (status.getMirror() != masterAgent.isMirrorEnabled()) {
        LOGGER.info("Master agent [{}] on station [{}] have to be updated - MIRROR; status [{}] configuration [{}]", IdUtil.idAsString(masterAgent.getId()), IdUtil.idAsString(station.getId()), status.getMirror(), masterAgent.isMirrorEnabled());
        mirror = masterAgent.isMirrorEnabled();
      }

      if (master != null || mirror != null || deploy != null) {
        Flags flags = Flags.newBuilder()
            .withMaster(master)
            .withDeploy(deploy)
            .withMirror(mirror)
            .build();

        return flags;
      }
    } else {
      // Master agent is NOT on server. This means, client shouldn't have any status (we don't know this MasterAgent, we don't know what to sync).
      // But if status has some flags set, we should deliver reset info to client.

      if (status.getDeploy() || status.getMaster() || status.getMirror()) {
        // Station is not master agent on server but has some setting on in its status (it should have nothing)
        LOGGER.info("Master agent plugin status for station [{}] has some flags enabled (shouldn't have); master [{}] deploy [{}] mirror [{}]", IdUtil.idAsString(station.getId()), status.getMaster(), status.getDeploy(), status.getMirror());
        // All three flags are reset together, even if only one of them was reported as set.
        Flags flags = Flags.newBuilder()
            .withMaster(false)
            .withDeploy(false)
            .withMirror(false)
            .build();

        return flags;
      }
    }

    return null;
  }

  /**
   * Advances the stored status from the recorded master flag. JOINING goes to ACTIVE once master
   * is reported, ACTIVE goes back to JOINING when it is not, LEAVE goes to LEAVING when master is
   * reported, and LEAVING is deleted when it is not. UNBOUND goes to LEAVING or is deleted, and
   * JOIN always goes to JOINING. Returns true when the record was written so the caller reloads
   * it.
   */
  private boolean updateMasterAgentStateAccordingToStatus(MasterAgent masterAgent, MasterAgentStatus status) {
    switch (masterAgent.getStatus()) {
      case JOINING:
        if (status.getMaster()) {
          LOGGER.debug("Changing master status [{}] to new status [{}] for master agent [{}] + recompile", masterAgent.getStatus(), MasterAgentMasterStatus.ACTIVE, IdUtil.idAsString(masterAgent.getId()));
          changeMasterAgentStatus(masterAgent, MasterAgentMasterStatus.ACTIVE);
          // Only transitions into or out of ACTIVE recompile the company list; the others change
          // the status alone.
          masterAgentListCompiler.recompile(masterAgent.getCompanyId());
          return true;
        }
        break;
      case ACTIVE:
        if (!status.getMaster()) {
          LOGGER.debug("Changing master status [{}] to new status [{}] for master agent [{}] + recompile", masterAgent.getStatus(), MasterAgentMasterStatus.JOINING, IdUtil.idAsString(masterAgent.getId()));
          changeMasterAgentStatus(masterAgent, MasterAgentMasterStatus.JOINING);
          masterAgentListCompiler.recompile(masterAgent.getCompanyId());
          return true;
        }
        break;
      case LEAVE:
        if (status.getMaster()) {
          LOGGER.debug("Changing master status [{}] to new status [{}] for master agent [{}]", masterAgent.getStatus(), MasterAgentMasterStatus.LEAVING, IdUtil.idAsString(masterAgent.getId()));
          changeMasterAgentStatus(masterAgent, MasterAgentMasterStatus.LEAVING);
          return true;
        }
        break;
      case LEAVING:
        if (!status.getMaster()) {
          LOGGER.debug("Deleting master agent [{}] in status [{}]", IdUtil.idAsString(masterAgent.getId()), masterAgent.getStatus());
          deleteMasterAgent(masterAgent);
          return true;
        }
        break;
      // UNBOUND is always written, either moved to LEAVING or deleted, so this case always returns
      // true.
      case UNBOUND:
        if (status.getMaster()) {
          LOGGER.debug("Changing master status [{}] to new status [{}] for master agent [{}]", masterAgent.getStatus(), MasterAgentMasterStatus.LEAVING, IdUtil.idAsString(masterAgent.getId()));
          changeMasterAgentStatus(masterAgent, MasterAgentMasterStatus.LEAVING);
          return true;
        } else {
          LOGGER.debug("Deleting master agent [{}] in status [{}]", IdUtil.idAsString(masterAgent.getId()), masterAgent.getStatus());
          deleteMasterAgent(masterAgent);
          return true;
        }
      case JOIN:
        // JOIN moves to JOINING whatever the station reports.
        if (true) {
          LOGGER.debug("Changing master status [{}] to new status [{}] for master agent [{}]", masterAgent.getStatus(), MasterAgentMasterStatus.JOINING, IdUtil.idAsString(masterAgent.getId()));
          changeMasterAgentStatus(masterAgent, MasterAgentMasterStatus.JOINING);
          return true;
        }
    }

    // Reached when the reported master flag already fits the status, or for a status with no case
    // above.
    return false;
  }

  /**
   * Stores the record as UNBOUND with mirror and deploy turned off, then deletes it using the
   * object returned by that update.
   */
  protected void deleteMasterAgent(MasterAgent masterAgent) {
    mustNotBeNull(masterAgent, "MasterAgent");

    LOGGER.info("Deleting master agent with id [{}] + setting status to [{}] + resetting master agent configuration", IdUtil.idAsString(masterAgent.getId()), MasterAgentMasterStatus.UNBOUND);
    masterAgent = changeMasterAgentStatusAndResetFlags(masterAgent, MasterAgentMasterStatus.UNBOUND);
    masterAgentDao.delete(masterAgent);
  }

  /**
   * Sets the status on the given object and persists only the status, returning what the DAO
   * returns.
   */
  protected MasterAgent changeMasterAgentStatus(MasterAgent masterAgent, MasterAgentMasterStatus newStatus) {
    masterAgent.setStatus(newStatus);
    return masterAgentDao.updateStatus(masterAgent);
  }

  /**
   * Like changeMasterAgentStatus, but also turns mirror and deploy off and persists them together
   * with the status.
   */
  protected MasterAgent changeMasterAgentStatusAndResetFlags(MasterAgent masterAgent, MasterAgentMasterStatus newStatus) {
    masterAgent.setStatus(newStatus);
    masterAgent.setMirrorEnabled(false);
    masterAgent.setDeployEnabled(false);

    return masterAgentDao.updateStatusAndFlags(masterAgent);
  }

  /**
   * Compiles the update file for a company using its resolved brand; returns null while the
   * feature toggle is off.
   */
  @Override
  public ByteString getSmbUpdFileByCompany(ByteString companyId) {
    if (!BusinessConsoleFeature.MASTER_AGENT.isActive())
      return null;

    SmbupdFileParameters smbupdFileParameters = smbupdFileParametersFactory.construct(companyId);

    Brand companyBrand = brandResolver.resolveByCompanyId(companyId);

    return smbupdFileCompiler.compile(smbupdFileParameters, companyBrand);
  }

  /**
   * Encrypts credentials for the company's master agents that have a public key. The result is
   * empty when no agent has a key, or when the encryptor returns null.
   */
  @Override
  public Optional<String> encryptCredentials(ByteString companyId, ByteString credentials) {
    mustNotBeNullOrEmpty(companyId, "Company Id");
    mustNotBeNull(credentials, "Credentials");

    // Agents without a stored key cannot be recipients, so they are filtered out before
    // encrypting.
    List<MasterAgent> recipients = getByCompanyId(companyId).stream().filter(MasterAgent::hasPublicKey).collect(Collectors.toList());
    if (recipients.isEmpty())
      return Optional.empty();

    return Optional.ofNullable(credentialsEncryptor.encrypt(credentials, recipients));
  }

  /**
   * Empty when the station has no master agent record; a null or empty id fails the assertion.
   */
  @Override
  public Optional<MasterAgent> getByStationId(ByteString stationId) {
    mustNotBeNullOrEmpty(stationId, "Station Id");
    return Optional.ofNullable(masterAgentDao.getByStationId(stationId));
  }

  /**
   * Returns the company's master agents as the DAO lists them, in any status.
   */
  @Override
  public List<MasterAgent> getByCompanyId(ByteString companyId) {
    mustNotBeNullOrEmpty(companyId, "Company Id");
    return masterAgentDao.getByCompanyId(companyId);
  }

  /**
   * Recompiles on demand, without checking the feature toggle.
   */
  @Override
  public void recompileMasterAgentList(ByteString companyId) {
    mustNotBeNullOrEmpty(companyId, "Company Id");

    LOGGER.info("Manual recompilation of master agent list for company with id [{}]", IdUtil.idAsString(companyId));

    masterAgentListCompiler.recompile(companyId);
  }
}
