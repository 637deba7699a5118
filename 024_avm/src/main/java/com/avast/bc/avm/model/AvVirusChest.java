/*
 * Mutable record of one virus chest entry. It holds the entry id and the owning company and device
 * ids as protobuf ByteStrings, along with file name, location, virus name, a long added time, an
 * AvVirusChestStatus and a long status-change time. It can be created with the no-arg constructor
 * plus setters, with the full constructor, or with a Builder that starts empty or copies an
 * existing entry. None of the fields are final, so an instance can change after it is created,
 * unlike the other model types in this package.
 */
package com.avast.bc.avm.model;

import com.avast.bc.company.model.Company;
import com.avast.bc.device.model.Device;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Objects;

public class AvVirusChest
{
	/**
	 * Marked with ForeignObjectProperty naming Company; deviceId below carries the same kind of
	 * mark naming Device.
	 */
	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;

	@ForeignObjectProperty(foreignClass = Device.class)
	private ByteString deviceId;

	private ByteString id;
	private String fileName;
	private String location;
	private String virusName;
	/**
	 * Both times are plain long values with no unit stated here, and each defaults to 0 when
	 * unset.
	 */
	private long addedTime;
	private AvVirusChestStatus status;
	private long statusChangedTime;

	/**
	 * Leaves every reference null and both times at 0, to be filled in through the setters.
	 */
	public AvVirusChest()
	{
	}

	/**
	 * Parameter order is id, companyId, deviceId, which differs from the field declaration order;
	 * mind this when calling positionally.
	 */
	public AvVirusChest(ByteString id, ByteString companyId, ByteString deviceId, String fileName, String location, String virusName, long addedTime,
			AvVirusChestStatus status, long statusChangedTime) {
		this.id = id;
		this.companyId = companyId;
		this.deviceId = deviceId;
		this.fileName = fileName;
		this.location = location;
		this.virusName = virusName;
		this.addedTime = addedTime;
		this.status = status;
		this.statusChangedTime = statusChangedTime;
	}

	private AvVirusChest(Builder builder) {
		id = builder.id;
		companyId = builder.companyId;
		deviceId = builder.deviceId;
		fileName = builder.fileName;
		location = builder.location;
		virusName = builder.virusName;
		addedTime = builder.addedTime;
		status = builder.status;
		statusChangedTime = builder.statusChangedTime;
	}

	public ByteString getId()
	{
		return id;
	}

	public void setId(ByteString id)
	{
		this.id = id;
	}

	public ByteString getCompanyId()
	{
		return companyId;
	}

	public void setCompanyId(ByteString companyId)
	{
		this.companyId = companyId;
	}

	public ByteString getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(ByteString deviceId)
	{
		this.deviceId = deviceId;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getVirusName()
	{
		return virusName;
	}

	public void setVirusName(String virusName)
	{
		this.virusName = virusName;
	}

	public long getAddedTime()
	{
		return addedTime;
	}

	public void setAddedTime(long addedTime)
	{
		this.addedTime = addedTime;
	}

	public AvVirusChestStatus getStatus()
	{
		return status;
	}

	public void setStatus(AvVirusChestStatus status)
	{
		this.status = status;
	}

	public long getStatusChangedTime()
	{
		return statusChangedTime;
	}

	public void setStatusChangedTime(long statusChangedTime)
	{
		this.statusChangedTime = statusChangedTime;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		AvVirusChest that = (AvVirusChest) o;
		// The primitive times are compared first because that is cheap, and status uses == because
		// enum constants are singletons.
		return addedTime == that.addedTime &&
				statusChangedTime == that.statusChangedTime &&
				Objects.equals(companyId, that.companyId) &&
				Objects.equals(deviceId, that.deviceId) &&
				Objects.equals(id, that.id) &&
				Objects.equals(fileName, that.fileName) &&
				Objects.equals(location, that.location) &&
				Objects.equals(virusName, that.virusName) &&
				status == that.status;
	}

	@Override
	public int hashCode()
	{
		// Because every field is settable, changing one after the entry has been put into a
		// HashSet or used as a HashMap key leaves it unfindable there.
		return Objects.hash(companyId, deviceId, id, fileName, location, virusName, addedTime, status, statusChangedTime);
	}

	@Override
	public String toString()
	{
		// Only id is decoded as UTF-8 text, and a null id is kept as null; companyId and deviceId
		// are printed through ByteString's own toString.
		return MoreObjects.toStringHelper(this)
				.add("id", id == null ? null : id.toStringUtf8())
				.add("companyId", companyId)
				.add("deviceId", deviceId)
				.add("fileName", fileName)
				.add("location", location)
				.add("virusName", virusName)
				.add("addedTime", addedTime)
				.add("status", status)
				.add("statusChangedTime", statusChangedTime)
				.toString();
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static Builder builder(AvVirusChest virusChest)
	{
		return new Builder(virusChest);
	}


	public static class Builder
	{
		private ByteString companyId;
		private ByteString deviceId;
		private ByteString id;
		private String fileName;
		private String location;
		private String virusName;
		private long addedTime;
		private AvVirusChestStatus status;
		private long statusChangedTime;

		private Builder() {}

		/**
		 * Copies references only. ByteString, String and the enum are immutable, so the builder
		 * cannot alter the source entry.
		 */
		private Builder(AvVirusChest other)
		{
			this.companyId = other.companyId;
			this.deviceId = other.deviceId;
			this.id = other.id;
			this.fileName = other.fileName;
			this.location = other.location;
			this.virusName = other.virusName;
			this.addedTime = other.addedTime;
			this.status = other.status;
			this.statusChangedTime = other.statusChangedTime;
		}

		public Builder withCompanyId(ByteString companyId)
		{
			this.companyId = companyId;
			return this;
		}

		public Builder withDeviceId(ByteString deviceId)
		{
			this.deviceId = deviceId;
			return this;
		}

		public Builder withId(ByteString id)
		{
			this.id = id;
			return this;
		}

		public Builder withFileName(String fileName)
		{
			this.fileName = fileName;
			return this;
		}

		public Builder withLocation(String location)
		{
			this.location = location;
			return this;
		}

		public Builder withVirusName(String virusName)
		{
			this.virusName = virusName;
			return this;
		}

		public Builder withAddedTime(long addedTime)
		{
			this.addedTime = addedTime;
			return this;
		}

		public Builder withStatus(AvVirusChestStatus status)
		{
			this.status = status;
			return this;
		}

		public Builder withStatusChangedTime(long statusChangedTime)
		{
			this.statusChangedTime = statusChangedTime;
			return this;
		}

		/**
		 * Returns a new entry on each call without validation, so any field left unset stays null
		 * or 0.
		 */
		public AvVirusChest build()
		{
			return new AvVirusChest(this);
		}
	}
}
