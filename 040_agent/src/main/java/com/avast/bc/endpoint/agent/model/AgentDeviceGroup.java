/*
 * Immutable snake_case JSON view of one device group, set once through its six-argument
 * constructor and exposed only through getters.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentDeviceGroup {

    private final Integer id;
    private final Integer accountId;
    private final String name;
    private final Boolean isDefault;
    /**
     * Both time fields are kept as plain strings, with no parsing or format check.
     */
    private final String createdAt;
    private final String updatedAt;

    /**
     * Stores each argument as given, nulls included, and no field can change afterwards.
     */
    public AgentDeviceGroup(final Integer id, final Integer accountId, final String name, final Boolean isDefault,
                            final String createdAt, final String updatedAt) {
        this.id = id;
        this.accountId = accountId;
        this.name = name;
        this.isDefault = isDefault;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Integer getId() {
        return id;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    /**
     * Jackson derives the property name from this getter, so the flag is written under the key
     * default, not is_default.
     */
    public Boolean getDefault() {
        return isDefault;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
