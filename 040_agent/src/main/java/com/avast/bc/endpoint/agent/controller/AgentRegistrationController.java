/*
 * Serves the HTTP API under /agent/ that an endpoint agent calls while it installs and while it
 * runs. Registration resolves the company from the hex invite (installation) token and then, in
 * order, may update a matching agent, recreate one from the missing-agent table, reinstall a
 * duplicate found by lookup, or create a new agent; the agent's device token comes back in
 * X-Device-Token. Later calls send that token, and handlers that read or change stored agent data
 * resolve the agent from it, sometimes together with the device id in the path, answering 401 or
 * 404 when nothing matches. Many other endpoints return fixed objects or an empty JSON array built
 * by emptyResponse. Real data comes from the injected services: service bridges for service
 * configuration, device settings and AV management for policy and proxy, the push service for the
 * command inbox, and installation services for AV installers.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.ServiceBridgeService;
import com.avast.bc.agent.config.settings.AgentLinkGeneratorSettings;
import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.agent.impl.setup.AgentUpgradeParametersGenerator;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.model.AgentNic;
import com.avast.bc.agent.model.AgentRepairNeeded;
import com.avast.bc.agent.model.AgentStatus;
import com.avast.bc.agent.model.InstallationFailure;
import com.avast.bc.agent.model.MissingAgent;
import com.avast.bc.agent.model.ServiceBridgeRecord;
import com.avast.bc.agent.model.support.AgentSupportPackageResource;
import com.avast.bc.agent.push.DeviceMessage;
import com.avast.bc.agent.push.InDatabaseDevicePushService;
import com.avast.bc.agent.push.XmppCommand;
import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.model.AvStatus;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.exception.CompanyClosedException;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.device.impl.DeviceServiceGatewayRegistry;
import com.avast.bc.endpoint.agent.config.settings.CCAgentSettings;
import com.avast.bc.endpoint.agent.controller.resource.AgentMessageConverter;
import com.avast.bc.endpoint.agent.model.Account;
import com.avast.bc.endpoint.agent.model.AfbAvSettings;
import com.avast.bc.endpoint.agent.model.AgentAppearance;
import com.avast.bc.endpoint.agent.model.AgentDevice;
import com.avast.bc.endpoint.agent.model.AgentDeviceGroup;
import com.avast.bc.endpoint.agent.model.AgentIp;
import com.avast.bc.endpoint.agent.model.AgentMirrorResource;
import com.avast.bc.endpoint.agent.model.AgentNicModelMapper;
import com.avast.bc.endpoint.agent.model.AgentPolicy;
import com.avast.bc.endpoint.agent.model.AgentServiceConfiguration;
import com.avast.bc.endpoint.agent.model.AgentServiceId;
import com.avast.bc.endpoint.agent.model.AgentServicePolicy;
import com.avast.bc.endpoint.agent.model.AgentServiceStatus;
import com.avast.bc.endpoint.agent.model.AgentServiceUpdate;
import com.avast.bc.endpoint.agent.model.AgentServiceVersion;
import com.avast.bc.endpoint.agent.model.AgentSubServiceId;
import com.avast.bc.endpoint.agent.model.AgentSubServiceVersion;
import com.avast.bc.endpoint.agent.model.AgentTestConfig;
import com.avast.bc.endpoint.agent.model.DownloadUrlFromCclId;
import com.avast.bc.endpoint.agent.model.InstallInvite;
import com.avast.bc.endpoint.agent.model.Nic;
import com.avast.bc.endpoint.agent.model.SalesAlertOptions;
import com.avast.bc.endpoint.agent.model.ServiceConfiguration;
import com.avast.bc.endpoint.agent.model.SupportDisplaySetting;
import com.avast.bc.endpoint.agent.model.VersionInfo;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.installation.impl.AgentInstallationPackageProvider;
import com.avast.bc.installation.impl.PostInstallationSettingsService;
import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.installation.model.PostInstallationSetting;
import com.avast.bc.license.registration.LicenseException;
import com.avast.bc.masteragent.MasterAgentService;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.SavedInstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.security.config.settings.SecuritySettings;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.releaseinfo.model.ReleaseInfoEquality;
import com.avast.dm.model.EndpointService;
import com.avast.dm.model.ServiceBridgeStatus;
import com.avast.dm.setting.DeviceSettingService;
import com.avast.dm.setting.model.DeviceSetting;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Supports CC Agent installation process
 */
@SpringTransactional
@RestController
@RequestMapping("/agent/")
public class AgentRegistrationController {

    /**
     * Used for the registration decisions, company lookup failures and repair checks, so the
     * chosen path for each agent can be followed in the log.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AgentRegistrationController.class);

    /**
     * Body returned by emptyResponse, an empty JSON array, so the agent always receives a
     * parseable list from the endpoints that have no server-side data.
     */
    private static final String EMPTY_RESPONSE = "[]";
    /**
     * Id given to every fixed object this controller builds (invite, device group, account, policy
     * avatar and owner) and the base from which the numbered service configuration entries count
     * up.
     */
    private static final int DEFAULT_ID = 1;
    private static final String DEFAULT_NAME = "Default";
    private static final String DEFAULT_TIMESTAMP = "2017-02-01T12:00:00.000";
    /**
     * The policy list returns this id, and mergeAgentDevices writes DEFAULT_ID into every device
     * it returns; both resolve to the same value, so the device and the single listed policy refer
     * to each other.
     */
    private static final int DEFAULT_POLICY_ID = DEFAULT_ID;

    private final AgentService agentService;
    private final InstallationPackageService installationPackageService;
    private final AgentInstallationPackageProvider agentInstallationPackageProvider;
    private final PostInstallationSettingsService postInstallationSettingsService;
    private final AgentLinkGeneratorSettings agentLinkGeneratorSettings;
    private final MasterAgentService masterAgentService;
    private final CCAgentSettings ccAgentSettings;
    private final AgentSupportiveUrlProvider agentSupportiveUrlProvider;
    private final AgentVersionProvider agentVersionProvider;
    /**
     * Computed once in the constructor from the link generator settings and then reused as the
     * value of every policy, reporting and server URL key in the common service configuration.
     */
    private final String agentEndpointUrl;
    private final SecuritySettings securitySettings;
    private final SettingSelector settingSelector;
    private final InDatabaseDevicePushService devicePushService;
    private final DynamicDeviceMessageProvider dynamicDeviceMessageProvider;
    private final DeviceSettingService deviceSettingService;
    private final AgentUpgradeParametersGenerator agentUpgradeParametersGenerator;
    private final DeviceServiceGatewayRegistry serviceGatewayRegistry;
    private final ServiceBridgeService serviceBridgeService;
    private final AgentInstallation agentInstallation;
    private final AgentDownloadUrlProvider agentDownloadUrlProvider;
    private final AvManagement avManagement;
    private final CompanyServicesService companyServicesService;
    private final AgentSettings agentSettings;
    /**
     * Source of the current instant for the last-seen throttle and the repair-needed threshold;
     * every time comparison in this controller reads it instead of the system clock.
     */
    private final Clock clock;

    /**
     * All collaborators arrive by injection and are stored in final fields; apart from the derived
     * agentEndpointUrl, the controller keeps no state of its own between requests.
     */
    @Inject
    public AgentRegistrationController(AgentService agentService,
                                       InstallationPackageService installationPackageService,
                                       AgentInstallationPackageProvider agentInstallationPackageProvider,
                                       PostInstallationSettingsService postInstallationSettingsService,
                                       CCAgentSettings ccAgentSettings,
                                       AgentLinkGeneratorSettings agentLinkGeneratorSettings,
                                       MasterAgentService masterAgentService,
                                       AgentSupportiveUrlProvider agentSupportiveUrlProvider,
                                       AgentVersionProvider agentVersionProvider,
                                       SecuritySettings securitySettings,
                                       SettingSelector settingSelector,
                                       InDatabaseDevicePushService devicePushService,
                                       DynamicDeviceMessageProvider dynamicDeviceMessageProvider,
                                       DeviceSettingService deviceSettingService,
                                       AgentUpgradeParametersGenerator agentUpgradeParametersGenerator,
                                       DeviceServiceGatewayRegistry serviceGatewayRegistry,
                                       ServiceBridgeService serviceBridgeService,
                                       AgentInstallation agentInstallation,
                                       AgentDownloadUrlProvider agentDownloadUrlProvider,
                                       AvManagement avManagement,
                                       CompanyServicesService companyServicesService,
                                       AgentSettings agentSettings,
                                       Clock clock) {
        this.agentService = agentService;
        this.postInstallationSettingsService = postInstallationSettingsService;
        this.ccAgentSettings = ccAgentSettings;
        this.installationPackageService = installationPackageService;
        this.agentInstallationPackageProvider = agentInstallationPackageProvider;
        this.agentLinkGeneratorSettings = agentLinkGeneratorSettings;
        this.masterAgentService = masterAgentService;
        this.agentSupportiveUrlProvider = agentSupportiveUrlProvider;
        this.agentVersionProvider = agentVersionProvider;
        this.devicePushService = devicePushService;
        this.dynamicDeviceMessageProvider = dynamicDeviceMessageProvider;
        this.deviceSettingService = deviceSettingService;
        this.agentUpgradeParametersGenerator = agentUpgradeParametersGenerator;
        this.serviceGatewayRegistry = serviceGatewayRegistry;
        this.serviceBridgeService = serviceBridgeService;
        this.agentInstallation = agentInstallation;
        this.agentDownloadUrlProvider = agentDownloadUrlProvider;
        this.avManagement = avManagement;
        this.companyServicesService = companyServicesService;
        // getAgentEndpointUrl reads the agentLinkGeneratorSettings field, so that field has to be
        // assigned before this call; moving the call above that assignment would hit a null field.
        this.agentEndpointUrl = getAgentEndpointUrl();
        this.securitySettings = securitySettings;
        this.settingSelector = settingSelector;
        this.agentSettings = agentSettings;
        this.clock = clock;
    }

