/*
 * Collects the fields of an OperatingSystem through chained setters, starting from a factory that
 * fixes the system type, then passes itself to the OperatingSystem constructor in get(). The
 * fields are package-private, so that class can read them; any version left unset stays null, and
 * each get() builds a new object from the current values.
 */
package com.avast.bc.legacy.importing.metadata.model.engine;

public final class OperatingSystemBuilder
{
	final OperatingSystem.Type type;

	String majorVersion;
	String minorVersion;
	String buildNumber;

	public static OperatingSystemBuilder unknownSystem()
	{
		return new OperatingSystemBuilder(OperatingSystem.Type.UNKNOWN);
	}

	public static OperatingSystemBuilder windowsWorkstation()
	{
		return new OperatingSystemBuilder(OperatingSystem.Type.WIN_WRKS);
	}

	public static OperatingSystemBuilder windowsServer()
	{
		return new OperatingSystemBuilder(OperatingSystem.Type.WIN_SRV);
	}

	private OperatingSystemBuilder(OperatingSystem.Type type)
	{
		this.type = type;
	}

	public OperatingSystemBuilder majorVersion(String version)
	{
		majorVersion = version;
		return this;
	}

	public OperatingSystemBuilder minorVersion(String version)
	{
		minorVersion = version;
		return this;
	}

	public OperatingSystemBuilder buildNumber(String number)
	{
		buildNumber = number;
		return this;
	}

	public OperatingSystem get()
	{
		return new OperatingSystem(this);
	}
}
