/*
 * Deployment record that Jackson reads from a JSON object with failure, status, pendingReboot and
 * timestamp fields, skipping unknown fields. The status maps to PatchDeployStatus, whose
 * isDeployed flag separates deployed outcomes from the rest.
 */
package com.avast.bc.patch.model.scan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.ZonedDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeploymentResource {

	private Boolean failure;

	private PatchDeployStatus status;

	private Boolean pendingReboot;

	private ZonedDateTime timestamp;

	/**
	 * Each parameter names the JSON field it binds from. A field absent from the input leaves that
	 * value null, and all four types are boxed or objects, so any getter may return null.
	 */
	public DeploymentResource(@JsonProperty("failure") Boolean failure,
							  @JsonProperty("status") PatchDeployStatus status,
							  @JsonProperty("pendingReboot") Boolean pendingReboot,
							  @JsonProperty("timestamp") ZonedDateTime timestamp) {
		this.failure = failure;
		this.status = status;
		this.pendingReboot = pendingReboot;
		this.timestamp = timestamp;
	}

	public Boolean getFailure() {
		return failure;
	}

	public PatchDeployStatus getStatus() {
		return status;
	}

	public Boolean getPendingReboot() {
		return pendingReboot;
	}

	public ZonedDateTime getTimestamp() {
		return timestamp;
	}
}
