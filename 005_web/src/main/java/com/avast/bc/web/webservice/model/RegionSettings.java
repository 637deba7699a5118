/*
 * Region choices a client sends or receives: a time zone id, which must not be blank, and a first
 * day of the week, which must not be null, both checked when bean validation runs. Equality and
 * hash code use exactly these two fields, so they stay consistent with each other.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.time.FirstDayOfWeek;
import com.google.common.base.Objects;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

@Validable
public class RegionSettings {

    @NotBlank
    private String timeZoneId;

    @NotNull
    private FirstDayOfWeek firstDayOfWeek;

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public FirstDayOfWeek getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(FirstDayOfWeek firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(timeZoneId, firstDayOfWeek);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain
        // RegionSettings, even when it holds the same two values.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RegionSettings other = (RegionSettings) obj;
        return Objects.equal(timeZoneId, other.timeZoneId)
                && Objects.equal(firstDayOfWeek, other.firstDayOfWeek);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("timeZoneId", timeZoneId)
                .add("firstDayOfWeek", firstDayOfWeek)
                .toString();
    }

}
