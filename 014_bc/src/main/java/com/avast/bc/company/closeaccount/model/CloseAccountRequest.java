/*
 * Describes an account closure: who closed it, which company, the reasons, free text, and whether
 * the closure is reported. Instances come only from newRequest() and the Builder, whose build()
 * passes its current values to the private constructor. Only the company id is checked, so the
 * user and the reason text may stay null.
 */
package com.avast.bc.company.closeaccount.model;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.db.CompanyClosedReason;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;

public class CloseAccountRequest {

    private final User closedByUser;
    private final ByteString companyId;
    private final List<CompanyClosedReason> reason;
    private final String reasonText;
    private final boolean closureReported;

    public static Builder newRequest(){
        return new Builder();
    }

    private CloseAccountRequest(User closedByUser, ByteString companyId, List<CompanyClosedReason> reason, String reasonText, boolean closureReported) {
        // Only companyId is checked, so build() throws if withCompanyId was never called or was
        // given null.
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        this.closedByUser = closedByUser;
        this.companyId = companyId;
        // The builder's list is stored as is, so reasons added to the same builder after build()
        // also show up in this request.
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

        private User closedByUser = null;
        private ByteString companyId;
        /**
         * Starts empty, so getReasons() is never null for a built request; addReason and
         * addReasons append, duplicates included.
         */
        private List<CompanyClosedReason> reason = Lists.newArrayList();
        private String reasonText = null;
        /**
         * Closure is reported unless reportClosure(false) is called.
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

        public Builder addReason(CompanyClosedReason reason) {
            this.reason.add(reason);
            return this;
        }

        public Builder addReasons(List<CompanyClosedReason> reasons) {
            // addAll throws NullPointerException when the list is null.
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
            return new CloseAccountRequest(closedByUser, companyId, reason, reasonText, closureReported);
        }
    }
}
