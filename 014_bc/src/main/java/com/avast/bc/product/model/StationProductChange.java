/*
 * Carries a station id and lists of product codes to activate and deactivate. It is filled either
 * by Jackson through the no-argument constructor and setters or directly through the full
 * constructor. Every setter replaces a field, so the object is mutable. equals and hashCode view
 * each list as a set, so order and repeated codes are ignored, but a null list is not equal to an
 * empty one. toString shows the station id converted through UUIDByteStringMapper.
 */
package com.avast.bc.product.model;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reprezentuje vstupni tridu pro planovac zmen pres web rozhrani.
 * Obsahuje:
 *
 *      stationId         - ID stanoviska
 *      toActivate        - Seznam objektu typu ProductCode pro aktivaci.
 *      toDeactivate      - Seznam objektu typu ProductCode pro deaktivaci.
 */
public class StationProductChange
{
    private ByteString stationId;

    /**
     * Marked optional for JSON input, so an absent list leaves the field null and readers must
     * handle null.
     */
    @JsonProperty(required = false)
    private List<ProductCode> toActivate;

    @JsonProperty(required = false)
    private List<ProductCode> toDeactivate;

    public StationProductChange() { /* uses by jackson for json deserialization */ }

    /**
     * Lists are stored as given, not copied, so the caller's later changes show through.
     */
    public StationProductChange(ByteString stationId, List<ProductCode> toActivate, List<ProductCode> toDeactivate)
    {
        this.stationId = stationId;
        this.toActivate = toActivate;
        this.toDeactivate = toDeactivate;
    }

    public ByteString getStationId()
    {
        return stationId;
    }

    public void setStationId(ByteString stationId)
    {
        this.stationId = stationId;
    }

    public List<ProductCode> getToActivate()
    {
        return toActivate;
    }

    public void setToActivate(List<ProductCode> toActivate)
    {
        this.toActivate = toActivate;
    }

    public List<ProductCode> getToDeactivate()
    {
        return toDeactivate;
    }

    public void setToDeactivate(List<ProductCode> toDeactivate)
    {
        this.toDeactivate = toDeactivate;
    }

    // Order of the product codes does not matter; missing lists stay null.
    private static Set<ProductCode> asSet(List<ProductCode> codes)
    {
        // Example: [A, B, A] and [B, A] both become {A, B} and compare equal, while null stays
        // null and so differs from [].
        return codes == null ? null : new HashSet<>(codes);
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The instanceof test lets subclass instances compare equal to this class.
        if (!(o instanceof StationProductChange)) return false;

        final StationProductChange that = (StationProductChange) o;

        return Objects.equal(stationId, that.stationId) &&
            Objects.equal(asSet(toActivate), asSet(that.toActivate)) &&
            Objects.equal(asSet(toDeactivate), asSet(that.toDeactivate));
    }

    @Override
    public int hashCode()
    {
        // Hashes the same set views that equals compares, so objects that are equal despite a
        // different list order get the same hash; each call builds fresh sets.
        return com.google.common.base.Objects.hashCode(stationId, asSet(toActivate), asSet(toDeactivate));
    }

    @Override
    public String toString()
    {
        // A null station id prints as null instead of being passed to the mapper.
        return MoreObjects.toStringHelper(this)
            .add("stationId", stationId != null ? UUIDByteStringMapper.byteStringToUUID(stationId) : null)
            .add("toActivate", toActivate)
            .add("toDeactivate", toDeactivate)
            .toString();
    }
}
