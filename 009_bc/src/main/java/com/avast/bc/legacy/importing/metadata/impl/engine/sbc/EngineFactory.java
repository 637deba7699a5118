/*
 * Builds an Engine from SBC engine properties, wrapping the GUID as a connector GUID and deriving
 * the operating system from a numeric product type plus a dotted version string. engine calls
 * system, which first picks the system kind through initOsBuilder and then applies the version
 * fields; invalid values surface as InvalidEnginePropertyException.
 */
package com.avast.bc.legacy.importing.metadata.impl.engine.sbc;

import com.avast.bc.legacy.importing.metadata.impl.engine.InvalidEnginePropertyException;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.engine.EngineGuid;
import com.avast.bc.legacy.importing.metadata.model.engine.OperatingSystemBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EngineFactory {

    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)");

    public Engine engine(String guid, String name, String osProductType, String osVersion, String edition) throws InvalidEnginePropertyException {
        return Engine.newEngine()
                     .ofName(name)
                     .withGuid(EngineGuid.connectorGuid(guid))
                     .withEdition(edition)
                     .on(system(osProductType, osVersion))
                     .get();
    }

    private OperatingSystemBuilder system(String osType, String osVersion) throws InvalidEnginePropertyException {
        // The product type is checked first, so an invalid type fails even when osVersion is
        // missing.
        OperatingSystemBuilder osBuilder = initOsBuilder(osType);

        // A missing version keeps the chosen system kind but leaves major, minor and build null.
        if (osVersion == null) {
            return osBuilder.majorVersion(null)
                            .minorVersion(null)
                            .buildNumber(null);
        }

        Matcher versionMatcher = VERSION_PATTERN.matcher(osVersion);

        // The whole string must be three dot-separated digit groups: "5.2.3790" gives 5, 2 and
        // 3790, while "5.2" and "5.2.3790.1" are rejected.
        if (!versionMatcher.matches()) {
            throw new InvalidEnginePropertyException("osVersion", osVersion, "majorVersion.minorVersion.buildNumber");
        }

        String majorVersion = versionMatcher.group(1);
        String minorVersion = versionMatcher.group(2);
        String buildNumber = versionMatcher.group(3);
        osBuilder.majorVersion(majorVersion)
                 .minorVersion(minorVersion)
                 .buildNumber(buildNumber);

        return osBuilder;
    }

    private OperatingSystemBuilder initOsBuilder(String osType) throws InvalidEnginePropertyException {
        if (osType == null) {
            return OperatingSystemBuilder.unknownSystem();
        }

        int type;
        try {
            type = Integer.parseInt(osType);
        } catch (NumberFormatException exc) {
            throw new InvalidEnginePropertyException("osType", osType, "number 1-3");
        }

        // 1 maps to a workstation, and 2 and 3 map to a server. Any other number, such as 0 or 4,
        // is rejected, unlike a missing type, which yields an unknown system.
        switch (type) {
            case 1:
                return OperatingSystemBuilder.windowsWorkstation();
            case 2:
            case 3:
                return OperatingSystemBuilder.windowsServer();
            default:
                throw new InvalidEnginePropertyException("osType", String.valueOf(type), "number 1 or 3");
        }
    }
}