    /**
     * Identifies and authorizes an agent (installation) and returns install_invite object used for further communication with agent API.
     * The goal is to check company status from installation token.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/install_invites")
    public ResponseEntity<InstallInvite> registerAgent(
            @RequestHeader(value = "X-Invite-Token", required = false) String inviteToken,
            @RequestHeader(value = "X-Device-Token", required = false) String deviceToken) {
        // The invite token is checked first; the device token is examined only when no invite
        // token is sent. With neither header present the call still answers 200, and the invite
        // then carries a null token.
        if (inviteToken != null) {
            // getCompany parses the token as a hex ShardAwareId and returns empty for a closed
            // company or an unknown installation token, both of which end as 401 here.
            Optional<Company> company = getCompany(inviteToken);
            if (!company.isPresent()) {
                LOGGER.info(String.format("Agent registration is unauthorized. No valid company found for invite token [%s]", inviteToken));
                return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
            }
        } else if (deviceToken != null) {
            // A device token counts only when a stored agent holds it; the agent found is not used
            // further, the lookup serves purely as an authorization check.
            Optional<Agent> agent = agentService.getByToken(deviceToken);
            if (!agent.isPresent()) {
                LOGGER.warn("Unauthorized. No agent found for device token.");
                return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
            }
        }
        // The response carries only fixed ids and the invite token the caller sent, so nothing
        // here depends on which company was found.
        InstallInvite installInvite = new InstallInvite(DEFAULT_ID, DEFAULT_ID, inviteToken);
        return new ResponseEntity<>(installInvite, HttpStatus.OK);
    }

    /**
     * Returns install_invite object used for further communication with agent API.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/install_invites/{inviteId}")
    public ResponseEntity<InstallInvite> getInvite(@PathVariable("inviteId") int inviteId) {
        // No header is read and no lookup is done: the answer echoes the requested id together
        // with the fixed account id and a constant token string, whatever id is asked for.
        InstallInvite installInvite = new InstallInvite(inviteId, DEFAULT_ID, "123");
        return ResponseEntity.ok(installInvite);
    }

    /**
     * Registers new or updates existing device.
     * The goal is to register an agent, identified by invite token and device token.
     * <p>
     * This call results in the agent table database entry creation or in an update if it already exists.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/devices")
    public ResponseEntity<AgentDevice> registerDevice(HttpServletRequest request,
                                                      @RequestHeader("X-Invite-Token") final String inviteToken,
                                                      @RequestHeader(value = "X-Original-Device-Token", required = false) final String deviceToken,
                                                      @RequestHeader(value = "X-Agent-Version", required = false) final String agentVersion,
                                                      @RequestBody AgentDevice device) {

        // The address the server sees replaces the reported WAN IP before the device is converted
        // and later merged, so both the stored agent and the echoed device carry it; when no
        // address is found the reported value stays.
        updateAgentDeviceWithProperWanIp(request, device);
        //here will the inviteToken be the installation token
        Agent agent = device.toAgent(true);

        // The invite token is the installation token; an unknown token or one belonging to a
        // closed company gives an empty result and a 401, before any agent lookup or write
        // happens.
        Optional<Company> maybeCompany = getCompany(inviteToken);
        if (maybeCompany.isEmpty()) {
            //if company from token is not found, generate standard 401 error
            LOGGER.info(String.format("Agent registration is unauthorized. No valid company found for invite token [%s]", inviteToken));
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }
        Company company = maybeCompany.get();
        // The company id scopes everything that follows: NIC mapping, the missing-agent lookup,
        // duplicate detection and the check that an existing agent belongs to this company.
        ByteString companyId = company.getId();

        // populate agent nic
        List<AgentNic> agentNics = device.getNics().stream().map(nic -> AgentNicModelMapper.map(companyId, nic)).collect(Collectors.toList());

        // Parsed from the same hex string that resolved the company; the result is handed to agent
        // creation, reinstallation and the log lines of the update paths.
        ShardAwareId installationToken = getInstallationToken(inviteToken);

        // With the toggle on and the device reporting INSTALLED, the update path is tried first.
        // An empty result means no matching agent in this company, and registration falls through
        // to create-or-reinstall below, so toggling off only removes the shortcut.
        if (BusinessConsoleFeature.INSTALLED_AGENT_AS_UPDATE_INSTEAD_OF_REGISTRATION.isActive()
                && agent.getStatus() == AgentStatus.INSTALLED) {
            Optional<ResponseEntity<AgentDevice>> maybeResult = updateInsteadOfAgentRegistration(device, agent, deviceToken, agentVersion, companyId, installationToken);
            if (maybeResult.isPresent()) {
                return maybeResult.get();
            }
        }

        // Same shortcut for a device reporting UPGRADING under its own toggle; a status cannot
        // equal both values, so at most one of the two branches runs for a request.
        if (BusinessConsoleFeature.UPGRADED_AGENT_AS_UPDATE_INSTEAD_OF_REGISTRATION.isActive()
                && agent.getStatus() == AgentStatus.UPGRADING) {
            Optional<ResponseEntity<AgentDevice>> maybeResult = updateInsteadOfAgentRegistration(device, agent, deviceToken, agentVersion, companyId, installationToken);
            if (maybeResult.isPresent()) {
                return maybeResult.get();
            }
        }

        // Reached when no toggle applies or the update path found nothing; this step always yields
        // a stored agent, either recreated, reinstalled or newly created.
        AgentDevice savedAgent = createOrReinstallAgent(agentVersion, agent, agentNics, installationToken, companyId);

        // Values sent in the request overlay the stored device, and then the policy id is forced,
        // so the response mixes stored identity with what the agent reported.
        savedAgent = mergeAgentDevices(savedAgent, device);

        HttpHeaders httpHeaders = new HttpHeaders();
        // The token of the stored agent, not any header value, is returned; the agent
        // authenticates every later token-based call with it, and 201 is answered for new and
        // reinstalled agents alike.
        httpHeaders.add("X-Device-Token", savedAgent.getToken());
        return new ResponseEntity<>(savedAgent, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Updates agent instead of agent registration.
     * <p>
     * When the portal installed an agent (=installing status) and the agent has not been ever installed, then
     * this method updates portal's agent instead of agent registration.
     */
    private Optional<ResponseEntity<AgentDevice>> updateInsteadOfAgentRegistration(final AgentDevice device,
                                                                                   final Agent agent,
                                                                                   @Nullable final String deviceToken,
                                                                                   @Nullable final String agentVersion,
                                                                                   final ByteString companyId,
                                                                                   final ShardAwareId installationToken) {
        final AgentStatus agentStatus = agent.getStatus();
        LOGGER.info("Agent update instead of agent registration: agent id [{}] int [{}] status [{}]",
                IdUtil.idAsString(agent.getId()), agent.getAgentId(), agentStatus);

        // An original device token, when sent, is tried as a direct key first; without it the
        // agent is matched only through lookupAgentInDatabase on the reported device within the
        // company.
        if (deviceToken != null) {
            return updateInsteadOfAgentRegistrationWithDeviceToken(device, agent, deviceToken, agentVersion, companyId, installationToken);
        } else {
            return updateInsteadOfAgentRegistrationWithoutDeviceToken(device, agent, agentVersion, companyId, installationToken);
        }
    }

    /**
     * Updates agent instead of agent registration with device token.
     * <p>
     * When the portal installed an agent (=installing status) and the agent has not been ever installed, then
     * this method updates portal's agent instead of agent registration in the case when deviceToken is present.
     */
    private Optional<ResponseEntity<AgentDevice>> updateInsteadOfAgentRegistrationWithDeviceToken(final AgentDevice device,
                                                                                                  final Agent agent,
                                                                                                  final String deviceToken,
                                                                                                  @Nullable final String agentVersion,
                                                                                                  final ByteString companyId,
                                                                                                  final ShardAwareId installationToken) {
        // A token that matches no agent is not rejected: it falls back to the lookup used when no
        // token is sent, and only when that also finds nothing does registration proceed as new.
        Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);
        if (maybeAgent.isEmpty()) {
            LOGGER.info("Agent is using device token and related agent is not found");

            // Optional.empty from here tells registerDevice to continue with normal registration;
            // it is not an error.
            maybeAgent = agentService.lookupAgentInDatabase(companyId, agent, true);
            if (maybeAgent.isEmpty()) {
                // Install into a new company
                LOGGER.info("Upgrading agent was NOT found; installing into NEW COMPANY [{}] by installation token [{}].",
                        IdUtil.idAsString(companyId), installationToken.asString());

                return Optional.empty();
            }
        }

        final Agent existingAgent = maybeAgent.get();
        // An agent found by token may belong to another company; installing with this company's
        // token then registers a new agent here instead of moving the existing one.
        if (!companyId.equals(existingAgent.getCompanyId())) {
            // The company differs, installing into a new company
            LOGGER.info("Upgrading agent [{}] with device token into NEW COMPANY [{}] by installation token [{}].",
                    IdUtil.idAsString(existingAgent.getId()), IdUtil.idAsString(companyId), installationToken.asString());

            return Optional.empty();
        }

        // the agent to install regular agent without registration
        LOGGER.info("Upgrading agent [{}] WITH device token.", IdUtil.idAsString(existingAgent.getId()));

