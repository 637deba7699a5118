/*
 * Handles remote deployment traffic from stations and cleans up deployment records when the
 * objects they hang off are removed. processStatus compares the deployments a station reports with
 * the agent rows stored for it, and asks processDeployment for the next request for each one. Each
 * of the four response handlers first gives the response to the response processor, and calls
 * processDeployment only when that produces no request. validateSender gates both paths: the
 * sender must be a known station, the feature toggle must be on, and the station must be ready for
 * sync. Both constructors register the instance on the event bus, so the two handle methods
 * receive events from construction onwards.
 */
package com.avast.bc.remotedeployment.impl;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.company.event.CompanyClosedEvent;
import com.avast.bc.company.model.Company;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.masteragent.event.MasterAgentDeletedEvent;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.remotedeployment.RemoteDeploymentClientService;
import com.avast.bc.remotedeployment.config.settings.RemoteDeploymentSettings;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentAgentDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.impl.request.RemoteDeploymentRequestProcessor;
import com.avast.bc.remotedeployment.impl.response.RemoteDeploymentResponseProcessor;
import com.avast.bc.remotedeployment.model.RemoteDeploymentClientDeploymentState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentClientState;
import com.avast.bc.remotedeployment.model.client.AbortRequest;
import com.avast.bc.remotedeployment.model.client.CheckAdAccessibilityResponse;
import com.avast.bc.remotedeployment.model.client.CheckStationsStateResponse;
import com.avast.bc.remotedeployment.model.client.DeployStationsResponse;
import com.avast.bc.remotedeployment.model.client.LoadAdNodesResponse;
import com.avast.bc.remotedeployment.model.client.Request;
import com.avast.bc.remotedeployment.model.client.Status;
import com.avast.bc.remotedeployment.model.client.StatusDeployment;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.station.AbstractPureStationAwareService;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class RemoteDeploymentClientServiceImpl extends AbstractPureStationAwareService implements RemoteDeploymentClientService {

   private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDeploymentClientServiceImpl.class);

   private final AvmMasterAgentService masterAgentService;
   private final RemoteDeploymentConfigDao rdConfigDao;
   private final RemoteDeploymentDeviceDao rdDeviceDao;
   private final RemoteDeploymentGroupDao rdGroupDao;
   private final RemoteDeploymentAgentDao rdAgentDao;
   private final RemoteDeploymentSettings settings;
   private final RemoteDeploymentResponseProcessor responseProcessor;
   private final RemoteDeploymentRequestProcessor requestProcessor;
   private final EventBus eventBus;

   @Inject
   public RemoteDeploymentClientServiceImpl(
      AvmMasterAgentService masterAgentService,
      RemoteDeploymentConfigDao rdConfigDao,
      RemoteDeploymentDeviceDao rdDeviceDao,
      RemoteDeploymentGroupDao rdGroupDao,
      RemoteDeploymentAgentDao rdAgentDao,
      RemoteDeploymentSettings settings,
      RemoteDeploymentResponseProcessor responseProcessor,
      RemoteDeploymentRequestProcessor requestProcessor,
      EventBus eventBus) {
      this.masterAgentService = masterAgentService;
      this.rdConfigDao = rdConfigDao;
      this.rdDeviceDao = rdDeviceDao;
      this.rdGroupDao = rdGroupDao;
      this.rdAgentDao = rdAgentDao;
      this.settings = settings;
      this.responseProcessor = responseProcessor;
      this.requestProcessor = requestProcessor;
      this.eventBus = eventBus;
      // Subscribing here, after every field is assigned, means an event delivered straight away
      // never sees a null DAO.
      this.eventBus.subscribe(this);
   }

   /**
    * Same wiring as the injected constructor, except that the client and station DAOs are passed
    * to the superclass explicitly.
    */
   public RemoteDeploymentClientServiceImpl(
      ClientDao clientDao, StationDao stationDao,
      AvmMasterAgentService masterAgentService,
      RemoteDeploymentConfigDao rdConfigDao,
      RemoteDeploymentDeviceDao rdDeviceDao,
      RemoteDeploymentGroupDao rdGroupDao,
      RemoteDeploymentAgentDao rdAgentDao,
      RemoteDeploymentSettings settings,
      RemoteDeploymentResponseProcessor responseProcessor,
      RemoteDeploymentRequestProcessor requestProcessor,
      EventBus eventBus) {
      super(clientDao, stationDao);
      this.masterAgentService = masterAgentService;
      this.rdConfigDao = rdConfigDao;
      this.rdDeviceDao = rdDeviceDao;
      this.rdGroupDao = rdGroupDao;
      this.rdAgentDao = rdAgentDao;
      this.settings = settings;
      this.responseProcessor = responseProcessor;
      this.requestProcessor = requestProcessor;
      this.eventBus = eventBus;
      this.eventBus.subscribe(this);
   }

   @Subscribe
   @AllowConcurrentEvents
   public void handle(MasterAgentDeletedEvent event) {
      ArgumentAssertion.mustNotBeNull(event, "event");
      if (!BusinessConsoleFeature.REMOTE_DEPLOYMENT.isActive()) {
         return;
      }
      final MasterAgent masterAgent = event.getMasterAgent();
      if (masterAgent == null) {
         return;
      }
      rdAgentDao.deleteByForeignKey(masterAgent.getId(), MasterAgent.class);

   }

   @Subscribe
   @AllowConcurrentEvents
   public void handle(CompanyClosedEvent event) {
      ArgumentAssertion.mustNotBeNull(event, "event");
      if (!BusinessConsoleFeature.REMOTE_DEPLOYMENT.isActive()) {
         return;
      }
      final ByteString companyId = event.getCompanyId();
      // A null or empty company id returns early, so no delete is ever issued with an empty key.
      if (companyId == null || companyId.isEmpty()) {
         return;
      }
      rdConfigDao.deleteByForeignKey(companyId, Company.class);
      rdDeviceDao.deleteByForeignKey(companyId, Company.class);
      rdGroupDao.deleteByForeignKey(companyId, Company.class);
      rdAgentDao.deleteByForeignKey(companyId, Company.class);
      LOGGER.info("Deleted remote deployment stuff for closed company [{}]", IdUtil.idAsString(companyId));

   }

   @Override
   public List<Request> processStatus(ByteString senderId, Status status) {
      ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");
      ArgumentAssertion.mustNotBeNull(status, "Remote Deployment status");
      List<Request> requests = new ArrayList<>();
      Optional<Station> maybeStation = validateSender(senderId);
      if (!maybeStation.isPresent()) {
         // station not valid or not ready
         return new ArrayList<>();
      }
      if (!RemoteDeploymentClientState.isReady(status.getState())) {
         return new ArrayList<>();
      }
      // Collectors.toMap throws IllegalStateException if two agent rows for this station share a
      // deployment config id, so the station must have at most one agent row per deployment.
      Station station = maybeStation.get();
      // compare running deployments
      Map<ByteString, RemoteDeploymentAgent> stationInvolvedInDeploymentsAsAgent = rdAgentDao.getByStationId(station.getId()).stream()
         .collect(Collectors.toMap(RemoteDeploymentAgent::getDeploymentConfigId, Function.identity()));
      // Mapping the values back to their config ids gives the same ids as the map's keys.
      List<ByteString> stationShouldBeWorkingOn = stationInvolvedInDeploymentsAsAgent.values().stream().map(RemoteDeploymentAgent::getDeploymentConfigId).collect(Collectors.toList());
      List<ByteString> stationIsWorkingOn = status.getStates().stream().map(StatusDeployment::getId).collect(Collectors.toList());
      // Example: stored agents for deployments A and B, station reports B and C. Then missing is
      // [A]. A is processed as not ready, which triggers an accessibility check, while B and C are
      // processed from their reported states.
      List<ByteString> missingDeployments = stationShouldBeWorkingOn.stream()
         .filter(d -> stationIsWorkingOn.stream().noneMatch(x -> x.equals(d)))
         .collect(Collectors.toList());
      for (ByteString deploymentId : missingDeployments) {
         RemoteDeploymentAgent remoteDeploymentAgent = stationInvolvedInDeploymentsAsAgent.get(deploymentId);
         // A deployment the station does not report is treated as not ready, which leads to an AD
         // accessibility check until the retry limit is reached.
         Optional<Request> maybeRequest = processDeployment(deploymentId, false, RemoteDeploymentClientDeploymentState.UNKNOWN, station.getId(), remoteDeploymentAgent);
         maybeRequest.ifPresent(requests::add);
      }
      for (StatusDeployment state : status.getStates()) {
         // For a reported deployment with no stored agent for this station, this is null, and
         // processDeployment looks the agent up itself.
         RemoteDeploymentAgent remoteDeploymentAgent = stationInvolvedInDeploymentsAsAgent.get(state.getId());
         Optional<Request> maybeRequest = processDeployment(state.getId(), state.getReady(), state.getState(), station.getId(), remoteDeploymentAgent);
         maybeRequest.ifPresent(requests::add);
      }
      return requests;
   }

   /**
    * Decides the single next request for one deployment. An abort is returned if the station has
    * no master agent, the config is gone, or no agent row can be found. If the agent is not ready,
    * an accessibility check is returned. Otherwise the request follows the config's deployment
    * state.
    */
   private Optional<Request> processDeployment(
      ByteString deploymentId, boolean agentIsReady,
      RemoteDeploymentClientDeploymentState clientDeploymentState,
      ByteString stationId,
      RemoteDeploymentAgent remoteDeploymentAgent) {
      Optional<MasterAgent> maybeMasterAgent = masterAgentService.getByStationId(stationId);
      if (!maybeMasterAgent.isPresent()) {
         return Optional.of(AbortRequest.requestDeploymentAbort(deploymentId));
      }
      MasterAgent masterAgent = maybeMasterAgent.get();
      ByteString masterAgentId = masterAgent.getId();

      RemoteDeploymentConfig deploymentConfig = rdConfigDao.get(deploymentId);
      if (deploymentConfig == null) {
         return Optional.of(AbortRequest.requestDeploymentAbort(deploymentId));
      }
      RemoteDeploymentAgent workAgent = remoteDeploymentAgent;
      if (workAgent == null) {
         // The fallback lookup uses the master agent's id, not the station id, so it finds agents
         // recorded against this station's master agent.
         workAgent = rdAgentDao.getByRdConfigIdAndMasterAgentId(deploymentId, masterAgentId);
         if (workAgent == null) {
            return Optional.of(AbortRequest.requestDeploymentAbort(deploymentId));
         }
      }
      // first check agents' state and eventual forced request for is_ad_accessible, as it has always to be resend
      if (!agentIsReady) {
         // Example: with an accessibility check count of 3, an agent at 2 retries gets another
         // check, and at 3 retries it gets nothing.
         if (workAgent.getRetries() >= settings.getAdAccessibilityCheckCount()) {
            return Optional.empty();
         }
         return requestProcessor.requestCheckAdAccessibility(deploymentId);
      }

      // then process regular request dependent on deployment state
      final boolean isAccessible = workAgent.getAdAccessible();

      // Each phase has a pending state and an in-progress state, and both map to the same request,
      // so a request is resent while the phase is still running.
      switch (deploymentConfig.getDeploymentState()) {
         case CHECK_AD_ACCESSIBILITY:
         case CHECKING_AD_ACCESSIBILITY:
            if (workAgent.getRetries() >= settings.getAdAccessibilityCheckCount()) {
               return Optional.empty();
            }
            // Unlike the later phases, this check does not depend on isAccessible, because it is
            // how accessibility gets established.
            return requestProcessor.requestCheckAdAccessibility(deploymentId);
         case LOAD_AD_NODES:
         case LOADING_AD_NODES:
            if (isAccessible) {
               return requestProcessor.requestLoadAdNodes(deploymentId);
            }
            break;
         case CHECK_STATIONS_STATE:
         case STATIONS_STATE_CHECKING:
            if (isAccessible) {
               return requestProcessor.requestCheckStationsState(deploymentId, masterAgentId);
            }
            break;
         case DEPLOY_STATIONS:
         case STATIONS_DEPLOYING:
            if (isAccessible) {
               return requestProcessor.requestDeployStations(deploymentId, masterAgentId);
            }
            break;
         // Any other state produces no request.
         default:
            break;
      }
      return Optional.empty();
   }

   @Override
   public Optional<Request> processCheckAdAccessibilityResponse(ByteString senderId, CheckAdAccessibilityResponse response) {
      ArgumentAssertion.mustNotBeNull(response, "Remote Deployment CheckAdAccessibilityResponse");
      // The response id is the deployment id, and it is used for the fallback decision in
      // processResponse.
      return processResponse(senderId, response.getId(), station -> responseProcessor.processResponseCheckAdAccessibility(station, response));
   }

   @Override
   public Optional<Request> processLoadAdNodesResponse(ByteString senderId, LoadAdNodesResponse response) {
      ArgumentAssertion.mustNotBeNull(response, "Remote Deployment LoadActiveDirectoryNodesResponse");
      return processResponse(senderId, response.getId(), station -> responseProcessor.processResponseLoadAdNodes(station, response));
   }

   @Override
   public Optional<Request> processCheckStationsStateResponse(ByteString senderId, CheckStationsStateResponse response) {
      ArgumentAssertion.mustNotBeNull(response, "Remote Deployment CheckStationsStateResponse");
      return processResponse(senderId, response.getId(), station -> responseProcessor.processResponseCheckStationsState(station, response));
   }

   @Override
   public Optional<Request> processDeployStationsResponse(ByteString senderId, DeployStationsResponse response) {
      ArgumentAssertion.mustNotBeNull(response, "Remote Deployment DeployStationsResponse");
      return processResponse(senderId, response.getId(), station -> responseProcessor.processResponseDeployStations(station, response));
   }

   /**
    * A request from the response processor takes precedence. Otherwise the deployment is
    * re-evaluated as ready with a null agent, so the agent is looked up by deployment and master
    * agent. An invalid sender yields no request and the response is not processed.
    */
   private Optional<Request> processResponse(ByteString senderId, ByteString deploymentId, ResponseProcessingMethod processingMethod) {
      Optional<Station> maybeStation = validateSender(senderId);
      if (!maybeStation.isPresent()) {
         return Optional.empty();
      }
      Station station = maybeStation.get();
      Optional<Request> maybeRequest = processingMethod.process(station);
      if (maybeRequest.isPresent()) {
         return maybeRequest;
      }
      return processDeployment(deploymentId, true, RemoteDeploymentClientDeploymentState.UNKNOWN, station.getId(), null);
   }

   /**
    * The station lookup comes before the feature check, so an unknown sender is rejected the same
    * way whether or not the feature is on.
    */
   private Optional<Station> validateSender(ByteString senderId) {
      ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");
      Station station = getStation(senderId);
      if (station == null) {
         // station not found
         return Optional.empty();
      }
      if (!BusinessConsoleFeature.REMOTE_DEPLOYMENT.isActive()) {
         return Optional.empty();
      }
      if (!StationStatus.isReadyForSync(station.getStatus())) {
         // station not ready
         return Optional.empty();
      }
      return Optional.of(station);
   }

   /**
    * Lets each public response method pass its matching response-processor call as a lambda bound
    * to that response.
    */
   private interface ResponseProcessingMethod {

      Optional<Request> process(Station station);
   }

}
