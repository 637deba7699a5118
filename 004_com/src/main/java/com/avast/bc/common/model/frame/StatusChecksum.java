/*
 * Pairs a plugin id string with a protobuf ByteString checksum and is created through a
 * private-constructor builder. copy() returns a builder prefilled from an existing instance, so
 * one field can be changed and a new instance built while the original stays as it was.
 */
package com.avast.bc.common.model.frame;

import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

public class StatusChecksum
{
	private final String pluginId;
	private final ByteString checksum;

	private StatusChecksum(String pluginId, ByteString checksum)
	{
		this.pluginId = pluginId;
		this.checksum = checksum;
	}

	public String getPluginId()
	{
		return pluginId;
	}

	public ByteString getChecksum()
	{
		return checksum;
	}

	public static Builder newStatusChecksum()
	{
		return new Builder();
	}

	public Builder copy()
	{
		return newStatusChecksum().copyFrom(this);
	}

	@Override
	public String toString()
	{
		// Missing fields print as None, and the checksum prints as lowercase hex. For example,
		// bytes 0x0A and 0xFF give "[pluginId=p,checksum=0aff]".
		return "[" + "pluginId=" + (pluginId == null ? "None" : pluginId) + ",checksum=" + (checksum == null ? "None" : hexString(checksum.toByteArray())) + "]";
	}

	private String hexString(byte[] bytes)
	{
		if (bytes == null)
		{
			return "NONE";
		}

		return Hex.encodeHexString(bytes);
	}

	public static class Builder
	{
		private String pluginId;
		private ByteString checksum;

		private Builder()
		{
		}

		/**
		 * Copies both fields by reference. ByteString is immutable, so sharing it between
		 * instances is harmless.
		 */
		public Builder copyFrom(StatusChecksum statusChecksum)
		{
			this.pluginId = statusChecksum.getPluginId();
			this.checksum = statusChecksum.getChecksum();
			return this;
		}

		public StatusChecksum build()
		{
			return new StatusChecksum(pluginId, checksum);
		}

		public Builder withPluginId(String pluginId)
		{
			this.pluginId = pluginId;
			return this;
		}

		public Builder withChecksum(ByteString checksum)
		{
			this.checksum = checksum;
			return this;
		}
	}

}
