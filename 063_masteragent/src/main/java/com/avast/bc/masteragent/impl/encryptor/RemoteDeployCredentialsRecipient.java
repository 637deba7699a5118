/*
 * Pairs a master agent id with the credentials encrypted for that agent; values come in through
 * the nested Builder and are held in final fields. isValid requires both byte strings to be
 * present and non-empty, and the encryptor uses it to filter recipients before they reach the
 * container. Equality and hashing use both fields.
 */
package com.avast.bc.masteragent.impl.encryptor;

import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class RemoteDeployCredentialsRecipient {

	private final ByteString masterAgentId;
	private final ByteString credentials;

	private RemoteDeployCredentialsRecipient(Builder builder) {
		masterAgentId = builder.masterAgentId;
		credentials = builder.credentials;
	}

	public ByteString getMasterAgentId() {
		return masterAgentId;
	}

	public ByteString getCredentials() {
		return credentials;
	}

	/**
	 * A recipient built from a failed encryption has null credentials and returns false here. So
	 * does an agent whose id is an empty byte string.
	 */
	public boolean isValid() {
		return masterAgentId != null && ! masterAgentId.isEmpty()
			&& credentials != null && ! credentials.isEmpty();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(masterAgentId, credentials);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && getClass() == obj.getClass()) {
			final RemoteDeployCredentialsRecipient other = (RemoteDeployCredentialsRecipient) obj;
			return Objects.equal(masterAgentId, other.masterAgentId)
					&& Objects.equal(credentials, other.credentials);
		}
		return false;
	}

	@Override
	public String toString() {
		// The id is shown through IdUtil.idAsString instead of raw bytes, while the credentials
		// use ByteString's own toString.
		return MoreObjects.toStringHelper(this)
				.add("masterAgentId", IdUtil.idAsString(masterAgentId))
				.add("credentials", credentials)
				.toString();
	}

	public static Builder builder() {
		return new Builder();
	}

	public static Builder builder(RemoteDeployCredentialsRecipient o) {
		return new Builder(o);
	}

	public static class Builder {
		private ByteString masterAgentId;
		private ByteString credentials;

		private Builder() {
		}

		/**
		 * The copy builder starts from the source's two byte strings, so a single field can be
		 * replaced while the other stays as it was.
		 */
		public Builder(RemoteDeployCredentialsRecipient o) {
			this.masterAgentId = o.masterAgentId;
			this.credentials = o.credentials;
		}

		public Builder withMasterAgentId(ByteString masterAgentId) {
			this.masterAgentId = masterAgentId;
			return this;
		}

		public Builder withCredentials(ByteString credentials) {
			this.credentials = credentials;
			return this;
		}

		public RemoteDeployCredentialsRecipient build() {
			return new RemoteDeployCredentialsRecipient(this);
		}
	}
}
