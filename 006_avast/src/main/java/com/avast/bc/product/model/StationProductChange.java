/*
 * Built by Jackson through the JsonCreator constructor, where either list may be missing from the
 * input. Equality and hash code turn each list into a set first, so order and repeated codes are
 * ignored: toActivate [A, B, A] matches [B, A]. toString shows the station id decoded as a UUID.
 */
package com.avast.bc.product.model;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Domain representation of workstation and one product change in one request. Holds two product code lists for activation and deactivation.
 */
public class StationProductChange {

    private final ByteString stationId;
    /**
     * Not final and stored by reference, so a later setter call or a change to the passed list
     * alters equality and hash code.
     */
    private List<ProductCode> toActivate;
    private List<ProductCode> toDeactivate;

    @JsonCreator
    public StationProductChange(@JsonProperty("stationId") ByteString stationId,
                                @JsonProperty(value = "toActivate", required = false) List<ProductCode> toActivate,
                                @JsonProperty(value = "toDeactivate", required = false) List<ProductCode> toDeactivate
    ) {
        this.stationId = stationId;
        this.toActivate = toActivate;
        this.toDeactivate = toDeactivate;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public List<ProductCode> getToActivate() {
        return toActivate;
    }

    public void setToActivate(List<ProductCode> toActivate) {
        this.toActivate = toActivate;
    }

    public List<ProductCode> getToDeactivate() {
        return toDeactivate;
    }

    public void setToDeactivate(List<ProductCode> toDeactivate) {
        this.toDeactivate = toDeactivate;
    }

    // Order-insensitive view of a product code list; the lists are optional and may be null
    private static Set<ProductCode> asSet(List<ProductCode> codes) {
        // Null stays null while an empty list becomes an empty set, so a missing list never equals
        // an empty one.
        return codes != null ? new HashSet<>(codes) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so a subclass instance can be equal to
        // this one.
        if (!(o instanceof StationProductChange)) return false;
        StationProductChange that = (StationProductChange) o;
        return Objects.equal(stationId, that.stationId) &&
                Objects.equal(asSet(toActivate), asSet(that.toActivate)) &&
                Objects.equal(asSet(toDeactivate), asSet(that.toDeactivate));
    }

    @Override
    public int hashCode() {
        // Builds the same sets as equals, so equal objects get equal hash codes.
        return Objects.hashCode(stationId, asSet(toActivate), asSet(toDeactivate));
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("stationId", (stationId != null) ? UUIDByteStringMapper.byteStringToUUID(stationId) : null)
                .add("toActivate", toActivate)
                .add("toDeactivate", toDeactivate)
                .toString();
    }

}
