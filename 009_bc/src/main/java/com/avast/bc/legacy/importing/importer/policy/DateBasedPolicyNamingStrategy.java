/*
 * Generates policy names from the current UTC time and a counter. Each candidate is checked
 * against the company's existing managed settings, and the first free one is returned.
 */
package com.avast.bc.legacy.importing.importer.policy;

import com.avast.bc.group.model.Group;
import com.avast.bc.policy.settings.ManagedSettings;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Uses the current UTC timestamp in the name.
 */
public final class DateBasedPolicyNamingStrategy implements PolicyNamingStrategy {
    private static final String PATTERN = "imported-setting_%s_%d";

    private final ManagedSettings settings;
    private final Clock clock;

    public DateBasedPolicyNamingStrategy(final ManagedSettings settings, final Clock clock) {
        this.settings = settings;
        this.clock = clock;
    }

    @Override
    public String name(final Group group) {
        // The counter starts at 1 and rises by one per taken name, so candidates end in _1, then
        // _2, and so on until settings.exists returns false.
        int i = 1;

        String name;
        boolean exists;

        do {
            name = nameCandidate(i++);
            exists = settings.exists(group.getCompanyId(), name);
        } while (exists);

        return name;
    }

    private String nameCandidate(int i) {
        // The clock is read again for each candidate, so later candidates can carry a newer
        // timestamp if time passes during the loop.
        String date = nowInUTC();
        String name = String.format(PATTERN, date, i);

        return name;
    }

    private String nowInUTC() {
        // The injected clock supplies the instant. Converting to UTC keeps names independent of
        // the server's default zone, which is why the -UTC suffix is added.
        ZonedDateTime time = clock.instant().atZone(ZoneId.of("UTC"));
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH-mm-ss_MM-dd-yyyy");
        String result = time.format(formatter) + "-UTC";

        return result;
    }
}
