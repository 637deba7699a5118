package com.avast.bc.common.exception.model;

import com.avast.bc.common.model.common.Persistable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

/**
 * Holds information about entity and its id.
 *
 * @see EntityInfo
 */
public class EntityWithIdInfo extends EntityInfo {

	private final Object entityId;

	public EntityWithIdInfo(String entityName, Object entityId) {
		super(entityName);
		this.entityId = entityId;
	}
	
	/**
	 * Uses the simple name, so classes with the same simple name in different packages report the
	 * same entity name.
	 */
	public EntityWithIdInfo(Class<?> entityClass, Object id) {
		this(getEntityClassName(entityClass), id);
	}
	
	/**
	 * Uses the runtime class, so a subclass reports its own name.
	 */
	public EntityWithIdInfo(Persistable persistable) {
		this(persistable.getClass(), persistable.getId());
	}

	private static String getEntityClassName(Class<?> entityClass) {
		return entityClass.getSimpleName();
	}
	
	public Object getEntityId() {
		return entityId;
	}

	/**
	 * Returns string value of the ID. Even for non-string IDs like ByteString - in this case the value is returned as hex string.
	 */
	public String getEntityIdAsString() {
		String entityIdString;
		
		if(entityId == null) {
			entityIdString = null;
		} else if(entityId instanceof ByteString) {
			// Bytes become lowercase hex, two characters per byte, e.g. 0x0A 0xFF gives "0aff"; an
			// empty ByteString gives "".
			entityIdString = Hex.encodeHexString( ((ByteString) entityId).toByteArray() );
		} else {
			entityIdString = entityId.toString();
		}
		
		return entityIdString;
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("entityName", getEntityName()).add("entityId", getEntityIdAsString()).toString();
	}
}
