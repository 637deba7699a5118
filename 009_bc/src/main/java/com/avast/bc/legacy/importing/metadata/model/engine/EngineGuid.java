/*
 * Holds an engine GUID string tagged with one of two kinds, and can only be created through the
 * two static factories because the constructor is private. Each kind-specific accessor returns the
 * GUID in an Optional only when the tag matches, and an empty Optional otherwise, so callers can
 * branch on kind without checking it first. Equality and hashing cover both the string and the
 * kind, so the same string under different kinds gives unequal objects.
 */
package com.avast.bc.legacy.importing.metadata.model.engine;

import java.util.Objects;
import java.util.Optional;

public final class EngineGuid
{
	private final String guid;
	private final Type type;

	private enum Type
	{
		AVAST,
		CONNECTOR
	}

	public static EngineGuid avastGuid(String guid)
	{
		return new EngineGuid(guid, Type.AVAST);
	}

	public static EngineGuid connectorGuid(String guid)
	{
		return new EngineGuid(guid, Type.CONNECTOR);
	}

	private EngineGuid(String guid, Type type)
	{
		this.guid = guid;
		this.type = type;
	}

	public String guid()
	{
		return guid;
	}

	public boolean isAvast()
	{
		return type == Type.AVAST;
	}

	public Optional<String> avastGuid()
	{
		if (isAvast()) {
			// ofNullable turns a null guid into an empty Optional, so an empty result can mean
			// either the other kind or no GUID at all.
			return Optional.ofNullable(guid());
		}

		return Optional.empty();
	}

	public boolean isConnector()
	{
		return type == Type.CONNECTOR;
	}

	public Optional<String> connectorGuid()
	{
		if (isConnector()) {
			return Optional.ofNullable(guid());
		}

		return Optional.empty();
	}

	public boolean isFullyInitialized()
	{
		return hasGuid() && hasType();
	}

	public boolean hasGuid()
	{
		return guid != null;
	}

	public boolean hasType()
	{
		return type != null;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		EngineGuid that = (EngineGuid) o;
		return Objects.equals(guid, that.guid) &&
			type == that.type;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(guid, type);
	}

	@Override
	public String toString()
	{
		return "Guid[" + guid() + ",type=" + type + "]";
	}
}
