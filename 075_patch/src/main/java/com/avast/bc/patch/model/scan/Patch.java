/*
 * One patch from scan data: its id and name, its computed status with a reason, severity, vendor
 * names, bulletin and patch-group data, plus deployment details and timing values. Everything is
 * set through a single unchecked constructor and exposed only through getters. The vendor list and
 * DeploymentResource are kept by reference, so state reachable through them can still change.
 * toString lists every field through Guava's MoreObjects helper.
 */
package com.avast.bc.patch.model.scan;

import com.avast.business.patch.api.ComputedStatusReason;
import com.google.common.base.MoreObjects;

import java.util.List;

public class Patch {

	private final String id;
	private final PatchStatus status;
	private final ComputedStatusReason reason;
	private final PatchSeverity severity;
	private final String name;
	private final List<String> vendorNames;
	private final String bulletinTitle;
	/**
	 * bulletinReleaseDate, lastStatusUpdate and nextDeploymentAttempt are boxed Long values that
	 * may be null, so unboxing one in arithmetic would throw NullPointerException.
	 */
	private final Long bulletinReleaseDate;
	private final String patchGroupId;
	private final String patchGroupUri;
	/**
	 * deployment and deployProgress are the only non-final fields, yet the class has no setter for
	 * them, so they keep their constructor values.
	 */
	private DeploymentResource deployment;
	private DeployProgress deployProgress;
	/**
	 * uninstallable is a primitive boolean and always has a value, unlike the boxed Long and
	 * Boolean fields.
	 */
	private final boolean uninstallable;
	private final Long lastStatusUpdate;
	private final Long nextDeploymentAttempt;
	/**
	 * deployAsap is a Boolean, so a plain if test on its getter throws NullPointerException when
	 * it is null.
	 */
	private final Boolean deployAsap;

    /**
     * Sixteen positional arguments, several sharing a type (String, Long, Boolean), so argument
     * order matters. Values are stored as given with no checks, and the vendor list is kept by
     * reference.
     */
    public Patch(String id, PatchStatus status, ComputedStatusReason reason, PatchSeverity severity, String name,
                 List<String> vendorNames, String bulletinTitle, Long bulletinReleaseDate, String patchGroupId,
                 String patchGroupUri, DeploymentResource deployment, DeployProgress deployProgress,
				 boolean uninstallable, Long lastStatusUpdate, Long nextDeploymentAttempt, Boolean deployAsap) {
        this.id = id;
        this.status = status;
        this.reason = reason;
        this.severity = severity;
        this.name = name;
        this.vendorNames = vendorNames;
        this.bulletinTitle = bulletinTitle;
        this.bulletinReleaseDate = bulletinReleaseDate;
        this.patchGroupId = patchGroupId;
        this.patchGroupUri = patchGroupUri;
        this.deployment = deployment;
        this.deployProgress = deployProgress;
        this.uninstallable = uninstallable;
        this.lastStatusUpdate = lastStatusUpdate;
        this.nextDeploymentAttempt = nextDeploymentAttempt;
        this.deployAsap = deployAsap;
    }

	public String getId() {
		return id;
	}

	public PatchStatus getStatus() {
		return status;
	}

	public ComputedStatusReason getReason() {
		return reason;
	}

	public PatchSeverity getSeverity() {
		return severity;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the same list the constructor received, not a copy, so a change made through any
	 * reference is seen through all of them.
	 */
	public List<String> getVendorNames() {
		return vendorNames;
	}

	public String getBulletinTitle() {
		return bulletinTitle;
	}

	public Long getBulletinReleaseDate() {
		return bulletinReleaseDate;
	}

	public String getPatchGroupId() {
		return patchGroupId;
	}

	public String getPatchGroupUri() {
		return patchGroupUri;
	}

	public DeploymentResource getDeployment() {
		return deployment;
	}

	public DeployProgress getDeployProgress() {
		return deployProgress;
	}

	public boolean isUninstallable() {
		return uninstallable;
	}

	public Long getLastStatusUpdate() {
		return lastStatusUpdate;
	}

	public Long getNextDeploymentAttempt() {
		return nextDeploymentAttempt;
	}

	public Boolean getDeployAsap() {
		return deployAsap;
	}

	/**
	 * Renders Patch{id=..., status=..., ...} over all sixteen fields, each nested object through
	 * its own toString. DeploymentResource does not override toString, so it prints as its class
	 * name and hash code.
	 */
	@Override
	public String toString() {
	return MoreObjects.toStringHelper(this)
		.add("id", id)
		.add("status", status)
		.add("reason", reason)
		.add("severity", severity)
		.add("name", name)
		.add("vendorNames", vendorNames)
		.add("bulletinTitle", bulletinTitle)
		.add("bulletinReleaseDate", bulletinReleaseDate)
		.add("patchGroupId", patchGroupId)
		.add("patchGroupUri", patchGroupUri)
		.add("deployment", deployment)
		.add("deployProgress", deployProgress)
		.add("uninstallable", uninstallable)
		.add("lastStatusUpdate", lastStatusUpdate)
		.add("nextDeploymentAttempt", nextDeploymentAttempt)
		.add("deployAsap", deployAsap)
		.toString();
	}
}
