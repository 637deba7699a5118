/*
 * Jackson bean filled from the IP info service's JSON through annotations on the fields. The
 * getters and setters are plain and carry no annotations.
 */
package com.avast.bc.labs.domainProtectionService.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What the IP info service knows about one address. Properties the service sends beyond these are
 * ignored; a property it leaves out stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IpInfo {

    /**
     * All values are kept as text, so ip is whatever string the service returns and is not checked
     * as an address.
     */
    @JsonProperty("ip")
    private String ip;

    @JsonProperty("hostname")
    private String hostname;

    @JsonProperty("city")
    private String city;

    @JsonProperty("region")
    private String region;

    /**
     * Country stays as the raw string from the service, and no conversion happens here.
     */
    @JsonProperty("country")
    private String country;

    /**
     * The service's "org" property maps to this field, and serializing the object writes it back
     * out as "org", not "organization".
     */
    @JsonProperty("org")
    private String organization;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
