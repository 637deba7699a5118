/*
 * Carries a closed company together with its list of close reasons and a free-text reason, and
 * passes the company id to the parent event. A flag marks closes that come from a cloud2cloud
 * upgrade.
 */
package com.avast.bc.company.event;

import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyClosedReason;
import com.avast.bc.event.CompanyEvent;

import java.util.List;

public class  CompanyClosedEvent extends CompanyEvent {
    private final Company company;
    private final List<CompanyClosedReason> reason;
    private final String reasonText;
    private final boolean cloud2cloudUpgrade;

    /**
     * Short form for ordinary closes, where cloud2cloudUpgrade is always false; closedCompany must
     * not be null because its id is read before any field is set.
     */
    public CompanyClosedEvent(Company closedCompany, List<CompanyClosedReason> closeReason, String closeReasonText) {
        super(closedCompany.getId());
        company = closedCompany;
        reason = closeReason;
        reasonText = closeReasonText;
        cloud2cloudUpgrade = false;
    }

    public CompanyClosedEvent(Company closedCompany, List<CompanyClosedReason> closeReason, String closeReasonText, boolean c2cUpgrade) {
        super(closedCompany.getId());
        company = closedCompany;
        reason = closeReason;
        reasonText = closeReasonText;
        cloud2cloudUpgrade = c2cUpgrade;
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

    public boolean isCloud2cloudUpgrade() {
        return cloud2cloudUpgrade;
    }

}
