/*
 * Immutable JSON model of a single virus chest entry, shared by serialization and deserialization.
 * Jackson builds it through the annotated constructor and writes it back through the getters.
 * Because both use the same property names, an entry keeps all seven fields when it is read and
 * written again. Time values stay as strings, so this class does no date parsing or formatting.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.chest.resource;

import com.avast.bc.product.antivirus.model.VirusChestStatus;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VirusChestResource {
    /**
     * Identifier of the entry; it is passed through unchanged, with no checks.
     */
    private final String id;
    private final String fileName;
    private final String location;
    private final String virusName;
    /**
     * Kept as an opaque string; its format is whatever the JSON source supplied.
     */
    private final String addedTime;
    /**
     * Jackson maps this enum from its JSON value; a value that does not match a constant causes
     * deserialization to fail.
     */
    private final VirusChestStatus status;
    /**
     * Also stored as an unparsed string, like addedTime.
     */
    private final String statusChangedTime;

    @JsonCreator
    public VirusChestResource(
        @JsonProperty("id") String id,
        @JsonProperty("fileName") String fileName,
        @JsonProperty("location") String location,
        @JsonProperty("virusName") String virusName,
        @JsonProperty("addedTime") String addedTime,
        @JsonProperty("status") VirusChestStatus status,
        @JsonProperty("statusChangedTime") String statusChangedTime
    ) {
        // Stores every argument as-is, with no null or format checks, so any field may be null.
        this.id = id;
        this.fileName = fileName;
        this.location = location;
        this.virusName = virusName;
        this.addedTime = addedTime;
        this.status = status;
        this.statusChangedTime = statusChangedTime;
    }


    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("fileName")
    public String getFileName() {
        return fileName;
    }

    @JsonProperty("location")
    public String getLocation() {
        return location;
    }

    @JsonProperty("virusName")
    public String getVirusName() {
        return virusName;
    }

    @JsonProperty("addedTime")
    public String getAddedTime() {
        return addedTime;
    }

    @JsonProperty("status")
    public VirusChestStatus getStatus() { return status; }

    @JsonProperty("statusChangedTime")
    public String getStatusChangedTime() {
        return statusChangedTime;
    }
}
