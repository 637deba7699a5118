/*
 * Immutable bundle of the logged-in user id, the policy id and the storage handler that every blob
 * read and write needs. It is created only through its Builder. The Builder can start empty, from
 * another context or from all three values, and it checks the required values in build(). Equality
 * and hashing use all three fields.
 */
package com.avast.bc.policy.settings.core.impl.blob.processor;

import com.avast.bc.common.util.IdUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class PolicyBlobRepositoryContext {
	private final ByteString loggedInUserId;
	private final ByteString policyId;
	/**
	 * Performs the actual get and set on policy items. It takes part in equality through the
	 * handler's own equals, so contexts with equal ids can still differ by handler.
	 */
	private final PolicyBlobRepositoryHandler handler;

	private PolicyBlobRepositoryContext(Builder builder) {
		this.loggedInUserId = builder.loggedInUserId;
		this.policyId = builder.policyId;
		this.handler = builder.handler;
	}

	public ByteString getLoggedInUserId() {
		return loggedInUserId;
	}

	public ByteString getPolicyId() {
		return policyId;
	}

	public PolicyBlobRepositoryHandler getHandler() {
		return handler;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(loggedInUserId, policyId, handler);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		PolicyBlobRepositoryContext other = (PolicyBlobRepositoryContext) obj;
		return Objects.equal(loggedInUserId, other.loggedInUserId)
				&& Objects.equal(policyId, other.policyId)
				&& Objects.equal(handler, other.handler);
	}

	@Override
	public String toString() {
		// Ids are rendered through IdUtil.idAsString rather than as raw ByteStrings.
		return Objects.toStringHelper(this)
				.add("loggedInUserId", IdUtil.idAsString(loggedInUserId))
				.add("policyId", IdUtil.idAsString(policyId))
				.add("handler", handler)
				.toString();
	}

	/**
	 * Starts a builder pre-filled from an existing context, so one field can be replaced without
	 * repeating the others.
	 */
	public static Builder newBuilder(PolicyBlobRepositoryContext o) {
		return new Builder(o);
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private ByteString loggedInUserId = null;
		private ByteString policyId = null;
		private PolicyBlobRepositoryHandler handler = null;

		public Builder() {
		}

		public Builder(PolicyBlobRepositoryContext o) {
			this.loggedInUserId = o.loggedInUserId;
			this.policyId = o.policyId;
			this.handler = o.handler;
		}

		public Builder(PolicyBlobRepositoryHandler handler, ByteString loggedInUserId, ByteString policyId) {
			this.loggedInUserId = loggedInUserId;
			this.policyId = policyId;
			this.handler = handler;
		}

		public Builder useHandler(PolicyBlobRepositoryHandler handler) {
			this.handler = handler;
			return this;
		}

		public Builder forLoggedInUserId(ByteString loggedInUserId) {
			this.loggedInUserId = loggedInUserId;
			return this;
		}

		public Builder ofPolicyId(ByteString policyId) {
			this.policyId = policyId;
			return this;
		}

		/**
		 * policyId must be non-null and non-empty, and handler must be non-null. loggedInUserId is
		 * not checked and may stay null.
		 */
		public PolicyBlobRepositoryContext build() {
			ArgumentAssertion.mustNotBeNullOrEmpty(policyId, "policyId");
			ArgumentAssertion.mustNotBeNull(handler, "handler");

			return new PolicyBlobRepositoryContext(this);
		}
	}
}
