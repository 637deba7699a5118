/*
 * Event for a closed company, holding the company, a list of closure reasons and a free-text
 * reason; the base CompanyEvent receives only the company's id.
 */
package com.avast.bc.common.api.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyClosedReason;

import java.util.List;

public class CompanyClosedEvent extends CompanyEvent {

    private final Company company;
    private final List<CompanyClosedReason> reason;
    private final String reasonText;

    public CompanyClosedEvent(Company company, List<CompanyClosedReason> reason, String reasonText) {
        // The id is read before any field is set, so a null company fails here.
        super(company.getId());
        this.company = company;
        this.reason = reason;
        this.reasonText = reasonText;
    }

    public Company getCompany() {
        return company;
    }

    public List<CompanyClosedReason> getReason() {
        return reason;
    }

    public String getReasonText() {
        return reasonText;
    }
}
