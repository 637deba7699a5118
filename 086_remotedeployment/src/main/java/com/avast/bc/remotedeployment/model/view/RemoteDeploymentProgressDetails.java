/*
 * Bundles an optional progress hint and an optional warning into an immutable value that can only
 * be made through the nested Builder. builder() starts empty, and builder(details) starts from an
 * existing value, so a caller can replace one part and build a new instance. When serialised by
 * Jackson, a null part is left out of the output.
 */
package com.avast.bc.remotedeployment.model.view;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Class for providing detailed information about progress of any deployment.
 */
public class RemoteDeploymentProgressDetails {
	// hint identifies step and state in which progress could found by client service
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	private final RemoteDeploymentProgressHint hint;
	// warning identifies possible problem with deployment service
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	private final RemoteDeploymentProgressWarning warning;

	/**
	 * Private, so instances come only from Builder.build(); either field may be null.
	 */
	private RemoteDeploymentProgressDetails(Builder builder) {
		this.hint = builder.hint;
		this.warning = builder.warning;
	}

	public RemoteDeploymentProgressHint getHint() {
		return this.hint;
	}

	public RemoteDeploymentProgressWarning getWarning() {
		return this.warning;
	}

	@Override
	public int hashCode() {
		// Hashes only the hint while equals also compares the warning; values that are equal still
		// hash alike, and values that differ only in warning share a hash.
		return Objects.hashCode(hint);
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null || getClass() != obj.getClass()) {
			return false;
		}
		RemoteDeploymentProgressDetails other = (RemoteDeploymentProgressDetails) obj;
		return Objects.equal(this.hint, other.hint) && Objects.equal(this.warning, other.warning);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("hint", this.hint).add("warning", this.warning).toString();
	}

	public static Builder builder() {
		return new Builder();
	}

	public static Builder builder(RemoteDeploymentProgressDetails details) {
		return new Builder(details);
	}

	public static class Builder {
		private RemoteDeploymentProgressHint hint;
		private RemoteDeploymentProgressWarning warning;

		private Builder() {
			// noop
		}

		/**
		 * Copies both parts so that withHint or withWarning can replace one while keeping the
		 * other.
		 */
		public Builder(RemoteDeploymentProgressDetails details) {
			this.hint = details.hint;
			this.warning = details.warning;
		}

		public Builder withHint(RemoteDeploymentProgressHint hint) {
			this.hint = hint;
			return this;
		}

		public Builder withWarning(RemoteDeploymentProgressWarning warning) {
			this.warning = warning;
			return this;
		}

		public RemoteDeploymentProgressDetails build() {
			return new RemoteDeploymentProgressDetails(this);
		}
	}
}
