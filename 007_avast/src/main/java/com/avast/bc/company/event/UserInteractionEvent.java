/*
 * Records a user's action on a company as a company event, carrying the company, user id, action,
 * label and optional string data.
 */
package com.avast.bc.company.event;

import com.avast.bc.company.model.Company;
import com.avast.bc.event.CompanyEvent;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public class UserInteractionEvent extends CompanyEvent {
    private final Company company;
    private final UUID userId;
    private final String action;
    private final String label;
    private final Map<String, String> data;

    /**
     * The company must be non-null because its id is read for CompanyEvent. The data map may be
     * null and is kept as given, so getData can return null or the caller's own map.
     */
    public UserInteractionEvent(Company company, UUID userId, String action, String label,
            @Nullable Map<String, String> data) {
        super(company.getId());
        this.company = company;
        this.userId = userId;
        this.action = action;
        this.label = label;
        this.data = data;
    }

    public Company getCompany() {
        return company;
    }

    public UUID getUserId() {
        return userId;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public Map<String, String> getData() {
        return data;
    }
}
