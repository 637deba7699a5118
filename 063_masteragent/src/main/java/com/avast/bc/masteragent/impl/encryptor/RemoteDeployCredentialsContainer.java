/*
 * A versioned container for a list of per-recipient encrypted credentials, created only through
 * its nested Builder. The Builder stores values as given, and build() passes it to the private
 * constructor, which copies both references into final fields. The encryptor fills it with
 * VERSION_1 and the filtered recipients and checks isValid; the container converter then turns it
 * into its protobuf form.
 */
package com.avast.bc.masteragent.impl.encryptor;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

public class RemoteDeployCredentialsContainer {
	public static final int VERSION_1 = 1;
	private final Integer version; // Integer for nullability
	private final List<RemoteDeployCredentialsRecipient> recipients;

	private RemoteDeployCredentialsContainer(Builder builder) {
		version = builder.version;
		recipients = builder.recipients;
	}

	public Integer getVersion() {
		return version;
	}

	public List<RemoteDeployCredentialsRecipient> getRecipients() {
		return recipients;
	}

	/**
	 * True only when the version is set and positive and at least one recipient is present. For
	 * example, version 0 gives false, and so does version 1 with an empty list.
	 */
	public boolean isValid() {
		return (version != null && version > 0) && ! recipients.isEmpty();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(version, recipients);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && getClass() == obj.getClass()) {
			final RemoteDeployCredentialsContainer other = (RemoteDeployCredentialsContainer) obj;
			return Objects.equal(version, other.version)
					&& Objects.equal(recipients, other.recipients);
		}
		return false;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("version", version)
				.add("recipients", recipients)
				.toString();
	}

	public static Builder builder() {
		return new Builder();
	}

	public static Builder builder(RemoteDeployCredentialsContainer o) {
		return new Builder(o);
	}

	public static class Builder {
		private Integer version;
		private List<RemoteDeployCredentialsRecipient> recipients;

		private Builder() {
		}

		/**
		 * The copy builder takes the source's recipient list reference rather than a copy, so the
		 * new container and the source share one list object.
		 */
		public Builder(RemoteDeployCredentialsContainer o) {
			this.version = o.version;
			this.recipients = o.recipients;
		}

		public Builder withVersion(Integer version) {
			this.version = version;
			return this;
		}

		public Builder withVersion1() {
			return withVersion(VERSION_1);
		}

		public Builder withRecipients(List<RemoteDeployCredentialsRecipient> recipients) {
			this.recipients = recipients;
			return this;
		}

		public RemoteDeployCredentialsContainer build() {
			return new RemoteDeployCredentialsContainer(this);
		}
	}
}
