/*
 * Empty request body for the peripherals report; ignoreUnknown lets any JSON object bind to it
 * without errors.
 */
package com.avast.bc.endpoint.agent.controller.deviceControl.model.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentDeviceControlReportPeripheralsRequest {

}
