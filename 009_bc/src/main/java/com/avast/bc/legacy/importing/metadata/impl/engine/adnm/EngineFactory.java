/*
 * Builds an Engine from ADNM engine properties, wrapping the GUID as an Avast GUID and deriving
 * the operating system from the comma-separated os string. engine calls system, which validates os
 * and takes the version fields. system in turn calls initOsBuilder to choose the system kind from
 * the fifth field, and malformed values surface as InvalidEnginePropertyException.
 */
package com.avast.bc.legacy.importing.metadata.impl.engine.adnm;

import com.avast.bc.legacy.importing.metadata.impl.engine.InvalidEnginePropertyException;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.engine.EngineGuid;
import com.avast.bc.legacy.importing.metadata.model.engine.OperatingSystemBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EngineFactory {

    /**
     * The "os" property has format: osVersionInfoSize,majorVersion,minorVersion,buildNumber,platformId,version
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)\\,(\\d+)\\,(\\d+)\\,(\\d+)\\,(\\d+)\\,.*");

    public Engine engine(String guid, String label, String os, String edition) throws InvalidEnginePropertyException {
        return Engine.newEngine()
                     .ofName(label)
                     .withGuid(EngineGuid.avastGuid(guid))
                     .withEdition(edition)
                     .on(system(os))
                     .get();
    }

    private OperatingSystemBuilder system(String os) throws InvalidEnginePropertyException {
        // A missing os property is not an error; the engine gets an unknown system with null
        // version fields.
        if (os == null) {
            return OperatingSystemBuilder.unknownSystem()
                                         .majorVersion(null)
                                         .minorVersion(null)
                                         .buildNumber(null);
        }

        Matcher matcher = VERSION_PATTERN.matcher(os);

        if (!matcher.matches()) {
            throw new InvalidEnginePropertyException("os", os, " osVersionInfoSize,majorVersion,minorVersion,buildNumber,platformId,version");
        }

        // For "148,5,1,2600,2,x" the builder comes from osType "2" and gets major "5", minor "1"
        // and build "2600".
        String majorVersion = matcher.group(2);
        String minorVersion = matcher.group(3);
        String buildNumber = matcher.group(4);
        String osType = matcher.group(5);

        OperatingSystemBuilder osBuilder = initOsBuilder(osType);

        return osBuilder.majorVersion(majorVersion)
                        .minorVersion(minorVersion)
                        .buildNumber(buildNumber);
    }

    private OperatingSystemBuilder initOsBuilder(String osType) throws InvalidEnginePropertyException {
        if (osType == null) {
            return OperatingSystemBuilder.unknownSystem();
        }

        boolean server;
        boolean windows;
        try {
            // The field is all digits here, so parsing fails only on int overflow, such as a value
            // above 2147483647, which is reported as an invalid osType.
            int type = Integer.parseInt(osType);
            int firstByte = (type >> 0) & 0xFF;
            // 2, 130, 258, 386
            int secondByte = (type >> 8) & 0xFF;

            // server bit: 10000000b
            server = (firstByte & 0x80) == 0x80;
            // Clearing the server bit before comparing makes 2 and 130 (0x82) Windows. 258 (0x102)
            // is Windows too, since only the low byte counts. 130 and 386 (0x182) are servers.
            firstByte &= ~0x80;
            windows = firstByte == 0x02;
        } catch (NumberFormatException exc) {
            throw new InvalidEnginePropertyException("osType", osType, "number [2,130,258,386]");
        }

        if (windows) {
            if (server) {
                return OperatingSystemBuilder.windowsServer();
            } else {
                return OperatingSystemBuilder.windowsWorkstation();
            }
        }

        // A low byte other than 2 after masking, for example 3, gives an unknown system rather
        // than an error.
        return OperatingSystemBuilder.unknownSystem();
    }
}
