/*
 * Mutable carrier that pairs a company's id and name with a map from attribute to value. Equality,
 * hash code and string form all cover the three fields.
 */
package com.avast.bc.intercom.model.web;

import com.avast.bc.intercom.model.IntercomCompanyAttribute;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import java.util.Map;
import java.util.UUID;

/**
 * The dynamic Intercom attributes of a company as sent to the Intercom service of the cloud.
 */
public class IntercomCompanyAttributesDto {

    private UUID companyId;
    private String companyName;
    /**
     * Values are typed Object, so each entry's value type depends on its attribute key. A null map
     * is allowed and equals only another null map.
     */
    private Map<IntercomCompanyAttribute, Object> attributes;

    public UUID getCompanyId() {
        return companyId;
    }

    public void setCompanyId(UUID companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Map<IntercomCompanyAttribute, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<IntercomCompanyAttribute, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * Uses the same three fields as equals, so equal objects hash alike. Changing a field after
     * the object is put in a hash set or map changes its hash, and the entry can no longer be
     * found.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(companyId, companyName, attributes);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The exact class comparison means an instance of a subclass never equals an instance of
        // this class, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass())
            return false;
        IntercomCompanyAttributesDto other = (IntercomCompanyAttributesDto) obj;
        return Objects.equal(companyId, other.companyId)
                && Objects.equal(companyName, other.companyName)
                && Objects.equal(attributes, other.attributes);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("companyName", companyName)
                .add("attributes", attributes)
                .toString();
    }
}
