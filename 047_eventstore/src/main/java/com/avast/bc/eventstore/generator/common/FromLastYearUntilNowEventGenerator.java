/*
 * Produces a synthetic event history for one company by walking day by day from noon on January 1
 * of last year until today. Each event timestamp goes to a caller-supplied EventGenerator, which
 * decides what event to create, and the method returns how many timestamps it handed out.
 */
package com.avast.bc.eventstore.generator.common;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.time.LocalDateTime;
import java.time.Month;
import java.time.Year;
import java.time.ZoneOffset;
import java.util.Random;

public class FromLastYearUntilNowEventGenerator {
    private FromLastYearUntilNowEventGenerator() {
    }

    public static int fromLastYearUntilNow(ByteString companyId, EventGenerator eventGenerator) {
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(eventGenerator, "eventGenerator");

        int count = 0;
        // Seeding with the current time gives a different history on each run; the same Random
        // goes to every generate call.
        Random random = new Random(System.currentTimeMillis());
        int year = Year.now().getValue();
        // This minute offset of 0..19 is shared by all days; for example, 12:07 plus a per-event
        // 0..59 minutes keeps every event between 12:07 and 13:06.
        LocalDateTime localDateTime = LocalDateTime.of(year - 1, Month.JANUARY, 1, 12, random.nextInt(20));

        for (int i = 0; i < 730; i++) { // 2 years
            for (int ii = 0; ii < localDateTime.getDayOfWeek().getValue(); ii++) { // number of occurrences varies from 1 to 7 for 7 week days
                // The local time is read as UTC, so 12:30 on a given day becomes 12:30Z in epoch
                // milliseconds.
                long timestampMillis = localDateTime.plusMinutes(random.nextInt(60)).toEpochSecond(ZoneOffset.UTC) * 1000L;
                eventGenerator.generate(companyId, timestampMillis, random);
                count++;
            }
            // The check runs after generating, so today's events are included; otherwise the
            // 730-day cap ends the loop.
            LocalDateTime now = LocalDateTime.now();
            if (now.getYear() == localDateTime.getYear() && now.getMonthValue() == localDateTime.getMonthValue()
                    && now.getDayOfMonth() == localDateTime.getDayOfMonth()) {
                break; // stop once today's events have been generated
            }
            localDateTime = localDateTime.plusDays(1);
        }
        return count;
    }

    public interface EventGenerator {
        void generate(ByteString companyId, long timestampMillis, Random random);
    }
}