        // The stored token is used rather than the header value, because when the agent was found
        // by lookup the header token matched nothing and would fail the token check inside
        // updateDevice.
        String existingDeviceToken = maybeAgent.get().getToken();
        // The existing agent's int id serves as the device id, so updateDevice's id-and-token
        // authorization succeeds for the agent just found.
        return Optional.of(updateDeviceWithBackwardsCompatibility(existingDeviceToken, agentVersion, existingAgent.getAgentId(), device));
    }

    /**
     * Updates agent instead of agent registration without device token.
     * <p>
     * When the portal installed an agent (=installing status) and the agent has not been ever installed, then
     * this method updates portal's agent instead of agent registration in the case when deviceToken is not present.
     */
    private Optional<ResponseEntity<AgentDevice>> updateInsteadOfAgentRegistrationWithoutDeviceToken(final AgentDevice device,
                                                                                                     final Agent agent,
                                                                                                     @Nullable final String agentVersion,
                                                                                                     final ByteString companyId,
                                                                                                     final ShardAwareId installationToken) {
        // Without a token, the lookup on the reported device is the only way to match; the result
        // is then filtered by company exactly as in the token branch.
        Optional<Agent> maybeAgent;
        // the deviceToken is not set in the header
        maybeAgent = agentService.lookupAgentInDatabase(companyId, agent, true);
        if (maybeAgent.isEmpty()) {
            // Install into a new company
            LOGGER.info("Upgrading agent was NOT found; installing into NEW COMPANY [{}] by installation token [{}].",
                    IdUtil.idAsString(companyId), installationToken.asString());

            return Optional.empty();
        }

        final Agent existingAgent = maybeAgent.get();
        if (!companyId.equals(existingAgent.getCompanyId())) {
            // The company differs, installing into a new company
            LOGGER.info("Upgrading agent [{}] WITHOUT device token into NEW COMPANY [{}] by installation token [{}].",
                    IdUtil.idAsString(existingAgent.getId()), IdUtil.idAsString(companyId), installationToken.asString());

            return Optional.empty();
        }

        LOGGER.info("Upgrading agent [{}] WITHOUT device token.", IdUtil.idAsString(existingAgent.getId()));

        // The agent sent no token, so the stored one is used both to authorize the update and to
        // identify the device in it.
        String deviceToken = maybeAgent.get().getToken();
        return Optional.of(updateDeviceWithBackwardsCompatibility(deviceToken, agentVersion, existingAgent.getAgentId(), device));
    }

    /**
     * Updates the device and answers a successful update with the registration status CREATED.
     */
    private ResponseEntity<AgentDevice> updateDeviceWithBackwardsCompatibility(String deviceToken, String agentVersion, int agentId, AgentDevice device) {
        // No request object is passed; the WAN IP was already copied onto the device in
        // registerDevice, and updateDevice still re-checks id and token.
        ResponseEntity<AgentDevice> response = updateDevice(null, deviceToken, agentVersion, agentId, device);
        // A failed authorization answers 404 from updateDevice and is returned unchanged, so the
        // caller of registration sees it as is.
        if (response.getStatusCode() != HttpStatus.OK) {
            return response;
        }

        // A successful update answers 200 in updateDevice; it is rewritten to 201 with the same
        // body and headers, matching the status a fresh registration returns.
        return new ResponseEntity<>(response.getBody(), response.getHeaders(), HttpStatus.CREATED);
    }

    /**
     * Recreates an agent recorded in the missing-agent table, keyed by a hardware number: the
     * serial number on Mac and midex on every other platform. Returns empty when that number is
     * null or no row matches, so the caller continues with duplicate lookup.
     */
    private Optional<AgentDevice> createAgentFromMissingAgent(String agentVersion, Agent agent, List<AgentNic> agentNics, ShardAwareId installationToken, ByteString companyId) {
        Optional<AgentDevice> agentDevice = Optional.empty();
        // A Mac reporting serial number S looks up S; a Windows agent uses its midex even if it
        // also reports a serial number.
        String hwUniqueNumber = (agent.getPlatform() == DevicePlatform.MAC) ? agent.getSerialNumber() : agent.getMidex();
        if (hwUniqueNumber == null) {
            return agentDevice;
        }
        Optional<MissingAgent> missingAgent = agentService.getMissingAgentByHwUniqueNumber(companyId, hwUniqueNumber);
        if (!missingAgent.isPresent()) {
            return agentDevice;
        }
        // update agent with ids from missing agent table
        agent.setId(missingAgent.get().getDeviceId());
        // The AV station id is copied only when the row holds one; otherwise the value from the
        // request stays on the agent.
        if (missingAgent.get().getAvId() != null) {
            agent.setStationId(missingAgent.get().getAvId());
        }
        Agent createdAgent = agentInstallation.createNewAgent(agent, agentNics, companyId, installationToken, agentVersion);
        LOGGER.info("Agent [{}] is created based on \"missing agent\" table", IdUtil.idAsString(createdAgent.getId()));
        // immediate clean up
        agentService.deleteMissingAgent(companyId, missingAgent.get().getHwUniqueId());
        return Optional.of(AgentDevice.uncensoredOf(createdAgent));
    }

    /**
     * Chooses the registration outcome in a fixed order: missing-agent table first, then an
     * existing duplicate in the company, which is reinstalled, and only then a brand-new agent.
     */
    private AgentDevice createOrReinstallAgent(String agentVersion, Agent agent, List<AgentNic> agentNics, ShardAwareId installationToken, ByteString companyId) {
        // flow when agent not exists in agent table but present in missing agent is triggered
        Optional<AgentDevice> agentDevice = createAgentFromMissingAgent(agentVersion, agent, agentNics, installationToken, companyId);
        // A recreated agent ends the search; duplicate lookup is skipped, so the same hardware
        // cannot be both recreated and reinstalled in one request.
        if (agentDevice.isPresent()) {
            // if agent is created from missing agent table, no need to search more
            return agentDevice.get();
        }
        // checks possible duplicity - if reinstall then update, if new installation, then create
        Optional<Agent> maybeAgent = agentService.lookupAgentInDatabase(companyId, agent, true);
        // A duplicate in this company is reinstalled: the stored agent and the newly reported one
        // are both handed over, so the existing record is reused rather than a second row created.
        if (maybeAgent.isPresent()) {
            Agent existingAgent = maybeAgent.get();
            // The same NICs, installation token and version are passed as on creation, so a
            // reinstall refreshes these values on the existing agent.
            Agent updatedAgent = agentInstallation.reinstallAgent(existingAgent, agent, agentNics, installationToken, agentVersion, companyId);
            LOGGER.info("Agent [{}] is reinstalled", IdUtil.idAsString(existingAgent.getId()));
            return AgentDevice.uncensoredOf(updatedAgent);
        }

        // Reached only when neither the missing-agent table nor the duplicate lookup matched.
        Agent createdAgent = agentInstallation.createNewAgent(agent, agentNics, companyId, installationToken, agentVersion);
        LOGGER.info("Agent [{}] is created", IdUtil.idAsString(createdAgent.getId()));
        return AgentDevice.uncensoredOf(createdAgent);
    }

    /**
     * Implies devices in group. The goal is to return current agent as mock data.
     * <p>
     * Currently, only one device may be in a device group, so we mock the result with current agent.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/devices")
    public ResponseEntity<List<AgentDevice>> devices(@RequestHeader("X-Device-Token") String deviceToken) {

        // The token alone identifies the caller; an unknown token answers 401 with no body.
        Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);

        if (maybeAgent.isEmpty()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        Agent agent = maybeAgent.get();
        List<AgentDevice> agentDeviceList = new ArrayList<>();
        // The caller's own entry comes first, built with the WAN-IP-aware agent and converted with
        // uncensoredOf, then given NICs loaded from storage.
        agentDeviceList.add(enrichWithNics(AgentDevice.uncensoredOf(agentService.getWanIpAwareAgent(agent))));

        // With the master-agent toggle on, the agent's mirrors are appended after its own entry;
        // unlike the caller's entry they are converted with AgentDevice.of.
        if (BusinessConsoleFeature.MASTER_AGENT.isActive()) {
            masterAgentService
                    .getMirrorForAgentInstallation(agent)
                    .stream()
                    .map(agentService::getWanIpAwareAgent)
                    .map(AgentDevice::of)
                    .map(this::enrichWithNics)
                    .collect(Collectors.toCollection(() -> agentDeviceList));
        }

        return new ResponseEntity<>(agentDeviceList, HttpStatus.OK);
    }

    /**
     * Reloads NICs from storage by the device uid and maps them with the device's int id,
     * replacing the NIC list the device carried.
     */
    private AgentDevice enrichWithNics(AgentDevice agentDevice) {
        List<Nic> nics = agentService.getNicsByAgentId(IdUtil.idAsByteString(agentDevice.getDeviceUid()))
                .stream()
                .map(nic -> AgentNicModelMapper.map(agentDevice.getId(), nic))
                .collect(Collectors.toList());
        agentDevice.setNics(nics);
        return agentDevice;
    }

    /**
     * When new data about mirror are available after 1st API run on agent.
     */
    @RequestMapping(method = RequestMethod.PUT, value = "/report-mirror")
    public ResponseEntity<Void> agentReportMirror(@RequestHeader("X-Device-Token") String deviceToken,
                                                  @RequestBody @Valid AgentMirrorResource mirrorResource) {
        // The body is validated by @Valid before this runs; an unknown token answers 401, a known
        // one answers 200.
        Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);

        if (maybeAgent.isEmpty()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        // TODO: save mirror to db
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Updates device.
     */
    @RequestMapping(method = RequestMethod.PUT, value = "/devices/{deviceId}")
    public ResponseEntity<AgentDevice> updateDevice(HttpServletRequest request,
                                                    @RequestHeader("X-Device-Token") String deviceToken,
                                                    @RequestHeader(value = "X-Agent-Version", required = false) String agentVersion,
                                                    @PathVariable("deviceId") int deviceId,
                                                    @RequestBody AgentDevice updatedDevice) {
        // The agent must exist under the path id and hold the same token; any mismatch answers
        // 404, not the 401 used by the token-only handlers.
        final Optional<Agent> maybeAgent = getAuthorizedAgent(deviceId, deviceToken, false);
        if (maybeAgent.isEmpty()) {
            return new ResponseEntity<>((AgentDevice) null, HttpStatus.NOT_FOUND);
        }

        // The same WAN IP rule as in registration, so an update also records the address the
        // server saw.
        updateAgentDeviceWithProperWanIp(request, updatedDevice);
        // Only the stored agent, the converted device and the agent version are supplied; the
        // other arguments are passed as null.
        Agent updatedAgent = agentService.update(maybeAgent.get(), updatedDevice.toAgent(false), null, null, agentVersion, null);
        // The response starts from the updated stored agent and overlays the request values, then
        // forces the policy id.
        updatedDevice = mergeAgentDevices(AgentDevice.uncensoredOf(updatedAgent), updatedDevice);

        return new ResponseEntity<>(updatedDevice, HttpStatus.OK);
    }

    private void updateAgentDeviceWithProperWanIp(HttpServletRequest request, AgentDevice agentDevice) {
        final String wanIp = RequestUtils.getIpAddress(request);
        // A null or empty address leaves the WAN IP the device reported in place.
        if (wanIp != null && !wanIp.isEmpty()) {
            agentDevice.setWanIp(wanIp);
        }
    }

    /**
     * Mutates and returns its first argument; the policy id is set after the merge so that a value
     * from the request cannot replace it.
     */
    private AgentDevice mergeAgentDevices(AgentDevice agentDevice, AgentDevice updatedAgentDevice) {
        agentDevice.merge(updatedAgentDevice);
        // this one is mocked
        agentDevice.setPolicyId(DEFAULT_ID);
        return agentDevice;
    }


    /**
     * Mocks {@link AgentDeviceGroup}.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/device_groups")
    public ResponseEntity<List<AgentDeviceGroup>> deviceGroups(@RequestHeader("X-Device-Token") String deviceToken) {

        //Returning default group.
        AgentDeviceGroup group = new AgentDeviceGroup(DEFAULT_ID,
                DEFAULT_ID,
                DEFAULT_NAME,
                true, "2017-01-27T07:25:48.327",
                "2017-01-27T07:25:48.327");

        // The token is echoed without being checked, so any value receives the same single default
        // group.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);

        return new ResponseEntity<>(Collections.singletonList(group), httpHeaders, HttpStatus.OK);
    }

    /**
     * Register new or update existing network interface (identified by mac) for an agent.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/nics")
    public ResponseEntity<Nic> nics(@RequestHeader("X-Device-Token") String deviceToken, @RequestBody Nic nic) {

        // Authorization uses the device id from the body plus a token comparison, so a valid token
        // cannot add NICs to a device that belongs to a different token.
        Optional<Agent> maybeAgent = agentService.getByAgentId(nic.getDeviceId());
        if (!maybeAgent.isPresent() || !deviceToken.equals(maybeAgent.get().getToken())) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        Agent agent = maybeAgent.get();

        // A NIC is identified by agent and MAC. A repeat POST with a known MAC becomes an update
        // through updateNics and answers 200 instead of 201.
        Optional<AgentNic> maybeAgentNic = agentService.getNicByAgentIdAndMac(agent.getId(), nic.getMac());

        // updateNics authenticates the token again by its own lookup before changing the NIC.
        if (maybeAgentNic.isPresent()) {
            return updateNics(deviceToken, maybeAgentNic.get().getNicId(), nic);
        }

        // Only MAC and the two addresses are taken from the body; the NIC id comes from the
        // created record.
        AgentNic created = agentService.createNic(agent, nic.getMac(), nic.getIpv4(), nic.getIpv6());

        Nic response = AgentNicModelMapper.map(agent.getAgentId(), created);

        return new ResponseEntity<>(response, HttpStatus.CREATED);
    }

    /**
     * Delete a network interface for an agent.
     */
    @RequestMapping(method = RequestMethod.DELETE, value = "/nics/{id}")
    public ResponseEntity<Void> deleteNic(@RequestHeader("X-Device-Token") final String deviceToken,
                                          @PathVariable("id") final Integer nicId) {

        // The caller is identified by token only; the NIC to delete is then found by its id.
        final Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);
        if (!maybeAgent.isPresent()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        Agent agent = maybeAgent.get();

        // An unknown NIC id answers 400; the NIC is looked up by id alone, and
        // agentService.deleteNic receives it together with the caller's agent.
        final Optional<AgentNic> maybeAgentNic = agentService.getNicByNicId(nicId);
        if (!maybeAgentNic.isPresent()) {
            return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
        }

        // Succeeds with 200 once the NIC was found; the answer has no body.
        agentService.deleteNic(agent, maybeAgentNic.get());

        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Returns a list of all network interface of current agent and all mirrors.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/nics")
    public ResponseEntity<List<Nic>> getNics(@RequestHeader("X-Device-Token") String deviceToken) {

        // Token lookup only; the result holds the caller's NICs first and, with the master-agent
        // toggle on, those of its mirrors after them.
        Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);
        if (!maybeAgent.isPresent()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        Agent agent = maybeAgent.get();
        List<AgentNic> agentNicList = agentService.getNicsByAgentId(agent.getId());
        List<Nic> response = new ArrayList<>();
        // Each NIC is mapped with the owning agent's int id, so the entries can be told apart by
        // device once mirror NICs follow.
        agentNicList.stream().map(nic -> AgentNicModelMapper.map(agent.getAgentId(), nic)).collect(Collectors.toCollection(() -> response));

        // Mirror NICs are flattened into the same list; a mirror without NICs adds nothing.
        if (BusinessConsoleFeature.MASTER_AGENT.isActive()) {
            // from side of master agent we want also to have agent that are mirrors
            masterAgentService
                    .getMirrorForAgentInstallation(agent)
                    .stream()
                    .map(this::getAgentNics)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toCollection(() -> response));
        }

        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    /**
     * Same mapping as for the caller's own NICs, keyed by each mirror's int agent id.
     */
    private List<Nic> getAgentNics(Agent agent) {
        return agentService.getNicsByAgentId(agent.getId())
                .stream()
                .map(nic -> AgentNicModelMapper.map(agent.getAgentId(), nic))
                .collect(Collectors.toList());
    }

    /**
     * Updates a NIC by id with the MAC and addresses from the body; called directly by the POST
     * handler when the MAC is already known, and reachable on its own as a PUT.
     */
    @RequestMapping(value = "/nics/{id}", method = RequestMethod.PUT)
    public ResponseEntity<Nic> updateNics(@RequestHeader("X-Device-Token") String deviceToken,
                                          @PathVariable("id") Integer nicId,
                                          @RequestBody Nic nic) {

        // Unknown token answers 401; when called from nics the token was already checked there,
        // and this lookup repeats it.
        Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);
        if (!maybeAgent.isPresent()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        Agent agent = maybeAgent.get();
        // An unknown NIC id answers 400 with no body, as in deleteNic.
        Optional<AgentNic> maybeAgentNic = agentService.getNicByNicId(nicId);
        if (!maybeAgentNic.isPresent()) {
            return new ResponseEntity<>(null, HttpStatus.BAD_REQUEST);
        }

        // The stored NIC is updated with the values from the body; the response maps it with the
        // caller's int agent id.
        AgentNic updated = agentService.updateNic(agent, maybeAgentNic.get(), nic.getMac(), nic.getIpv4(), nic.getIpv6());

        Nic response = AgentNicModelMapper.map(agent.getAgentId(), updated);

        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    /**
     * Used via stateless HTTP call to ask the server for a list of associated logins for the given installation.
     */
    @RequestMapping(value = "/installation_logins", method = RequestMethod.GET)
    public ResponseEntity<String> installationLogins(@RequestHeader(value = "X-Invite-Token", required = false) String inviteToken,
                                                     @RequestHeader(value = "X-Device-Token", required = false) String deviceToken) {
        // No token is checked; both request headers are echoed back and the body is always an
        // empty JSON array.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Invite-Token", inviteToken);
        httpHeaders.add("X-Device-Token", deviceToken);
        return new ResponseEntity<>("[]", httpHeaders, HttpStatus.OK);
    }


    /**
     * Returns effective services configuration for current agent.
     */
    @RequestMapping(value = "/devices/{deviceId}/device_services", method = RequestMethod.GET)
    public ResponseEntity<List<AgentServiceConfiguration>> deviceServices(@RequestHeader("X-Device-Token") String deviceToken, @PathVariable("deviceId") int deviceId) {
        // The token is echoed in the response header; the agent is resolved from the token alone.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);
        Optional<Agent> agent = agentService.getByToken(deviceToken);
        if (!agent.isPresent()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        // Only service bridges that pass the support filters appear; an agent with no bridges
        // receives an empty list with 200.
        List<AgentServiceConfiguration> serviceConfigurations = getServiceFromServiceBridgeRecords(agent.get());
        return new ResponseEntity<>(serviceConfigurations, httpHeaders, HttpStatus.OK);
    }


    /**
     * The competitive-uninstall flag is read once per call from the post-installation settings and
     * copied into every returned configuration.
     */
    private List<AgentServiceConfiguration> getServiceFromServiceBridgeRecords(Agent agent) {
        boolean competitiveUninstall = isCompetitiveUninstall(agent.getCompanyId(), agent.getInstallationToken());

        // Two filters apply in order: the service must be supported for this agent, then
        // installation entries are dropped for agent versions too old to install services.
        List<ServiceBridgeRecord> currentServiceBridges = serviceBridgeService.getServiceBridges(agent);
        return currentServiceBridges.stream()
                .filter(sb -> agentService.isServiceSupported(agent, sb.getService()))
                .filter(sb -> isAgentSupportedForServiceInstallation(agent, sb))

                .map(sb -> getConfiguration(sb.getService(), agent, AgentServiceStatus.fromServiceBridgeStatus(sb.getStatus()), sb.getToken(), competitiveUninstall, sb.getEnabled()))
                .collect(Collectors.toList());
    }

    /**
     * Example: with the toggle on, a bridge in INSTALL_NEEDED for a Windows agent below the
     * configured version is dropped and logged, while the same agent still receives bridges in any
     * other status.
     */
    private boolean isAgentSupportedForServiceInstallation(Agent agent, ServiceBridgeRecord serviceBridgeRecord) {
        //we check support only for services to install, not for those to uninstall
        //so legacy agents still have support after deprecation
        if (!BusinessConsoleFeature.DO_NOT_PROVIDE_SERVICES_FOR_DEPRECATED_AGENTS.isActive()) {
            return true;
        }
        // Only install requests are filtered; every other bridge status passes regardless of agent
        // version.
        if (ServiceBridgeStatus.INSTALL_NEEDED != serviceBridgeRecord.getStatus()) {
            return true;
        }
        // Platforms other than Windows and Windows Server pass this check whatever their version.
        if (isAgentVersionSupportedForServiceInstallation(agent)) {
            return true;
        }
        LOGGER.info("Agent version {} is not supported for service bridge installation {}; agent id [{}]",
                agent.getAgentVersion(), serviceBridgeRecord.getService(), IdUtil.idAsString(agent.getId()));
        return false;
    }

    private boolean isAgentVersionSupportedForServiceInstallation(Agent agent) {
        // Only the two Windows platforms compare versions; each other platform falls to the
        // default branch and is accepted.
        switch (agent.getPlatform()) {
            case WIN:
            case WIN_SERVER:
                return isWindowsAgentVersionSupportedForServiceInstallation(agent);
            default:
                //currently, for other platforms it's true for all versions
                return true;
        }
    }

    private boolean isWindowsAgentVersionSupportedForServiceInstallation(Agent agent) {
        // Both release infos use the agent's own build, so only the version strings decide the
        // comparison.
        AgentReleaseInfo agentVersion = new AgentReleaseInfo(agent.getAgentVersion(), agent.getAgentBuild());
        AgentReleaseInfo newEnough = new AgentReleaseInfo(ccAgentSettings.getAgentVersionSupportedForServiceInstallationWin(), agent.getAgentBuild());
        ReleaseInfoEquality versionComparison = AgentReleaseInfo.compare(agentVersion, newEnough);
        // Any result other than OBSOLETE counts as supported, so an agent exactly at the
        // configured version qualifies.
        return versionComparison != ReleaseInfoEquality.OBSOLETE;
    }

    /**
     * Only id, device id, enabled flag, competitive removal, status id, installation token and
     * management URL vary per service and agent; all other fields are constants.
     */
    private AgentServiceConfiguration getConfiguration(EndpointService service, Agent agent, AgentServiceStatus status, String token, boolean competitiveUninstall, boolean enabled) {
        AgentServiceConfiguration agentServiceConfiguration = new AgentServiceConfiguration();
        agentServiceConfiguration.setId(service.getId());
        agentServiceConfiguration.setDeviceId(agent.getAgentId());
        agentServiceConfiguration.setServiceId(service.getId());
        agentServiceConfiguration.setUpgradeActionId(1);
        agentServiceConfiguration.setCreatedAt("2017-02-01T12:00:00.000");
        agentServiceConfiguration.setUpdatedAt("2017-02-01T12:00:00.000");
        agentServiceConfiguration.setEnabled(enabled);
        agentServiceConfiguration.setStartDate("2017-02-01T12:00:00.000");
        agentServiceConfiguration.setIsTrial(false);
        agentServiceConfiguration.setIncludeFirewall(false);
        agentServiceConfiguration.setBillable(false);
        agentServiceConfiguration.setIncludeMailProtection(false);
        agentServiceConfiguration.setIncludeMailAddin(false);
        agentServiceConfiguration.setIncludeMailAddin(false);
        agentServiceConfiguration.setRemoveCompetitiveProducts(competitiveUninstall);
        agentServiceConfiguration.setIncludeWebProtection(false);
        agentServiceConfiguration.setDeviceServiceStatusId(status.getId());
        agentServiceConfiguration.setInstallationToken(token);

        // The management URL comes from the gateway registered for the service, so each service
        // that reaches this point needs a gateway in the registry.
        DeviceServiceGateway gateway = serviceGatewayRegistry.getGateway(service);
        agentServiceConfiguration.setManagementUrl(gateway.getServiceUrl());
        return agentServiceConfiguration;
    }

    /**
     * Answers false when no post-installation setting exists for the company and installation
     * token.
     */
    private boolean isCompetitiveUninstall(ByteString companyId, ByteString installationToken) {
        Optional<PostInstallationSetting> postInstallationSetting = postInstallationSettingsService.getPostInstallationSettingsByToken(companyId, installationToken);
        return postInstallationSetting.map(PostInstallationSetting::isCompetitiveUninstall).orElse(false);
    }

    /**
     * Mocks {@link Account}.
     */
    @RequestMapping(value = "/accounts", method = RequestMethod.GET)
    public ResponseEntity<List<Account>> accounts(@RequestHeader("X-Device-Token") String deviceToken) {

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);
        // The same fixed account is returned whatever token is sent; the token is only echoed in
        // the header.
        Account account = new Account(DEFAULT_ID, DEFAULT_ID,
                DEFAULT_ID, 32);

        return new ResponseEntity<>(Collections.singletonList(account), httpHeaders, HttpStatus.OK);
    }

    /**
     * Returns effective policy for current agent.
     */
    @RequestMapping(value = "/policies", method = RequestMethod.GET)
    public ResponseEntity<List<AgentPolicy>> agentPolicySettings(@RequestHeader("X-Device-Token") String deviceToken) {

        // An unknown token answers 401; otherwise the single policy is assembled from fixed values
        // plus this agent's device settings.
        Optional<Agent> agent = agentService.getByToken(deviceToken);
        if (!agent.isPresent()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        } else {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.add("X-Device-Token", deviceToken);

            // The uninstall password fields come from the device settings resolved for this agent;
            // every other field except analytics, company id and proxy is fixed.
            DeviceSetting deviceSetting = deviceSettingService.forDevice(agent.get());

            AgentPolicy agentPolicy = new AgentPolicy();
            agentPolicy.setId(DEFAULT_POLICY_ID);
            agentPolicy.setAvatarId(DEFAULT_ID);
            agentPolicy.setIsDefault(true);
            agentPolicy.setName("Default Policy");
            agentPolicy.setDescription("Default system settings.");
            agentPolicy.setPolicyOwnerId(DEFAULT_ID);
            agentPolicy.setPolicyOwnerType("Partner");
            // Both uninstall fields are copied together, so the agent receives the password
            // alongside the flag that requires it.
            agentPolicy.setUninstallRequiresPassword(deviceSetting.isUninstallRequiresPassword());
            agentPolicy.setUninstallPassword(deviceSetting.getUninstallPassword());
            agentPolicy.setErrorLogEnabled(false);
            agentPolicy.setWarningLogEnabled(false);
            agentPolicy.setInformationLogEnabled(false);
            // Analytics follows the feature toggle, so it changes for all agents at once when the
            // toggle is switched.
            agentPolicy.setAnalyticsEnabled(BusinessConsoleFeature.AGENT_ANALYTICS_REPORTING.isActive());
            agentPolicy.setCompanyId(IdUtil.idAsString(agent.get().getCompanyId()));

            // Fills the proxy fields from the AV proxy setting selected for this agent; it looks
            // the agent up again by the same token and throws BusinessConsoleException if none is
            // found.
            updatePolicyWithProxy(deviceToken, agentPolicy);

            return new ResponseEntity<>(Collections.singletonList(agentPolicy), httpHeaders, HttpStatus.OK);
        }
    }


    /**
     * Store subservice version for service specified by <b>subservice_id</b>.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/device_subservice_versions")
    public ResponseEntity<AgentServiceVersion> deviceSubserviceVersions(@RequestHeader("X-Device-Token") String deviceToken, @RequestBody AgentSubServiceVersion subServiceVersion) {
        Optional<Agent> agent = agentService.getByToken(deviceToken);
        if (!agent.isPresent()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        // Only the AGENT subservice stores a version; reports for any other subservice are
        // acknowledged without storing anything.
        if (subServiceVersion.getSubserviceId() == AgentSubServiceId.AGENT.getId()) {
            // update agent with agent version
            storeAgentVersion(agent.get(), subServiceVersion);
        }

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);
        // The response echoes the request with a fixed id of 1 and answers 201 whether or not a
        // version was stored.
        AgentServiceVersion agentServiceVersion = new AgentServiceVersion();
        agentServiceVersion.setId(1);
        agentServiceVersion.setDeviceId(subServiceVersion.getDeviceId());
        agentServiceVersion.setSubserviceVersionId(subServiceVersion.getSubserviceVersionId());
        agentServiceVersion.setSubserviceVersion(subServiceVersion);
        return new ResponseEntity<>(agentServiceVersion, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Converts the reported version parts into the version string and build stored on the agent;
     * the format changes at version 4.5.
     */
    private Agent storeAgentVersion(Agent agent, AgentSubServiceVersion subServiceVersion) {
        // Major and minor are both required; with either missing, version and build are passed as
        // null.
        if (subServiceVersion.getMajor() != null && subServiceVersion.getMinor() != null) {
            // Inside this branch major and minor are non-null, so only build and incremental can
            // actually fall back to 0.
            int alwaysMajor = defaultIfNull(subServiceVersion.getMajor(), 0);
            int alwaysMinor = defaultIfNull(subServiceVersion.getMinor(), 0);
            int alwaysBuild = defaultIfNull(subServiceVersion.getBuild(), 0);
            int alwaysIncremental = defaultIfNull(subServiceVersion.getIncremental(), 0);

            String version;
            int build;

            // Below 4.5 the string keeps three parts and incremental is the build: major 4, minor
            // 4, build 7, incremental 123 gives the string from 4, 4, 7 and build 123.
            if (alwaysMajor < 4 || (alwaysMajor == 4 && alwaysMinor < 5)) {
                version = AgentReleaseInfo.toUnifiedString(alwaysMajor, alwaysMinor, alwaysBuild);
                build = alwaysIncremental;
            } else {
                // From 4.5 on the string has two parts and build supplies the build unless it is
                // 0: major 4, minor 5, build 0, incremental 900 gives build 900, while build 20
                // with incremental 900 gives 20.
                version = AgentReleaseInfo.toUnifiedString(alwaysMajor, alwaysMinor);
                if (alwaysBuild == alwaysIncremental) {
                    build = alwaysBuild;
                } else if (alwaysBuild == 0) {
                    build = alwaysIncremental;
                } else {
                    build = alwaysBuild;
                }
            }
            return agentService.updateAgentVersion(agent, version, build);
        }
        // Passing nulls leaves it to updateAgentVersion how an incomplete report affects the
        // stored version.
        return agentService.updateAgentVersion(agent, null, null);
    }

    /**
     * Unboxes a possibly null Integer, substituting the default instead of throwing on unboxing.
     */
    private int defaultIfNull(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * Returns configuration for {@code serviceId}.
     * ServiceConfigurations are exchanged as pair parameter_name and parameter_value.
     */
    @RequestMapping(value = "/services/{serviceId}/service_configurations", method = RequestMethod.GET)
    public ResponseEntity<List<ServiceConfiguration>> serviceConfiguration(@RequestHeader("X-Device-Token") String deviceToken,
                                                                           @PathVariable("serviceId") int serviceId) {

        // Unknown token answers 401; a service id that is neither COMMON nor AV answers 200 with
        // an empty list.
        Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);

        if (!maybeAgent.isPresent()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        Agent agent = maybeAgent.get();
        // Entry ids count up from DEFAULT_ID across both services, common ones at 1 to 10 and AV
        // ones at 11 to 14, so no two entries returned here share an id.
        List<ServiceConfiguration> serviceConfigurations = new ArrayList<>();
        // build list of configurations for the requested service
        if (serviceId == AgentServiceId.COMMON.getId()) {
            // The polling interval for the command inbox is sent as the decimal string of the
            // configured seconds.
            serviceConfigurations.add(
                    new ServiceConfiguration(
                            DEFAULT_ID,
                            serviceId,
                            "check_xmpp_queue_interval_sec",
                            Long.toString(ccAgentSettings.getSyncIntervalSeconds())));
            serviceConfigurations.add(
                    new ServiceConfiguration(
                            DEFAULT_ID + 1,
                            serviceId,
                            "client_policy",
                            agentEndpointUrl));
            // With the upgrade toggle on, download_agent points to the platform's updater tool;
            // otherwise it points to the agent download URL, the same provider used by
            // download_url_from_ccl_id.
            if (BusinessConsoleFeature.BUSINESS_AGENT_UPGRADE.isActive()) {
                serviceConfigurations.add(
                        new ServiceConfiguration(
                                DEFAULT_ID + 2,
                                serviceId,
                                "download_agent",
                                agentInstallationPackageProvider.getAgentUpdaterToolUrl(agent.getPlatform())));
            } else {
                serviceConfigurations.add(
                        new ServiceConfiguration(
                                DEFAULT_ID + 2,
                                serviceId,
                                "download_agent",
                                agentDownloadUrlProvider.provide(agent)));
            }

            // The latest version string is computed per agent, so agents on different platforms
            // can receive different values.
            serviceConfigurations.add(
                    new ServiceConfiguration(
                            DEFAULT_ID + 3,
                            serviceId,
                            "latest_version",
                            agentVersionProvider.latestUnifiedAsString(agent)));
            // Sent as an empty string for every agent.
            serviceConfigurations.add(
                    new ServiceConfiguration(
                            DEFAULT_ID + 4,
                            serviceId,
                            "management_url",
                            ""));

            // This key and the following server and reporting URL keys all carry the same endpoint
            // URL built in the constructor.
            serviceConfigurations.add(
                    new ServiceConfiguration(
                            DEFAULT_ID + 5,
                            serviceId,
                            "mw_policy_server_url",
                            agentEndpointUrl));

            serviceConfigurations.add(
                    new ServiceConfiguration(
                            DEFAULT_ID + 6,
                            serviceId,
                            "policy_api_url",
                            agentEndpointUrl));
            serviceConfigurations.add(
                    new ServiceConfiguration(
                            DEFAULT_ID + 7,
                            serviceId,
                            "policy_server_url",
                            agentEndpointUrl));
            serviceConfigurations.add(
                    new ServiceConfiguration(
                            DEFAULT_ID + 8,
                            serviceId,
                            "report_server_url",
                            agentEndpointUrl));
            serviceConfigurations.add(
                    new ServiceConfiguration(
                            DEFAULT_ID + 9,
                            serviceId,
                            "reporting_server",
                            agentEndpointUrl));
        } else if (serviceId == AgentServiceId.AV.getId()) {
            serviceConfigurations.add(new ServiceConfiguration(DEFAULT_ID + 10, serviceId,
                    "product_update_map", agentSupportiveUrlProvider.getProductVersionInfoUrl()));
            // Both AV URLs come from the supportive URL provider and do not depend on the agent;
            // sb_flow_enabled follows isAvSbFlowEnabled.
            serviceConfigurations.add(new ServiceConfiguration(DEFAULT_ID + 11, serviceId,
                    "app_remover", agentSupportiveUrlProvider.getAppRemoverUrl()));

            // a configuration flag telling whether SbFlow is used
            serviceConfigurations.add(new ServiceConfiguration(DEFAULT_ID + 12, serviceId,
                    "sb_flow_enabled", String.valueOf(isAvSbFlowEnabled(agent))));


            // the latest major AV version is sent only when the program auto update is on
            if (isAvAutoUpdateEnabled(agent)) {
                // Both the auto-update check and this value need the company's AV account key;
                // getAccountKey throws when none exists, which fails the whole request rather than
                // omitting the entry.
                serviceConfigurations.add(new ServiceConfiguration(DEFAULT_ID + 13, serviceId,
                        "afb_latest_version", getLatestMajorAvVersion(agent)));
            }
        }

        // No proxy or token header is added here, unlike many other handlers.
        return new ResponseEntity<>(serviceConfigurations, HttpStatus.OK);
    }

    /**
     * Fetches the AV status for this agent under the company's AV account and reduces the released
     * program version to its major part.
     */
    private String getLatestMajorAvVersion(Agent agent) {
        final AvStatus avStatus = avManagement.getAvStatus(getAccountKey(agent.getCompanyId()), agent.getId());
        // The released version string is parsed according to the agent's platform.
        final ProductVersion latestVersion = ProductVersion.fromStationString(agent.getPlatform(), avStatus.getProgramVersionReleased());

        // Only the major number is sent, for example a version parsing to major 7 gives "7".
        return String.valueOf(latestVersion.getMajor());
    }

    /**
     * Package-private without further annotation. Mac returns true before the toggle is read, so
     * Mac agents get the flag even with the toggle off; other platforms need the toggle on and an
     * OS outside the list.
     */
    boolean isAvSbFlowEnabled(Agent agent) {
        // Windows versions that do not get SbFlow
        DeviceOs[] deviceOsNotSupportingAvSb = new DeviceOs[]{
                DeviceOs.WIN_NOSUPPORT,
                DeviceOs.WIN_2000,
                DeviceOs.WIN_XP,
                DeviceOs.WIN_XP_64,
                DeviceOs.WIN_VISTA,
                DeviceOs.WIN_SERVER_2003,
                DeviceOs.WIN_SERVER_2003_R2,
                DeviceOs.WIN_SERVER_HOME,
                DeviceOs.WIN_STORAGE_SERVER_2003,
                DeviceOs.WIN_SERVER_2008,
        };

        // The Mac check comes first, so the toggle and OS list never apply to Mac agents.
        if (agent.getPlatform() == DevicePlatform.MAC) {
            // Mac is always supported
            return true;
        }

        // With the toggle off every non-Mac agent gets false, whatever its OS.
        if (!BusinessConsoleFeature.AV_SB_FLOW_ENABLED.isActive()) {
            return false;
        }

        // An agent whose OS is null matches none of the listed values and therefore gets true.
        return Stream.of(deviceOsNotSupportingAvSb)
                .noneMatch(f -> f == agent.getOs());
    }


    /**
     * Returns list of afb av settings for current agent.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/afb_av_settings")
    public ResponseEntity<AfbAvSettings> afbAvSettings(@RequestHeader("X-Device-Token") String deviceToken,
                                                       @RequestParam(value = "install_type", required = false) InstallerType installerTypeParam,
                                                       @RequestParam(value = "configuration", required = false) ConfigurationType configurationTypeParam) {

        // Unknown token answers 401; otherwise the installer package and the company's update file
        // are combined into a single settings object.
        final Optional<Agent> agent = agentService.getByToken(deviceToken);
        if (!agent.isPresent()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        // if not defined, set them as installation defaults
        ConfigurationType configurationType = getConfigurationType(configurationTypeParam);
        // Missing parameters fall back to a LIGHT installer with EMBEDDED configuration.
        InstallerType installerType = getInstallerType(installerTypeParam);

        try {
            // The installer is requested for the agent's installation token in the current shard,
            // so it belongs to the same installation the agent came from.
            InstallationPackage installationPackage = getAvDownloadInstaller(agent.get(), installerType, configurationType);
            // The update file is looked up per company, not per agent.
            ByteString smbupdFile = masterAgentService.getSmbUpdFileByCompany(agent.get().getCompanyId());

            // Id, policy id and name are fixed; only the package and update file differ between
            // agents.
            return new ResponseEntity<>(new AfbAvSettings(1, DEFAULT_POLICY_ID, "default", installationPackage, smbupdFile), HttpStatus.OK);
        } catch (LicenseException exc) {
            // A licensing failure is wrapped in BusinessConsoleException with a fixed message,
            // keeping the cause.
            throw new BusinessConsoleException("An error occurred during preparing a license.", exc);
        }
    }

    private InstallerType getInstallerType(@RequestParam(value = "install_type", required = false) InstallerType installerTypeParam) {
        // if type not set, eventually just fall back to the default
        InstallerType installerType = InstallerType.LIGHT;
        if (installerTypeParam != null) {
            installerType = installerTypeParam;
        }
        return installerType;
    }

    /**
     * Returns the parameter when given, else EMBEDDED.
     */
    private ConfigurationType getConfigurationType(@RequestParam(value = "configuration", required = false) ConfigurationType configurationTypeParam) {
        // if configuration not set, eventually just fall back to the default
        ConfigurationType configurationType = ConfigurationType.EMBEDDED;
        if (configurationTypeParam != null) {
            configurationType = configurationTypeParam;
        }
        return configurationType;
    }

    /**
     * Return type with alerts changes.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/alert_event_types")
    public ResponseEntity<String> alertEventTypes(@RequestHeader("X-Device-Token") String deviceToken) {
        // No token check; the same empty array and echoed token are returned to every caller.
        return emptyResponse(deviceToken);
    }

    /**
     * Mocked AgentAppearance required by agent.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/appearances")
    public ResponseEntity<AgentAppearance> appearances(@RequestHeader("X-Device-Token") String deviceToken) {
        // Built from constants only, identical for every caller; the token is echoed without being
        // checked.
        AgentAppearance agentAppearance = new AgentAppearance();
        agentAppearance.setId(1);
        agentAppearance.setAvSettingId(1);
        agentAppearance.setUserNotification(1);
        agentAppearance.setUserTrayIconEnabled(false);
        agentAppearance.setLicenseUpgradeNotificationEnabled(false);
        agentAppearance.setSoundEventsEnabled(false);
        agentAppearance.setPlaySoundsOnFullScreen(false);
        agentAppearance.setBrowserPerformanceAdviceEnabled(false);
        agentAppearance.setContentFilterNotifications(false);
        agentAppearance.setCcTrayIconEnabled(false);
        agentAppearance.setCcProgramMenuEnabled(false);
        agentAppearance.setShredderVisible(false);
        agentAppearance.setGamemodeOnFullscreen(false);
        agentAppearance.setAnimateTransitions(true);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);

        return new ResponseEntity<>(agentAppearance, httpHeaders, HttpStatus.OK);
    }

    /**
     * Returns WAN_IP.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/ip")
    public ResponseEntity<AgentIp> ip(HttpServletRequest request, @RequestHeader("X-Device-Token") String deviceToken) {
        // The token is echoed in the header even when the lookup below fails.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);

        Optional<Agent> agent = agentService.getByToken(deviceToken);
        if (!agent.isPresent()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        // The address comes from getRemoteAddr directly, not from RequestUtils as in registration;
        // the value updateAgentWanIp returns is what the agent receives.
        String wanIp = agentService.updateAgentWanIp(agent.get(), request != null ? request.getRemoteAddr() : null);
        final AgentIp agentIp = new AgentIp(wanIp);

        return new ResponseEntity<>(agentIp, httpHeaders, HttpStatus.OK);
    }

    /**
     * Returns list of DNS never block domains.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/never_block_domains")
    public ResponseEntity<String> neverBlockDomains(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * Returns browser never block applications.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/never_block_apps")
    public ResponseEntity<String> neverBlockApps(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * Returns list of applications categories for firewall filtering rules.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/categories")
    public ResponseEntity<String> categories(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * The endpoint used by agent as an inbox for tasks.
     * <p>
     * Returns a list of remote commands for current agent (based on persisted device_message records).
     * After agent reads messages, they are marked as read (cleared).
     */
    @RequestMapping(method = RequestMethod.GET, value = "/devices/{deviceId}/xmpp_queues")
    public ResponseEntity<List<XmppCommand>> xmppQueues(@PathVariable("deviceId") int deviceId,
                                                        @RequestHeader("X-Device-Token") String deviceToken) {

        // An id or token mismatch answers 200 with an empty list rather than an error status.
        final Optional<Agent> maybeAgent = getAuthorizedAgent(deviceId, deviceToken, false);
        if (maybeAgent.isPresent()) {
            final Agent agent = maybeAgent.get();
            // Each poll may refresh last seen, throttled by the configured interval so that not
            // every poll writes.
            updateLastSeen(agent);

            // Stored messages are read and cleared in one call, per the method's contract above.
            final List<DeviceMessage> databaseMessages = devicePushService.getPendingMessageAndClear(agent);
            // Dynamic messages are produced by the provider on each poll and not taken from the
            // message store.
            final List<DeviceMessage> dynamicMessages = dynamicDeviceMessageProvider.getMessages(agent);

            // Both message lists are converted together for this agent into the command list that
            // is returned.
            final List<XmppCommand> commands = AgentMessageConverter.commands(agent, databaseMessages, dynamicMessages);
            return new ResponseEntity<>(commands, HttpStatus.OK);
        } else {
            // Answers with no token header and an empty list.
            return new ResponseEntity<>(Collections.emptyList(), HttpStatus.OK);
        }
    }

    /**
     * It returns download URL and parameters based on agent account server id.
     * URL is used by CCL to install/upgrade an agent.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/devices/download_url_from_ccl_id")
    public ResponseEntity<DownloadUrlFromCclId> downloadUrlFromCclId(HttpServletRequest request,
                                                                     @RequestHeader("X-Device-Token") String deviceToken) {

        // With the upgrade toggle off the endpoint answers 501 without looking at the token.
        if (!BusinessConsoleFeature.BUSINESS_AGENT_UPGRADE.isActive()) {
            return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
        } else {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.add("X-Device-Token", deviceToken);

            Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);
            if (maybeAgent.isEmpty()) {
                return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
            }

            Agent agent = maybeAgent.get();
            // May be null when no proxy setting exists; the parameters are then generated with a
            // null proxy configuration.
            ProxyConfiguration proxyConfiguration = getProxyConfiguration(agent);

            // Same download URL provider as the download_agent entry in the common configuration
            // when the upgrade toggle is off.
            String agentSetupUrl = agentDownloadUrlProvider.provide(agent);
            // The parameters carry the agent's installation token and proxy, so the reinstalled
            // agent returns to the same installation.
            String params = agentUpgradeParametersGenerator.generate(agent.getInstallationToken(), proxyConfiguration);
            DownloadUrlFromCclId downloadUrlFromCclId = new DownloadUrlFromCclId(agentSetupUrl, params);

            return new ResponseEntity<>(downloadUrlFromCclId, httpHeaders, HttpStatus.OK);
        }
    }

    /**
     * Updates service status on agent in CC. The main usage is registration status (for services to install).
     */
    @RequestMapping(method = RequestMethod.PUT, value = "/device_services/{serviceId}")
    public ResponseEntity<AgentServiceUpdate> deviceServicesStatus(@PathVariable("serviceId") int serviceId,
                                                                   @RequestHeader("X-Device-Token") String deviceToken,
                                                                   @RequestBody AgentServiceUpdate serviceUpdate) {
        // Unknown token answers 401; otherwise the body is echoed back, possibly with its status
        // replaced.
        Optional<Agent> agent = agentService.getByToken(deviceToken);
        if (!agent.isPresent()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        // An unsupported service id is not an error: the body is echoed unchanged with 200.
        if (EndpointService.isServiceIdSupported(serviceId)) {
            EndpointService service = EndpointService.fromId(serviceId);
            AgentServiceStatus deviceServiceStatus = serviceUpdate.getDeviceServiceStatusId();
            // A reported failure takes precedence over a reported status; with neither present the
            // body is echoed unchanged.
            if (deviceServiceStatus.getFailure().isPresent()) {
                ServiceBridgeStatus serviceBridgeStatus = serviceBridgeService.handleInstallationFailure(agent.get(), service, deviceServiceStatus.getFailure().get());
                // The echoed status is replaced by the one the service bridge ended up in, so the
                // agent learns the server's view rather than its own report.
                serviceUpdate.setDeviceServiceStatusId(AgentServiceStatus.fromServiceBridgeStatus(serviceBridgeStatus));
            } else if (deviceServiceStatus.getStatus().isPresent()) {
                ServiceBridgeStatus serviceBridgeStatus = serviceBridgeService.handleServiceStatusChangeOnAgent(agent.get(), service, deviceServiceStatus.getStatus().get());
                serviceUpdate.setDeviceServiceStatusId(AgentServiceStatus.fromServiceBridgeStatus(serviceBridgeStatus));
            }
        }

        // Answers 200 in every case after authorization.
        return new ResponseEntity<>(serviceUpdate, HttpStatus.OK);
    }

    /**
     * Returns the service installation/uninstallation status in CC.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/services")
    public ResponseEntity<String> services(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * Returns list of available time servers.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/time_servers")
    public ResponseEntity<String> timeServers(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * Returns list of available time zones.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/time_zones")
    public ResponseEntity<String> timeZones(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * Returns list of Safe Search parameters.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/safe_search_parameters")
    public ResponseEntity<String> safeSearchParameters(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * Returns list of icat keywords.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/icat_keywords")
    public ResponseEntity<String> icatKeywords(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * Returns list of supported services.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/policy_services")
    public ResponseEntity<List<AgentServicePolicy>> policyServices(@RequestHeader("X-Device-Token") String deviceToken) {
        // One fixed entry whose ids all come from the AV service id; the token is not checked.
        AgentServicePolicy avastAvPolicy = new AgentServicePolicy(
                AgentServiceId.AV.getId(),
                AgentServiceId.AV.getId(),
                AgentServiceId.AV.getId(),
                true,
                "avast_av_settings");

        return new ResponseEntity<>(Collections.singletonList(avastAvPolicy), HttpStatus.OK);
    }

    /**
     * Returns list of settings supported for current agent policy.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/policy_settings")
    public ResponseEntity<String> policySettings(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * Returns details of device backups.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/device_backup_details")
    public ResponseEntity<String> deviceBackupDetails(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * Returns current services versions.
     */
    @RequestMapping(value = "/devices/{deviceId}/device_subservice_versions", method = RequestMethod.GET)
    public ResponseEntity<List<AgentSubServiceVersion>> getDeviceSubserviceVersions(@PathVariable("deviceId") int deviceId,
                                                                                    @RequestHeader("X-Device-Token") String deviceToken) {
        // Answers 404 for every device id and token.
        return new ResponseEntity<>(HttpStatus.NOT_FOUND);
    }

    /**
     * Return list of sales alert option values.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/sales_alert_options")
    public ResponseEntity<List<SalesAlertOptions>> salesAlertOptions(@RequestHeader("X-Device-Token") String deviceToken) {
        // Constants only, identical for every caller; all alert kinds are disabled.
        SalesAlertOptions salesAlertOptions = new SalesAlertOptions();
        salesAlertOptions.setId(1);
        salesAlertOptions.setPartnerId(2);
        salesAlertOptions.setAvEnabled(false);
        salesAlertOptions.setBackupEnabled(false);
        salesAlertOptions.setCpuEnabled(false);
        salesAlertOptions.setDiskEnabled(false);
        salesAlertOptions.setFilterEnabled(false);
        salesAlertOptions.setOtherAppsEnabled(false);
        salesAlertOptions.setRamEnabled(false);
        List<SalesAlertOptions> listOfOptions = new ArrayList<>();
        listOfOptions.add(salesAlertOptions);

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);

        return new ResponseEntity<>(listOfOptions, httpHeaders, HttpStatus.OK);
    }


    /**
     * Returns object representing whether the device support display is enabled.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/support_display_settings")
    public ResponseEntity<SupportDisplaySetting> supportDisplaySettings(@RequestHeader("X-Device-Token") String deviceToken) {

        // Always disabled; the token is echoed without being checked.
        SupportDisplaySetting supportDisplaySetting = new SupportDisplaySetting();
        supportDisplaySetting.setEnabled(false);

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);

        return new ResponseEntity<>(supportDisplaySetting, httpHeaders, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/account_backup_details")
    public ResponseEntity<String> accountBackupDetails(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/assign_afb_settings")
    public ResponseEntity<String> assignAfbSettings(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/av_schedules")
    public ResponseEntity<String> avSchedules(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    @RequestMapping(value = "/last_scan_summaries", method = RequestMethod.POST)
    public ResponseEntity<String> createOrUpdateLastScanSummaries(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    @RequestMapping(value = "/last_scan_summaries", method = RequestMethod.GET)
    public ResponseEntity<String> getLastScanSummaries(@RequestHeader("X-Device-Token") String deviceToken) {
        return emptyResponse(deviceToken);
    }

    /**
     * API version check when starting CC Agent.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/admin/version_check")
    public ResponseEntity<VersionInfo> versionInfo(@RequestHeader("X-Device-Token") String deviceToken) {

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);
        // The API version comes from settings; the token is echoed without being checked.
        return new ResponseEntity<>(new VersionInfo(ccAgentSettings.getAgentApiVersion()), httpHeaders, HttpStatus.OK);
    }

    /**
     * This API is used in functional tests to pass some config to automated tests.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/test_config")
    public ResponseEntity<AgentTestConfig> testConfig() {

        AgentTestConfig agentTestConfig = new AgentTestConfig();
        // Returns the configured public key as hex-encoded bytes; no token header is required for
        // this endpoint.
        agentTestConfig.setPublicKeyDer(Hex.encodeHexString(securitySettings.getPublicKey().toByteArray()));
        return new ResponseEntity<>(agentTestConfig, HttpStatus.OK);
    }

    @RequestMapping(value = "/support_package", method = RequestMethod.POST)
    public ResponseEntity<Void> createAgentSupportPackage(@RequestHeader("X-Device-Token") final String deviceToken,
                                                          @RequestBody @Valid final AgentSupportPackageResource resource) {
        final Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);
        if (maybeAgent.isEmpty()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        // TODO add logic to create agent support package

        return ResponseEntity
                .status(HttpStatus.OK)
                .build();
    }


    /**
     * "Zombie agents" do not update their "LastSeen" attribute.
     * <p>
     * Agents not seen for a definable amount of days are logged; the answer currently never requests a repair.
     */
    @RequestMapping(value = "/repair-needed", method = {RequestMethod.GET})
    public ResponseEntity<AgentRepairNeeded> repairNeeded(@RequestHeader("X-Device-Token") String deviceToken) {
        // With the watchdog toggle off the answer is 200 with no body, before any token check.
        if (!BusinessConsoleFeature.BRICKED_AGENT_WATCH_DOG.isActive()) {
            return ResponseEntity
                    .status(HttpStatus.OK)
                    .build();
        }

        // retrieving by the deviceToken
        final Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);
        // Unknown token answers 401 only when the toggle is on.
        if (maybeAgent.isEmpty()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }
        final Agent agent = maybeAgent.get();

        // if the timestamp (agent should update it on its API calls) is older than agentSettings.getRepairNeededThresholdDays(), then repair is needed
        final Instant agentLastSeen = Instant.ofEpochMilli(agent.getLastSeen() != null ? agent.getLastSeen() : 0L);
        // Example: with a 30-day threshold the cutoff is 30 days before now; an agent last seen 31
        // days ago is before it, one seen 29 days ago is not.
        final Instant thresholdTime = clock.instant().minus(agentSettings.getRepairNeededThresholdDays(), ChronoUnit.DAYS);
        // A null last seen is treated as the epoch, so it is always older than the cutoff and
        // always logged.
        final boolean isRepairNeededBasedOnLastSeen = agentLastSeen.isBefore(thresholdTime);
        boolean repairNeeded = isRepairNeededBasedOnLastSeen;

        // Only the log line depends on the comparison; the response value does not.
        if (isRepairNeededBasedOnLastSeen) {
            LOGGER.info("Agent [{}] that was last seen [{}] needs a fix.", IdUtil.idAsString(agent.getId()), agentLastSeen.toString());
        }

        // repair is never requested from the agent for now
        repairNeeded = false;

        return ResponseEntity
                .ok(new AgentRepairNeeded(repairNeeded));
    }

    private String getAgentEndpointUrl() {
        URIBuilder backendUriBuilder = new URIBuilder();
        backendUriBuilder.setScheme(agentLinkGeneratorSettings.getProtocol());
        backendUriBuilder.setHost(agentLinkGeneratorSettings.getHost());
        backendUriBuilder.setPort(agentLinkGeneratorSettings.getPort());
        backendUriBuilder.setPath(agentLinkGeneratorSettings.getBasePath());
        // Called once, from the constructor.
        return backendUriBuilder.toString();
    }

    /**
     * The invite token must be the hex form of a ShardAwareId; company lookup and registration
     * both parse it through here.
     */
    private ShardAwareId getInstallationToken(String inviteToken) {
        return ShardAwareId.fromHexString(inviteToken);
    }

    /**
     * Gets company data from installation token.
     *
     * @param inviteToken is installation token, token is used for resolving company.
     * @return company data for installation token.
     */
    private Optional<Company> getCompany(String inviteToken) {
        // Only the id part of the parsed token is passed to the company lookup.
        ShardAwareId installationToken = getInstallationToken(inviteToken);
        try {
            // A closed company and an unknown token both become an empty result that callers
            // answer with 401; any other exception propagates.
            return Optional.of(installationPackageService.companyFromInstallationToken(installationToken.getId()));
        } catch (CompanyClosedException e) {
            LOGGER.debug("Got installation token [{}] for a closed company.", inviteToken, e);
            return Optional.empty();
        } catch (EntityNotFoundException e) {
            LOGGER.debug("Company not found for installation token [{}].", inviteToken, e);
            return Optional.empty();
        }
    }

    /**
     * Both parts must match: the agent stored under the int id must hold exactly this token.
     * validOnly is passed through to the id lookup; the handlers here pass false.
     */
    public Optional<Agent> getAuthorizedAgent(final int deviceId, final String deviceToken, boolean validOnly) {
        final Optional<Agent> maybeAgent = agentService.getByAgentId(deviceId, validOnly);
        // The stored token is compared with equals against the header, so the check is exact and
        // case-sensitive.
        if (maybeAgent.isPresent() && maybeAgent.get().getToken().equals(deviceToken)) {
            return maybeAgent;
        } else {
            return Optional.empty();
        }
    }

    private void updateLastSeen(Agent agent) {
        // A null last seen becomes the epoch, so the first poll of such an agent always writes.
        Instant oldValue = Instant.ofEpochMilli(agent.getLastSeen() != null ? agent.getLastSeen() : 0L);
        Instant newValue = clock.instant();
        // The interval comes from settings in hours and is converted to a Duration for the
        // comparison.
        if (shouldUpdateLastSeen(oldValue, newValue, Duration.ofHours(ccAgentSettings.getLastSeenUpdateIntervalHours()))) {
            agentService.updateLastSeen(agent, newValue);
        }
    }

    /**
     * Example with a 6-hour interval: old 10:00, new 16:00 gives 6h minus 6h, zero, not negative,
     * so true; new 15:59 gives a negative result, so false. A new value earlier than the old one
     * also gives false.
     */
    static boolean shouldUpdateLastSeen(Instant oldValue, Instant newValue, Duration intervalHours) {
        return !Duration.between(oldValue, newValue).minus(intervalHours).isNegative();
    }

    @Nullable
    private ProxyConfiguration getProxyConfiguration(Agent agent) {
        // The setting is chosen per agent by the selector, and the proxy is read from it for the
        // agent's platform.
        final ByteString settingId = settingSelector.select(agent);
        return avManagement.getProxySettings(settingId, agent.getPlatform())
                .orElse(null);
    }

    private boolean isAvAutoUpdateEnabled(Agent agent) {
        // Needs the company's AV account key; getAccountKey throws when the company has none.
        return avManagement.getAvAutoUpdateSetting(getAccountKey(agent.getCompanyId()), agent.getId()).isAutoUpdateProgram();
    }

    private void updatePolicyWithProxy(String deviceToken, AgentPolicy agentPolicy) {
        // Looks up the agent again by the token the caller already resolved; a missing agent
        // throws BusinessConsoleException with the token in its message.
        final Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);
        if (!maybeAgent.isPresent()) {
            throw new BusinessConsoleException("No agent with token " + deviceToken);
        }

        final Agent agent = maybeAgent.get();
        // A null proxy configuration is passed on to AgentProxyUpdater as is.
        final ProxyConfiguration proxyConfiguration = getProxyConfiguration(agent);

        new AgentProxyUpdater().update(agentPolicy, proxyConfiguration);
    }

    private InstallationPackage getAvDownloadInstaller(Agent agent, InstallerType installerType, ConfigurationType configurationType) throws LicenseException {
        // The shard context is taken from the current execution context, so this has to run inside
        // a request that carries one.
        final ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        // Combining the agent's installation token with the shard context identifies the
        // installation the package is built for.
        final InstallationId installationId = InstallationId.create(agent.getInstallationToken(), shardContext);
        // An agent without a platform gets a Windows installer.
        final DevicePlatform devicePlatform = Optional.ofNullable(agent.getPlatform()).orElse(DevicePlatform.WIN);

        SavedInstallationRequest savedInstallationRequest =
                new SavedInstallationRequest(
                        installationId,
                        devicePlatform,
                        installerType,
                        buildType(agent),
                        Collections.singletonList(AdditionalInstallerProduct.SILENT_INSTALLATION),
                        configurationType,
                        PackageType.EXE,
                        ExecutionEnvironment.getExecutionContext().getRemoteAddress(),
                        ExecutionEnvironment.getExecutionContext().getCorrelationId());
        // The request always asks for a silent EXE package and records the caller's remote address
        // and correlation id from the execution context.
        return installationPackageService.installationPackageUrlAv(savedInstallationRequest);
    }

    /**
     * Shared by every placeholder endpoint: echoes the token and answers 200 with an empty JSON
     * array.
     */
    private ResponseEntity<String> emptyResponse(@RequestHeader("X-Device-Token") String deviceToken) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);

        return new ResponseEntity<>(EMPTY_RESPONSE, httpHeaders, HttpStatus.OK);
    }

    private BuildType buildType(Agent agent) {
        // Only an explicit true gives BETA; null and false both give RELEASE.
        return agent.getBeta() != null && agent.getBeta() ? BuildType.BETA : BuildType.RELEASE;
    }

    private String getAccountKey(ByteString companyId) {
        // The AV account key of the company; a company without one raises BusinessConsoleException
        // with an internal server error code and the company id in the message.
        return companyServicesService
                .getAccountKey(companyId, EndpointService.AV)
                .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR,
                        "AVM account id cannot be found for company with id [" + IdUtil.idAsString(companyId) + "]"));
    }
}
