/*
 * Holds the outcome of assigning a task template to devices or removing it from them. It records
 * the operation, the template id, whether ids are agent ids or device ids, the requested ids, the
 * ids reported missing and the ids of the resulting tasks. Instances are made through
 * newAssignment(operation), whose Builder is filled by chained setters and finished by get(),
 * which copies each builder field into a final field as is. Any setter not called leaves its field
 * null.
 */
package com.avast.bc.policy.tasks.model;

import com.avast.bc.policy.DeviceIdType;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;

public final class TaskTemplateAssignment
{
	public enum Operation
	{
		ASSIGNMENT, UNASSIGNMENT;
	}
	
	private final Operation operation;
	private final DeviceIdType deviceIdType;
	private final ByteString templateId;
	private final Collection<ByteString> requestedDevices;
	private final Collection<ByteString> missingDevices;
	private final Collection<ByteString> taskIds;
	
	public static Builder newAssignment(Operation operation)
	{
		return new Builder(operation);
	}

	TaskTemplateAssignment(Builder builder)
	{
		this.operation = builder.operation;
		this.deviceIdType = builder.deviceIdType;
		this.templateId = builder.templateId;
		this.requestedDevices = builder.requestedDevices;
		this.missingDevices = builder.missingDevices;
		this.taskIds = builder.taskIds;
	}
	
	/**
	 * Assumes havingMissingIds was given a non-null collection; otherwise the field is null and
	 * this throws NullPointerException.
	 */
	public boolean hasMissingDevices()
	{
		return !this.missingDevices.isEmpty();
	}

	public ByteString taskTemplateId()
	{
		return templateId;
	}

	/**
	 * Returns a read-only view, so callers cannot change the collection through it, though changes
	 * made to the collection passed to havingMissingIds still show through.
	 */
	public Collection<ByteString> missingDevices() {
		return Collections.unmodifiableCollection(missingDevices);
	}

	public Collection<ByteString> taskIds()
	{
		return taskIds;
	}

	public Operation operation()
	{
		return operation;
	}

	public DeviceIdType deviceIdType()
	{
		return deviceIdType;
	}
	
	public Collection<ByteString> requestedDevices()
	{
		return requestedDevices;
	}

	public final static class Builder
	{
		private final Operation operation;
		private ByteString templateId;
		private Collection<ByteString> requestedDevices;
		private DeviceIdType deviceIdType;
		private Collection<ByteString> missingDevices;
		private Collection<ByteString> taskIds;
		
		Builder(Operation operation)
		{
			this.operation = operation;
		}
		
		public Builder forRequestedDevices(Collection<ByteString> deviceIds)
		{
			this.requestedDevices = deviceIds;
			return this;
		}
		
		/**
		 * ofAgentId and ofDeviceId overwrite each other, so the last one called decides
		 * deviceIdType.
		 */
		public Builder ofAgentId()
		{
			this.deviceIdType = DeviceIdType.AGENT_ID;
			return this;
		}
		
		public Builder ofDeviceId()
		{
			this.deviceIdType = DeviceIdType.DEVICE_ID;
			return this;
		}
		
		public Builder onTemplate(ByteString templateId)
		{
			this.templateId = templateId;
			return this;
		}

		public Builder havingMissingIds(Collection<ByteString> ids) {
			this.missingDevices = ids;
			return this;
		}

		public Builder resultingInTasks(Collection<ByteString> taskIds)
		{
			this.taskIds = taskIds;
			return this;
		}

		public TaskTemplateAssignment get() {
			return new TaskTemplateAssignment(this);
		}
	}
}
