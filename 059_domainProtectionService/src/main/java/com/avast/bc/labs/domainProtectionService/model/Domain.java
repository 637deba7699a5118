/*
 * Holds one domain entry read from JSON: its name, whether it is registered, and an integer
 * similarity value, all of which setters may change after construction.
 */
package com.avast.bc.labs.domainProtectionService.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Domain {

    private String domainName;
    private boolean registered;
    private int similarity;

    /**
     * Jackson builds instances here, filling similarity from the JSON key "dist_levensthein"
     * rather than from a key named after the field.
     */
    @JsonCreator
    public Domain(@JsonProperty("domain_name") String domainName,
                  @JsonProperty("registered") boolean registered,
                  @JsonProperty("dist_levensthein") int similarity) {

        this.domainName = domainName;
        this.registered = registered;
        this.similarity = similarity;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public int getSimilarity() {
        return similarity;
    }

    public void setSimilarity(int similarity) {
        this.similarity = similarity;
    }
}
