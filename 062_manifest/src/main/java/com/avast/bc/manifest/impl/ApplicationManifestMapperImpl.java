/*
 * Turns an optional JAR manifest into an ApplicationManifest. It copies selected main attributes
 * by exact header name and adds the JVM's start time and uptime. Build and start times are
 * converted to CET and formatted as "yyyy-MM-dd HH:mm". When the Optional is empty, only the start
 * time and uptime are set and every attribute-based field stays null.
 */
package com.avast.bc.manifest.impl;

import com.avast.bc.manifest.model.ApplicationManifest;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.lang.management.ManagementFactory;
import java.util.Optional;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.inject.Named;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ApplicationManifestMapperImpl implements ApplicationManifestMapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationManifestMapperImpl.class);
    /**
     * Every formatted timestamp is shifted to this zone, whatever zone the source value carries.
     */
    private static final DateTimeZone OUTPUT_DATE_TIME_ZONE = DateTimeZone.forID("CET");
    private static final String OUTPUT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Manifest header names; Attributes lookup is case-insensitive and returns null for a missing
     * header.
     */
    private static final String APP_NAME = "App-Name";
    private static final String APP_DESCRIPTION = "App-Description";
    private static final String BUILD_VERSION = "Build-Version";
    private static final String BUILD_TIMESTAMP = "Build-Timestamp";
    private static final String BUILT_BY = "Built-By";
    private static final String BUILD_NUMBER = "BUILD_NUMBER";
    private static final String IMPLEMENTATION_VERSION = "Implementation-Version";
    private static final String SCM_REVISION = "SCM-Revision";
    private static final String SCM_BRANCH = "SCM-Branch";

    @Override
    public ApplicationManifest map(Optional<Manifest> applicationManifest) {
        ArgumentAssertion.mustNotBeNull(applicationManifest, "Application manifest");

        ApplicationManifest manifest = new ApplicationManifest();

        if (applicationManifest.isPresent()) {
            Attributes attributes = applicationManifest.get().getMainAttributes();
            manifest.setName(attributes.getValue(APP_NAME));
            manifest.setDescription(attributes.getValue(APP_DESCRIPTION));
            manifest.setBuildNumber(attributes.getValue(BUILD_NUMBER));
            manifest.setBuildVersion(attributes.getValue(BUILD_VERSION));
            manifest.setImplementationVersion(attributes.getValue(IMPLEMENTATION_VERSION));
            manifest.setBuiltBy(attributes.getValue(BUILT_BY));
            // The null check is needed because DateTime.parse would reject null; a present but
            // non-ISO value makes it throw IllegalArgumentException.
            String buildTimestamp = attributes.getValue(BUILD_TIMESTAMP);
            manifest.setBuildTime(buildTimestamp == null ? null : dateTimeToString(buildTimeAsDateTime(buildTimestamp)));
            manifest.setScmBranch(attributes.getValue(SCM_BRANCH));
            manifest.setScmRevision(attributes.getValue(SCM_REVISION));
        }

        // Computed on every call, so repeated mapping reflects the current JVM uptime.
        manifest.setStartTime(dateTimeToString(startTime()));
        manifest.setUptime(periodToString(upTime()));
        return manifest;
    }

    private Period upTime() {
        // The millisecond uptime fills only hours, minutes, seconds and millis. For example,
        // 90061000 ms prints as "PT25H1M1S" rather than rolling over into days.
        return new Period(ManagementFactory.getRuntimeMXBean().getUptime());
    }

    private static DateTime startTime() {
        return new DateTime(ManagementFactory.getRuntimeMXBean().getStartTime()).toDateTime(OUTPUT_DATE_TIME_ZONE);
    }

    private static DateTime buildTimeAsDateTime(String buildTime) {
        // Parses an ISO-8601 string, keeping its offset, then re-expresses the same instant in
        // CET.
        return DateTime.parse(buildTime).toDateTime(OUTPUT_DATE_TIME_ZONE);
    }

    private static String dateTimeToString(DateTime dateTime) {
        return dateTime.toString(OUTPUT_DATE_TIME_FORMAT);
    }

    private String periodToString(Period period) {
        return period.toString();
    }
}
