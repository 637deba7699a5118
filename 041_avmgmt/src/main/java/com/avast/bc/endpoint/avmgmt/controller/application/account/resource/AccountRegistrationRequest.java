/*
 * Mutable bean for an account registration body. It has a no-argument constructor with setters and
 * a full constructor. No field is checked here. The hasName and hasRegion methods let a caller
 * tell a missing value from a given one before it applies defaults.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.account.resource;

import com.avast.avm.account.AccountMetadata;
import com.google.common.base.MoreObjects;

import java.util.List;

/**
 * Body of an account registration. Only the origin is required; a missing name or region is
 * defaulted by the controller.
 */
public class AccountRegistrationRequest {

    private String name;
    private String region;
    private String origin;
    private String brand;
    private List<AccountMetadata> metadata;

    /**
     * Leaves every field null; an empty instance is then filled through the setters.
     */
    public AccountRegistrationRequest() {
    }

    public AccountRegistrationRequest(String name, String region, String origin, String brand, List<AccountMetadata> metadata) {
        this.name = name;
        this.region = region;
        this.origin = origin;
        this.brand = brand;
        this.metadata = metadata;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Tests only for null, so an empty or blank name still counts as present and is not defaulted.
     */
    public boolean hasName() {
        return name != null;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Like hasName: an empty region string counts as present.
     */
    public boolean hasRegion() {
        return region != null;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public List<AccountMetadata> getMetadata() {
        return metadata;
    }

    public void setMetadata(List<AccountMetadata> metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        // The metadata list is printed through its own toString. A null list shows as
        // metadata=null.
        return MoreObjects.toStringHelper(this)
                .add("name", name)
                .add("region", region)
                .add("origin", origin)
                .add("brand", brand)
                .add("metadata", metadata)
                .toString();
    }
}
