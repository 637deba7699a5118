/*
 * Device-facing restart endpoints under /agent/, each identifying the caller by the X-Device-Token
 * header. Every handler except /restarts looks up the agent by that token and answers 401 when
 * none matches. The policy endpoint builds settings from a default setting value and policy id 1,
 * so every agent gets the same settings. The three POST notifications answer 200 with no body once
 * the agent is found. Class-level @SpringTransactional wraps each handler in a transaction.
 */
package com.avast.bc.endpoint.agent.controller.restart;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.device.DeviceManagementPolicySettings;
import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.endpoint.agent.controller.restart.model.request.AgentRestartCanceledRequest;
import com.avast.bc.endpoint.agent.controller.restart.model.request.AgentRestartNeededRequest;
import com.avast.bc.endpoint.agent.controller.restart.model.request.AgentRestartedRequest;
import com.avast.bc.endpoint.agent.controller.restart.model.resource.AgentRestartResource;
import com.avast.bc.endpoint.agent.model.AgentRestartPolicySettings;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.ArrayList;
import java.util.Optional;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SpringTransactional
@RestController
@AllArgsConstructor
@RequestMapping(path = "/agent/")
public class AgentRestartController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AgentRestartController.class);
    /**
     * Sent with every settings response; it is fixed here, not looked up per agent.
     */
    private static final int DEFAULT_POLICY_ID = 1;
    private final AgentService agentService;
    private final DeviceManagementPolicySettings deviceManagementPolicySettings;

    @GetMapping("/restart_policy_settings")
    public ResponseEntity<AgentRestartPolicySettings> getRestartPolicySettings(
            @RequestHeader("X-Device-Token") final String deviceToken) {

        // The response echoes the caller's device token back in the same header name.
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("X-Device-Token", deviceToken);

        final Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);

        if (maybeAgent.isEmpty()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        // The value depends only on the fixed company origin, never on which agent asked, so every
        // authorised device receives identical settings.
        final DeviceSettingValue settingValue =
                deviceManagementPolicySettings.getDefaultSettingValue(CompanyOrigin.AVAST_BUSINESS.name());

        final AgentRestartPolicySettings agentRestartPolicySettings =
                AgentRestartPolicySettings.from(DEFAULT_POLICY_ID, settingValue);

        return new ResponseEntity<>(agentRestartPolicySettings, httpHeaders, HttpStatus.OK);
    }

    @PostMapping("/device-restarted")
    public ResponseEntity<Void> deviceRestarted(
            @RequestBody(required = false) @Valid final AgentRestartedRequest agentRestartedRequest,
            @RequestHeader("X-Device-Token") final String deviceToken) {

        final Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);

        if (maybeAgent.isEmpty()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        return ResponseEntity.status(HttpStatus.OK).build();
    }

    @PostMapping("/device-restart-needed")
    public ResponseEntity<Void> deviceRestartNeeded(
            @RequestBody @Valid final AgentRestartNeededRequest agentRestartNeededRequest,
            @RequestHeader("X-Device-Token") final String deviceToken) {

        final Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);

        if (maybeAgent.isEmpty()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        return ResponseEntity.status(HttpStatus.OK).build();
    }

    @PostMapping("/device-restart-canceled")
    public ResponseEntity<Void> deviceRestartCanceled(
            @RequestBody @Valid final AgentRestartCanceledRequest agentRestartCanceledRequest,
            @RequestHeader("X-Device-Token") final String deviceToken) {

        final Optional<Agent> maybeAgent = agentService.getByToken(deviceToken);

        if (maybeAgent.isEmpty()) {
            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }

        return ResponseEntity.status(HttpStatus.OK).build();
    }

    @GetMapping("/restarts")
    public AgentRestartResource getOneOffRestartTasks(@RequestHeader("X-Device-Token") final String deviceToken) {
        // No token lookup happens here, so any caller gets the result. A new list is built on each
        // call, so responses never share one instance.
        return AgentRestartResource.builder()
                .withRestarts(new ArrayList<>())
                .build();
    }

}
