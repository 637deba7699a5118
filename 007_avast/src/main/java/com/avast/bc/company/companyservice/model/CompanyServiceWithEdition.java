package com.avast.bc.company.companyservice.model;

import com.avast.dm.model.EndpointService;
import com.google.common.base.MoreObjects;

/**
 * An active service of a company together with the edition of the product it runs, as read from
 * the company's device services.
 */
public class CompanyServiceWithEdition {

    private EndpointService type;
    private String edition;

    /**
     * Lets the mapper create an empty object and fill it through the setters.
     */
    public CompanyServiceWithEdition() {
    }

    public CompanyServiceWithEdition(EndpointService type, String edition) {
        this.type = type;
        this.edition = edition;
    }

    public EndpointService getType() {
        return type;
    }

    public void setType(EndpointService type) {
        this.type = type;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("type", type)
                .add("edition", edition)
                .toString();
    }
}
