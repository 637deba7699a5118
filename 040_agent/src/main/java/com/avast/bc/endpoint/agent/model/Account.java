/*
 * Immutable JSON-bound record of four account identifiers. Jackson reads it through the creator
 * constructor, and the getters write it back out under snake_case keys. Nothing can change it
 * after construction.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class Account {

    private final Integer id;
    private final Integer accountStatusId;
    private final Integer localeId;
    private final Integer timeZoneId;

    /**
     * Jackson calls this constructor with values matched by the explicit names, so {"id": 7,
     * "locale_id": 3} gives id 7, localeId 3, and null for the two absent keys.
     */
    @JsonCreator
    public Account(@JsonProperty("id") final Integer id, @JsonProperty("account_status_id") final Integer accountStatusId,
                   @JsonProperty("locale_id") final Integer localeId, @JsonProperty("time_zone_id") final Integer timeZoneId) {
        this.id = id;
        this.accountStatusId = accountStatusId;
        this.localeId = localeId;
        this.timeZoneId = timeZoneId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getAccountStatusId() {
        return accountStatusId;
    }

    public Integer getLocaleId() {
        return localeId;
    }

    public Integer getTimeZoneId() {
        return timeZoneId;
    }
}
