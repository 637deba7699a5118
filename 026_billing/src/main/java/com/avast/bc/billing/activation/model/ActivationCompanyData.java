/*
 * Immutable company payload sent with an activation. The service builds it from a company record,
 * and Jackson can also read it from JSON through the annotated constructor. Only name and country
 * lack an explicit required=false, and no value is checked for null.
 */
package com.avast.bc.billing.activation.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

public class ActivationCompanyData {
    private final String name;
    /**
     * Country and language both come from one locale tag in the service: region "de-AT" gives
     * country "AT" and language "de". Either one is an empty string when the tag lacks that part.
     */
    private final String country;
    private final String state;
    private final String language;
    private final String city;
    private final String phone;

    @JsonCreator
    public ActivationCompanyData(
            @JsonProperty("name") String name,
            @JsonProperty("country") String country,
            @JsonProperty(value = "state", required = false) String state,
            @JsonProperty(value = "language", required = false) String language,
            @JsonProperty(value = "city", required = false) String city,
            @JsonProperty(value = "phone", required = false) String phone
    )
    {
        this.name = name;
        this.country = country;
        this.state = state;
        this.language = language;
        this.city = city;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getLanguage() {
        return language;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        // Labels the name field companyName, unlike its JSON property name.
        return MoreObjects.toStringHelper(this)
            .add("companyName", name)
            .add("country", country)
            .add("state", state)
            .add("language", language)
            .add("city", city)
            .add("phone", phone)
            .toString();
    }
}
