package com.avast.bc.common.exception.model;

import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

/**
 * Holds information about an entity field whose value violates a constraint: the entity, the field
 * and the offending value.
 *
 * @see EntityInfo
 */
public class EntityFieldViolationInfo extends EntityInfo {

	private final String fieldName;

	/**
	 * Stored as given, so it may be null.
	 */
	private final Object fieldValue;

	public EntityFieldViolationInfo(String entityName, String fieldName, Object fieldValue) {
		super(entityName);
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Object getFieldValue() {
		return fieldValue;
	}

	/**
	 * Returns string value of the field. A ByteString value is returned as hex string.
	 */
	public String getFieldValueAsString() {
		if (fieldValue == null) {
			return null;
		}
		if (fieldValue instanceof ByteString) {
			return Hex.encodeHexString(((ByteString) fieldValue).toByteArray());
		}
		return fieldValue.toString();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("entityName", getEntityName())
				.add("fieldName", fieldName)
				.add("fieldValue", getFieldValueAsString())
				.toString();
	}
}
