/*
 * Represents a VPS version as one long whose decimal digits read YYMMDDSS (two-digit year, month,
 * day and sequence), e.g. 19031502. fromStationString turns the strings that stations report into
 * that number, and toCompatibleString turns it back into the platform's string layout. compare
 * orders two values numerically. Long.MIN_VALUE marks a VPS that is not installed; as the smallest
 * long, it compares as older than every release.
 */
package com.avast.bc.releaseinfo.model;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VpsVersion {

    private static final Logger LOGGER = LoggerFactory.getLogger(VpsVersion.class);

    /**
     * These are the not-installed strings, matched case-insensitively when parsing. The first is
     * the form produced for Mac and the second the form produced for Windows.
     */
    private static final String NOT_INSTALLED_VPS_VERSION_UNI = "FFFFFFFF";
    private static final String NOT_INSTALLED_VPS_VERSION_WIN = "FFFFFF-F";

    /**
     * Holds YYMMDDSS as a decimal number, 0 for empty or unparseable input, or Long.MIN_VALUE when
     * not installed.
     */
    private long version;

    public VpsVersion(final long version) {
        this.version = version;
    }

    /**
     * Each field takes two decimal places, e.g. (19, 3, 15, 2) gives 19031502. A field above 99
     * widens the number and shifts the other fields.
     */
    public VpsVersion(final int year, final int month, final int day, final int sequence) {
        this.version = toUnifiedAsLong(year, month, day, sequence);
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setVersion(final int year, final int month, final int day, final int sequence) {
        setVersion(toUnifiedAsLong(year, month, day, sequence));
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("version", version).toString();
    }

    /**
     * The string for the platform of a device (see toCompatibleString(StationPlatform, VpsVersion)).
     */
    public static String toCompatibleString(final DevicePlatform platform, final VpsVersion version) {
        return toCompatibleString(StationPlatform.fromDevicePlatform(platform), version);
    }

    public static String toCompatibleString(final StationPlatform platform, final VpsVersion version) {
        int year = 0;
        int month = 0;
        int day = 0;
        int sequence = 0;

        // marker value for a not installed VPS
        if (version.getVersion() == Long.MIN_VALUE) {
            switch (platform) {
                case MAC:
                    return NOT_INSTALLED_VPS_VERSION_UNI;
                case WIN_WKS:
                case WIN_SRV:
                    return NOT_INSTALLED_VPS_VERSION_WIN;
                default:
                    return "";
            }
        }

        long value = version.getVersion();
        // Digits are peeled off by division: 19031502 gives year 19, month 3, day 15 and sequence
        // 2.
        year = (int) ((value / 1000000) % 100);
        month = (int) ((value / 10000) % 100);
        day = (int) ((value / 100) % 100);
        sequence = (int) (value % 100);

        // Mac gets eight padded digits, "19031502". Windows pads the date but not the sequence,
        // "190315-2". Other platforms get an empty string.
        switch (platform) {
            case MAC:
                return String.format("%02d%02d%02d%02d", year, month, day, sequence);
            case WIN_WKS:
            case WIN_SRV:
                return String.format("%02d%02d%02d-%d", year, month, day, sequence);
            default:
                return "";
        }
    }

    public static VpsVersion fromStationString(final String version) {
        long value = 0l;

        // Null or empty input gives version 0, which asComponents treats as having no date.
        if (version == null || version.isEmpty()) {
            return new VpsVersion(value);
        }

        Pattern regExp = null;
        Matcher matcher = null;
        int year = 0;
        int month = 0;
        int day = 0;
        int sequence = 0;
        // Accepts both station layouts: eight digits, or six date digits followed by a dash and a
        // sequence of one or more digits. "19031502" and "190315-2" both give 19031502.
        regExp = Pattern.compile("^^(?<year>\\d{2})(?<month>\\d{2})(?<day>\\d{2})((?<sequence1>\\d{2})|\\-(?<sequence2>\\d{1,}))$");
        matcher = regExp.matcher(version);

        if (matcher.matches()) {
            String group = null;
            year = (group = matcher.group("year")) != null ? Integer.valueOf(group) : 0;
            month = (group = matcher.group("month")) != null ? Integer.valueOf(group) : 0;
            day = (group = matcher.group("day")) != null ? Integer.valueOf(group) : 0;
            sequence = (group = matcher.group("sequence1")) != null ? Integer.valueOf(group)
                    : (group = matcher.group("sequence2")) != null ? Integer.valueOf(group) : 0;

            value = toUnifiedAsLong(year, month, day, sequence);
        } else if (version.equalsIgnoreCase(NOT_INSTALLED_VPS_VERSION_UNI) || version.equalsIgnoreCase(NOT_INSTALLED_VPS_VERSION_WIN)) {
            value = Long.MIN_VALUE;
        } else {
            // Any other decimal string is taken as the value itself; anything else becomes 0 and
            // is logged.
            try {
                value = Long.valueOf(version);
            } catch (final NumberFormatException e) {
                value = 0l;
                LOGGER.info("Invalid VPS version format [{}]", version);
            }
        }

        return new VpsVersion(value);
    }

    /**
     * Plain string equality; what must not be null.
     */
    public static boolean compare(final String what, final String with) {
        return what.equals(with);
    }

    // If "installed" is older than "released", OBSOLETE is returned
    // If "installed" is newer than "released", NEWER is returned
    // otherwise, EQUAL is returned
    public static ReleaseInfoEquality compare(final VpsVersion installed, final VpsVersion released) {
        ArgumentAssertion.mustNotBeNull(installed, "installed");
        ArgumentAssertion.mustNotBeNull(released, "released");
        // Numeric order of YYMMDDSS follows date order within one century, then the sequence, e.g.
        // 19031502 is older than 19031601.
        if (installed.getVersion() < released.getVersion()) {
            return ReleaseInfoEquality.OBSOLETE;
        } else if (installed.getVersion() > released.getVersion()) {
            return ReleaseInfoEquality.NEWER;
        }
        return ReleaseInfoEquality.EQUAL;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(version);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final VpsVersion other = (VpsVersion) obj;
        return Objects.equal(version, other.version);
    }

    /**
     * The date a version encodes; the two-digit year is taken as 20YY. Empty for the
     * not-installed marker, for version 0 and for digits that are not a date.
     */
    public static Optional<Components> asComponents(final VpsVersion version) {
        long value = version.getVersion();
        // One test rejects both version 0 and the Long.MIN_VALUE marker.
        if (value <= 0) {
            return Optional.empty();
        }
        int year = 2000 + (int) ((value / 1000000) % 100);
        int month = (int) ((value / 10000) % 100);
        int day = (int) ((value / 100) % 100);
        try {
            // Called only as a check: LocalDate.of throws for impossible dates such as month 13 or
            // 30 February, and that ends in an empty result.
            LocalDate.of(year, month, day);
        } catch (final DateTimeException e) {
            return Optional.empty();
        }
        return Optional.of(new Components(year, month, day));
    }

    /**
     * The date fields of a version: year (four digits), month and day.
     */
    public static final class Components {
        private final int year;
        private final int month;
        private final int day;

        public Components(final int year, final int month, final int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }
    }

    private static String toUnifiedAsString(final int year, final int month, final int day, final int sequence) {
        return String.format("%02d%02d%02d%02d", year, month, day, sequence);
    }

    /**
     * Formatting and then parsing packs the fields, so (19, 3, 15, 2) becomes "19031502" and then
     * 19031502.
     */
    private static long toUnifiedAsLong(final int year, final int month, final int day, final int sequence) {
        return Long.valueOf(toUnifiedAsString(year, month, day, sequence));
    }

}
