/*
 * One row of a PatchTable: an ID, a display name and a count, with the ID always stored as a
 * string.
 */
package com.avast.bc.report.patch.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

public class PatchTableRow {
    private final String id;
    private final String name;
    private final long count;

    /**
     * Jackson uses this UUID form, and a null id throws NullPointerException from toString.
     */
    @JsonCreator
    public PatchTableRow(
            @JsonProperty("id") UUID id,
            @JsonProperty("name") String name,
            @JsonProperty("count") long count
    ) {
        this.id = id.toString();
        this.name = name;
        this.count = count;
    }

    /**
     * Numeric IDs are converted with String.valueOf; for example, 42 becomes "42".
     */
    public PatchTableRow(long id, String name, long count) {
        this.id = String.valueOf(id);
        this.name = name;
        this.count = count;
    }

    public PatchTableRow(String id, String name, long count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getCount() { return count; }
}
