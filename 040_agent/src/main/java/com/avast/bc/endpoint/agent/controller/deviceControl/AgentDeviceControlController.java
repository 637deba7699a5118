/*
 * Serves two agent endpoints under /agent/device-control. GET policy returns a fixed policy with
 * enabled set to false. POST report accepts a peripherals report and answers 200 with an empty
 * body. Both take the device token from the X-Device-Token header.
 */
package com.avast.bc.endpoint.agent.controller.deviceControl;

import com.avast.bc.endpoint.agent.controller.deviceControl.model.request.AgentDeviceControlReportPeripheralsRequest;
import com.avast.bc.endpoint.agent.controller.deviceControl.model.resource.AgentDeviceControlPolicyResource;

import javax.validation.Valid;

import lombok.NoArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/agent/device-control")
@NoArgsConstructor
@Transactional
public class AgentDeviceControlController {

    @GetMapping("policy")
    public ResponseEntity<AgentDeviceControlPolicyResource> getAgentDeviceControlPolicy(@RequestHeader("X-Device-Token") String deviceToken) {
        return ResponseEntity.ok(AgentDeviceControlPolicyResource.builder().withEnabled(false).build());
    }

    @PostMapping("report")
    public ResponseEntity<Void> reportPeripherals(@RequestHeader("X-Device-Token") String deviceToken, @RequestBody @Valid AgentDeviceControlReportPeripheralsRequest request) {
        // Please do nothing here.
        return ResponseEntity.ok().build();
    }
}
