/*
 * Immutable request describing an account closure: who closed it, which company, the closure
 * reasons with optional free text, and whether the closure is reported. Callers start from
 * newRequest(), chain the with/add/report setters on the Builder and finish with build(). Only the
 * company id is required, and it is checked when build() runs, not when it is set.
 */
package com.avast.bc.company.closeaccount.model;

import com.avast.bc.company.model.CompanyClosedReason;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.platform.user.model.User;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Requests sent to general account closure.
 */
public class CloseAccountRequest {

    private final User closedByUser;
    private final ByteString companyId;
    private final List<CompanyClosedReason> reason;
    private final String reasonText;
    private final boolean closureReported;

    public static Builder newRequest() {
        return new Builder();
    }

    /**
     * Throws through ArgumentAssertion when companyId is null; the user, the reasons and the text
     * may all be left unset.
     */
    private CloseAccountRequest(User closedByUser, ByteString companyId, List<CompanyClosedReason> reason,
        String reasonText, boolean closureReported) {

        ArgumentAssertion.mustNotBeNull(companyId, "companyId");

        this.closedByUser = closedByUser;
        this.companyId = companyId;
        this.reason = reason;
        this.reasonText = reasonText;
        this.closureReported = closureReported;
    }

    public User getClosedByUser() {
        return closedByUser;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public List<CompanyClosedReason> getReasons() {
        return reason;
    }

    public String getReasonText() {
        return reasonText;
    }

    public boolean isClosureReported() {
        return closureReported;
    }

    public static final class Builder {

        /**
         * Left null when the closing user is not known.
         */
        private User closedByUser = null;
        private ByteString companyId;
        /**
         * Starts empty, so a request built without reasons has an empty list, never null.
         */
        private List<CompanyClosedReason> reason = Lists.newArrayList();
        private String reasonText = null;
        /**
         * Defaults to true: closures are reported unless reportClosure(false) is called.
         */
        private boolean closureReported = true;

        private Builder() {
        }

        public Builder withClosedByUser(User closedByUser) {
            this.closedByUser = closedByUser;
            return this;
        }

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        /**
         * Reasons accumulate in call order and duplicates are kept.
         */
        public Builder addReason(CompanyClosedReason reason) {
            this.reason.add(reason);
            return this;
        }

        /**
         * Appends to any reasons already added; a null list fails inside addAll.
         */
        public Builder addReasons(List<CompanyClosedReason> reasons) {
            this.reason.addAll(reasons);
            return this;
        }

        public Builder withReasonText(String reasonText) {
            this.reasonText = reasonText;
            return this;
        }

        public Builder reportClosure(boolean closureReported) {
            this.closureReported = closureReported;
            return this;
        }

        public CloseAccountRequest build() {
            // The builder's own reason list is handed over, so reasons added to this builder after
            // build() also appear in the built request.
            return new CloseAccountRequest(closedByUser, companyId, reason, reasonText, closureReported);
        }
    }
}
