/*
 * Mutable bean with a no-argument constructor and a getter and setter for each of its four fields.
 * Every field is null until set, and toString prints all of them.
 */
package com.avast.bc.onpremise.api.model;

import com.google.common.base.MoreObjects;

import java.util.UUID;

/**
 * A company signed up in an on-premise console, as reported to the cloud.
 */
public class CreatedOnPremiseCompany {

    private UUID id;
    private UUID groupId;
    private String name;
    /**
     * Free text; no format is checked here.
     */
    private String countryCode;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getGroupId() {
        return groupId;
    }

    public void setGroupId(UUID groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        // The output includes the company name, so logged instances carry it.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("groupId", groupId)
                .add("name", name)
                .add("countryCode", countryCode)
                .toString();
    }
}
